package com.lannotia.vaultletsuite.vsmgr.j2se;

import com.lannotia.lib.gui.SearchableJTextFieldIF;
import com.lannotia.lib.os.OSUtils;
import com.lannotia.vaultletsuite.ejb.interfaces.VaultletMailData;
import com.lannotia.vaultletsuite.interfaces.PromptableGuiIF;
import com.lannotia.vaultletsuite.vaultletmail.ContentFormatter;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailMetaData2;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailUtils;
import com.lannotia.vaultletsuite.vsmgr.j2se.utils.HtmlViewerDialog;
import com.lannotia.vaultletsuite.vsmgr.j2se.utils.ThreadedFileDecryptorCallbackIF;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.AddressBookDataManager;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.AddressBookDialog;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailBlankNode;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailClientUtils;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailDataNode;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailFilterNode;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailTableModel;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JEditorPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Mail window. The static methods below are action handlers: each takes the frame and the
 * triggering event and works on the frame's fields, so they rely on those fields being set up.
 */
public class VaultletMailFrame extends VaultletSuiteJFrame implements SearchableJTextFieldIF,PromptableGuiIF,ThreadedFileDecryptorCallbackIF {
   VaultletSuiteMgr suiteMgr = null;
   AddressBookDataManager addressBookManager = null;
   ResourceBundle resourceBundle2 = null;
   ContentFormatter contentFormatter;
   
   VaultletMailBlankNode rootNode = null;
   VaultletMailBlankNode currentNode = null;
   VaultletMailDataNode currentNode2 = null;
   VaultletMailDataNode archiveDataNode = null;
   VaultletMailBlankNode archiveNode = null;
   VaultletMailFilterNode archiveFilterNode = null;
   
   VaultletMailData currentMail = null;
   /**
    * Holds VaultletMailMetaData2 entries for the selected rows. The undelete handler filters this
    * list in place before its worker thread starts.
    */
   ArrayList selectedMessages = null;
   VaultletMailMetaData2 currentMetaData = null;
   /**
    * Row that the previous/next handlers step from. Their bounds checks depend on it matching the
    * table selection.
    */
   int selectedRow = 0;
   VaultletMailTableModel tableModel = null;
   VaultletMailClientUtils clientUtils = null;
   
   JTree folderTree;
   JTable messageTable;
   JEditorPane bodyPane;
   
   JSplitPane outerSplitPane;
   JSplitPane innerSplitPane;
   JRadioButtonMenuItem normalViewItem;
   
   JCheckBoxMenuItem f11MenuItem;
   JCheckBoxMenuItem maximizeWindowItem;
   
   JCheckBoxMenuItem expandPaneItem;
   JCheckBoxMenuItem zoomMessageListItem;
   Properties properties5 = null;
   /**
    * savedDividerSize, dividerLocation and innerDividerLocation are written only when the message
    * list is zoomed. Unzooming restores whatever they hold, which is 0 before the first zoom.
    */
   int savedDividerSize;
   int dividerLocation;
   int innerDividerLocation;
   
   boolean autoSelect = true;
   boolean autoRefresh2 = true;
   boolean busy3 = false;
   boolean autoRefresh3 = true;
   boolean waiting = false;
   boolean attachmentsIdle = true;
   boolean highPriority = false;
   private boolean blocked = false;
   boolean refreshing = false;
   boolean splitPaneExpanded;
   /**
    * Set to true before each delete or undelete worker thread is started.
    */
   boolean batchOperationRunning = false;
   
   VaultletMailFrame.ThreadedAddressBookLoader addressBookLoader;

   // Escapes text taken from a message before it is put into HTML.
   private static String escapeHtml(String text) {
      if (text == null) {
         return null;
      }
      // The ampersand must be replaced first. Otherwise the entities added by the later
      // replacements would be escaped again: "<" would become "&amp;lt;" instead of "&lt;".
      return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
   }

   /**
    * Needs a non-null currentMail with at least one sender, since getFroms()[0] and getId() are
    * read without checks. In right-to-left layouts the value cell comes before the label cell in
    * each row.
    */
   static void showSenderInformation(VaultletMailFrame frame, ActionEvent event) {
      String address = VaultletMailUtils.getAccountAddress(frame.currentMail);
      StringBuffer buffer;
      (buffer = new StringBuffer(256)).append("<html><body><table border='0' width='90%'>");
      // right-to-left layouts put the labels in the right-hand column
      if (BasicServicesMgr.isRightToLeft()) {
         buffer.append("<tr><td align='right' valign='top'>");
         buffer.append(escapeHtml(VaultletMailUtils.getSenderNames(frame.currentMail, address)[0]));
         buffer.append("&lt;");
         buffer.append(escapeHtml(frame.currentMail.getFroms()[0]));
         buffer.append("&gt;");
         buffer.append("</td><td valign='top'><b>");
         buffer.append(frame.resourceBundle2.getString("vm.sender.information.from.label"));
         buffer.append("</b></td></tr>");
         buffer.append("<tr><td align='right' valign='top'>");
         buffer.append(frame.currentMail.getSigningKeyPairId());
         buffer.append("</td><td valign='top'><b>");
         buffer.append(frame.resourceBundle2.getString("vm.sender.information.signing.keypair.id.label"));
         buffer.append("</b></td></tr>");
         buffer.append("<tr><td align='right' valign='top'>");
         buffer.append(frame.currentMail.getSigningKeySignature());
         buffer.append("</td><td valign='top'><b>");
         buffer.append(frame.resourceBundle2.getString("vm.sender.information.signing.keypair.public.fingerprint.label"));
         buffer.append("</b></td></tr>");
         buffer.append("<tr><td align='right' valign='top'><pre>");
         String signature;
         if ((signature = frame.currentMail.getSignature()) != null) {
            for (int i = 0; i < signature.length(); i++) {
               buffer.append(signature.charAt(i));
               if (i != 0 && i % 64 == 0) {
                  buffer.append("<br>");
               }
            }
         }
         buffer.append("</pre></td><td valign='top'><b>");
         buffer.append(frame.resourceBundle2.getString("vm.sender.information.signature.label"));
         buffer.append("</b></td></tr>");
      } else {
         buffer.append("<tr><td align='right' valign='top'><b>");
         buffer.append(frame.resourceBundle2.getString("vm.sender.information.from.label"));
         buffer.append("</b></td><td valign='top'>");
         buffer.append(escapeHtml(VaultletMailUtils.getSenderNames(frame.currentMail, address)[0]));
         buffer.append("&lt;");
         buffer.append(escapeHtml(frame.currentMail.getFroms()[0]));
         buffer.append("&gt;");
         buffer.append("</td></tr>");
         buffer.append("<tr><td align='right' valign='top'><b>");
         buffer.append(frame.resourceBundle2.getString("vm.sender.information.signing.keypair.id.label"));
         buffer.append("</b></td><td valign='top'>");
         buffer.append(frame.currentMail.getSigningKeyPairId());
         buffer.append("</td></tr>");
         buffer.append("<tr><td align='right' valign='top'><b>");
         buffer.append(frame.resourceBundle2.getString("vm.sender.information.signing.keypair.public.fingerprint.label"));
         buffer.append("</b></td><td valign='top'>");
         buffer.append(frame.currentMail.getSigningKeySignature());
         buffer.append("</td></tr>");
         buffer.append("<tr><td align='right' valign='top'><b>");
         buffer.append(frame.resourceBundle2.getString("vm.sender.information.signature.label"));
         buffer.append("</b></td><td valign='top'><pre>");
         String signature;
         if ((signature = frame.currentMail.getSignature()) != null) {
            for (int i = 0; i < signature.length(); i++) {
               buffer.append(signature.charAt(i));
               // Same wrapping as the right-to-left branch: 65 characters on the first line, then
               // 64 per line.
               if (i != 0 && i % 64 == 0) {
                  buffer.append("<br>");
               }
            }
         }
         buffer.append("</pre></td></tr>");
      }
      buffer.append("</table></body></html>");
      HtmlViewerDialog dialog;
      (dialog = new HtmlViewerDialog(frame, true)).setTitle(frame.resourceBundle2.getString("vm.sender.information.title"));
      dialog.setSize(800, 325);
      dialog.init(frame.suiteMgr, frame.properties5, false);
      dialog.setToolbarVisible(false);
      dialog.setLocationRelativeTo(frame);
      dialog.setDebug(frame.debug);
      dialog.setHtml(buffer.toString());
      dialog.setModal(true);
      // hide the message while the modal dialog is shown
      String text = frame.bodyPane.getText();
      frame.bodyPane.setText(" ");
      frame.setMessageMenusEnabled(false);
      frame.setNavigationEnabled(false);
      frame.setToolbarEnabled(false);
      long id = frame.currentMail.getId();
      String title = frame.getTitle();
      Color selectionBackground = frame.messageTable.getSelectionBackground();
      frame.setTitle("");
      frame.messageTable.setSelectionBackground(Color.WHITE);
      // The dialog is modal, so this call blocks until it is closed.
      dialog.setVisible(true);
      // restore only if the same message is still shown
      if (frame.currentMail != null && id == frame.currentMail.getId()) {
         frame.bodyPane.setText(text);
         frame.setTitle(title);
         frame.updateMessageMenus();
         frame.setNavigationEnabled(true);
         frame.setToolbarEnabled(true);
      }
      // The selection colour is restored in every case, because it belongs to the table rather
      // than to the message.
      frame.messageTable.setSelectionBackground(selectionBackground);
   }

   static void deleteActionPerformed(VaultletMailFrame frame, ActionEvent event) {
      frame.deleteSelectedMessages();
   }

   static void deletePermanentlyActionPerformed(VaultletMailFrame frame, ActionEvent event) {
      for (int i = 0; i < frame.selectedMessages.size(); i++) {
         frame.selectedMessages.get(i);
      }
      // With nothing selected, clear the table selection and start no thread.
      if (frame.selectedMessages.size() == 0) {
         frame.messageTable.clearSelection();
         return;
      }
      // Selecting every row in the archive folder is handled as a whole-folder delete instead of a
      // per-message batch.
      if (frame.currentNode == frame.archiveDataNode && frame.selectedMessages.size() == frame.tableModel.getRowCount()) {
         frame.deleteAllMessagesInFolder();
         return;
      }
      if (frame.promptConfirmation(frame.resourceBundle2.getString("vm.delete.permanently.prompt.msg"),
            frame.resourceBundle2.getString("vm.delete.permanently.prompt.title"), 0, true)) {
         // The flag is set and deletion prepared before the worker starts, so the thread sees them
         // already in place.
         frame.batchOperationRunning = true;
         frame.prepareMessageDeletion();
         ThreadedPermanentMultipleMessageDeletion deletion = new ThreadedPermanentMultipleMessageDeletion(frame);
         if (frame.highPriority) {
            // 10 and 1 are Thread.MAX_PRIORITY and Thread.MIN_PRIORITY.
            deletion.setPriority(10);
         } else {
            deletion.setPriority(1);
         }
         deletion.start();
      }
   }

   static void undeleteActionPerformed(VaultletMailFrame frame, ActionEvent event) {
      int i = 0;
      while (i < frame.selectedMessages.size()) {
         VaultletMailMetaData2 data = (VaultletMailMetaData2) frame.selectedMessages.get(i);
         // The condition keeps only entries whose status is 501, and every other entry is dropped.
         // After a removal the index is not advanced, because the next entry shifts into slot i.
         if (!(data.getStatus() != 505 && data.getStatus() != 504 && data.getStatus() != 503 && data.getStatus() == 501)) {
            if (frame.debug) {
               System.out.println("can't delete currently selected tempMdObj [" + data + "]");
            }
            frame.selectedMessages.remove(i);
            continue;
         }
         i++;
      }
      // If filtering left nothing, clear the selection and start no thread.
      if (frame.selectedMessages.size() == 0) {
         frame.messageTable.clearSelection();
         return;
      }
      frame.batchOperationRunning = true;
      ThreadedMultipleMessageUndeletion undeletion = new ThreadedMultipleMessageUndeletion(frame);
      if (frame.highPriority) {
         undeletion.setPriority(10);
      } else {
         undeletion.setPriority(1);
      }
      undeletion.start();
   }

   static void textDirectionActionPerformed(VaultletMailFrame frame, ActionEvent event) {
      // The two text-direction actions mirror each other. In right-to-left mode this one shows the
      // headers view, and otherwise the full message.
      if (BasicServicesMgr.isRightToLeft()) {
         frame.showMessageHeaders(frame.currentMail, false);
         return;
      }
      frame.showMessage(frame.currentMail, false);
   }

   static void reverseTextDirectionActionPerformed(VaultletMailFrame frame, ActionEvent event) {
      if (BasicServicesMgr.isRightToLeft()) {
         frame.showMessage(frame.currentMail, false);
         return;
      }
      frame.showMessageHeaders(frame.currentMail, false);
   }

   static void addSenderActionPerformed(VaultletMailFrame frame, ActionEvent event) {
      frame.clientUtils.addSenderToAddressBook(frame, frame.addressBookManager, frame.currentMail);
   }

   static void addRecipientsActionPerformed(VaultletMailFrame frame, ActionEvent event) {
      frame.clientUtils.addRecipientsToAddressBook(frame, frame.addressBookManager, frame.currentMail);
   }

   static void addCopyRecipientsActionPerformed(VaultletMailFrame frame, ActionEvent event) {
      frame.clientUtils.addCopyRecipientsToAddressBook(frame, frame.addressBookManager, frame.currentMail);
   }

   static void addAllActionPerformed(VaultletMailFrame frame, ActionEvent event) {
      frame.clientUtils.addAllToAddressBook(frame, frame.addressBookManager, frame.currentMail);
   }

   static void previousMessageActionPerformed(VaultletMailFrame frame, ActionEvent event) {
      frame.messageTable.requestFocus();
      // Does nothing at the first row. updateNavigation still runs so the controls reflect that
      // edge.
      if (frame.selectedRow > 0) {
         int row = frame.selectedRow - 1;
         frame.messageTable.getSelectionModel().setSelectionInterval(row, row);
         frame.setStatusText(VaultletMailUtils.describe(frame.currentMail));
      }
      frame.updateNavigation();
   }

   static void nextMessageActionPerformed(VaultletMailFrame frame, ActionEvent event) {
      frame.messageTable.requestFocus();
      // With an empty table the bound is -1, so no row is selected.
      if (frame.selectedRow < frame.messageTable.getRowCount() - 1) {
         int row = frame.selectedRow + 1;
         frame.messageTable.getSelectionModel().setSelectionInterval(row, row);
         frame.setStatusText(VaultletMailUtils.describe(frame.currentMail));
      }
      frame.updateNavigation();
   }

   static void openMessageActionPerformed(VaultletMailFrame frame, ActionEvent event) {
      frame.messageTable.requestFocus();
      // Opens only in normal view, and only when both the metadata and the mail are loaded.
      if (frame.normalViewItem.isSelected() && frame.currentMetaData != null && frame.currentMail != null) {
         frame.setStatusText(VaultletMailUtils.describe(frame.currentMail));
         frame.showMessage(frame.currentMail, true);
      }
   }

   /**
    * Finds the node before currentNode in pre-order by reversing the pre-order list and scanning
    * forward. A leaf counts as a candidate when its parent is selectable, and a non-leaf when it
    * is selectable itself. If currentNode is not in the tree, the first loop uses up the
    * enumeration and nothing is selected.
    */
   static void selectPreviousNode(VaultletMailFrame frame, ActionEvent event) {
      if (frame.debug) {
         System.out.println("selectPreviousNode()");
      }
      frame.folderTree.requestFocusInWindow();
      VaultletMailBlankNode nodeToSelect = null;
      Enumeration enumeration = frame.rootNode.preorderEnumeration();
      ArrayList list = new ArrayList<>(12);
      while (enumeration.hasMoreElements()) {
         list.add(enumeration.nextElement());
      }
      // walk the tree backwards
      Vector reversed = new Vector<>(list.size());
      while (list.size() > 0) {
         reversed.add(list.get(list.size() - 1));
         list.remove(list.get(list.size() - 1));
      }
      Enumeration reversedEnumeration = reversed.elements();
      // Skips ahead to the current node. The second loop then continues from the element after it.
      while (reversedEnumeration.hasMoreElements()) {
         VaultletMailBlankNode node;
         if ((node = (VaultletMailBlankNode) reversedEnumeration.nextElement()) != frame.currentNode) {
            continue;
         }
         if (frame.debug) {
            System.out.println("currentTreeNode FOUND [" + node + "]");
         }
         break;
      }
      int found = 0;
      while (reversedEnumeration.hasMoreElements() && found == 0) {
         VaultletMailBlankNode node;
         if ((node = (VaultletMailBlankNode) reversedEnumeration.nextElement()).isLeaf() && node.getParent() != null
               && ((VaultletMailBlankNode) node.getParent()).isSelectable()) {
            if (frame.debug) {
               System.out.println("Next LEAF selectable candidate found! [" + node + "]");
            }
            nodeToSelect = node;
            found = 1;
            // found is now 1, so this continue ends the loop.
            continue;
         }
         if (!node.isLeaf() && node.isSelectable()) {
            if (frame.debug) {
               System.out.println("Next NON leaf selectable candidate found! [" + node + "]");
            }
            nodeToSelect = node;
            found = 1;
         }
      }
      if (nodeToSelect != null) {
         if (frame.debug) {
            System.out.println("nodeToBeSelected [" + nodeToSelect + "]");
         }
         TreePath path = new TreePath(nodeToSelect.getPath());
         if (frame.debug) {
            System.out.println("pathToNextNode [" + path + "]");
         }
         frame.folderTree.setSelectionPath(path);
         return;
      }
      if (frame.debug) {
         System.out.println("selectPreviousNode() at TOP of tree");
      }
   }

   /**
    * Same search as selectPreviousNode, applied to the pre-order enumeration directly to find the
    * following candidate.
    */
   static void selectNextNode(VaultletMailFrame frame, ActionEvent event) {
      if (frame.debug) {
         System.out.println("selectNextNode()");
      }
      frame.folderTree.requestFocusInWindow();
      VaultletMailBlankNode nodeToSelect = null;
      Enumeration enumeration = frame.rootNode.preorderEnumeration();
      while (enumeration.hasMoreElements()) {
         VaultletMailBlankNode node;
         if ((node = (VaultletMailBlankNode) enumeration.nextElement()) != frame.currentNode) {
            continue;
         }
         if (frame.debug) {
            System.out.println("currentTreeNode FOUND [" + node + "]");
         }
         break;
      }
      int found = 0;
      while (enumeration.hasMoreElements() && found == 0) {
         VaultletMailBlankNode node;
         if ((node = (VaultletMailBlankNode) enumeration.nextElement()).isLeaf() && node.getParent() != null
               && ((VaultletMailBlankNode) node.getParent()).isSelectable()) {
            if (frame.debug) {
               System.out.println("Next LEAF selectable candidate found! [" + node + "]");
            }
            nodeToSelect = node;
            found = 1;
            continue;
         }
         if (!node.isLeaf() && node.isSelectable()) {
            if (frame.debug) {
               System.out.println("Next NON leaf selectable candidate found! [" + node + "]");
            }
            nodeToSelect = node;
            found = 1;
         }
      }
      if (nodeToSelect != null) {
         if (frame.debug) {
            System.out.println("nodeToBeSelected [" + nodeToSelect + "]");
         }
         TreePath path = new TreePath(nodeToSelect.getPath());
         if (frame.debug) {
            System.out.println("pathToNextNode [" + path + "]");
         }
         frame.folderTree.setSelectionPath(path);
         return;
      }
      if (frame.debug) {
         System.out.println("selectNextNode() at BOTTOM of tree");
      }
   }

   static void addressBookActionPerformed(VaultletMailFrame frame, ActionEvent event) {
      VaultletMailClientUtils.showAddressBookDialog(frame, new AddressBookDialog(frame, true));
   }

   static void initializeServerStorageActionPerformed(VaultletMailFrame frame, ActionEvent event) {
      ThreadedServerStorageInitializer initializer;
      (initializer = new ThreadedServerStorageInitializer(frame, frame)).setPriority(10);
      initializer.start();
   }

   static void clearCacheActionPerformed(VaultletMailFrame frame, ActionEvent event) {
      if (frame.promptConfirmation(frame.resourceBundle2.getString("vm.clear.cache.confirmation.prompt.msg"),
            frame.resourceBundle2.getString("vm.clear.cache.confirmation.prompt.title"), 1, true)) {
         frame.clearCache();
      }
   }

   static void showLastDayActionPerformed(VaultletMailFrame frame, ActionEvent event) {
      frame.setDaysFilter(1);
   }

   static void showLastTwoWeeksActionPerformed(VaultletMailFrame frame, ActionEvent event) {
      frame.setDaysFilter(14);
   }

   static void showAllDaysActionPerformed(VaultletMailFrame frame, ActionEvent event) {
      // -1 is passed for all days.
      frame.setDaysFilter(-1);
   }

   /**
    * Extended state 0 is Frame.NORMAL and 6 is MAXIMIZED_BOTH (2 | 4). On Windows an expanded pane
    * is collapsed before the resize and expanded again afterwards, with validate between steps, so
    * divider locations are worked out from the new size.
    */
   static void toggleWindowSize(VaultletMailFrame frame, ActionEvent event) {
      if (frame.maximizeWindowItem.isVisible()) {
         // Captured before collapsing, so the re-expansion below uses the state the window had on
         // entry.
         boolean expanded = frame.splitPaneExpanded;
         if (OSUtils.isWindows() && expanded) {
            if (frame.debug) {
               System.out.println("toggleWindowSize() called... restoring win32 split pane to normal state *before* resizing window");
            }
            frame.setSplitPaneExpanded(false);
            frame.validate();
         }
         if (frame.getExtendedState() == 0) {
            if (frame.debug) {
               System.out.println("toggleWindowSize() called... Maximizing");
            }
            frame.setExtendedState(6);
            frame.maximizeWindowItem.setSelected(true);
            if (expanded) {
               // The F11 item shows as checked only when maximizing a window whose pane was
               // already expanded. Restoring always clears it.
               frame.f11MenuItem.setSelected(true);
            }
         } else {
            if (frame.debug) {
               System.out.println("toggleWindowSize() called... Restoring");
            }
            frame.setExtendedState(0);
            frame.maximizeWindowItem.setSelected(false);
            frame.f11MenuItem.setSelected(false);
         }
         if (expanded && OSUtils.isWindows()) {
            if (frame.debug) {
               System.out.println("re-adjusting divider locations after window size change due to win32 borkage...");
            }
            frame.validate();
            frame.setSplitPaneExpanded(true);
            frame.validate();
         }
      }
   }

   static void expandPaneActionPerformed(VaultletMailFrame frame, ActionEvent event) {
      if (frame.expandPaneItem.isVisible()) {
         frame.setSplitPaneExpanded(frame.expandPaneItem.isSelected());
      }
   }

   static void setMessageListZoomed(VaultletMailFrame frame, ActionEvent event) {
      boolean selected = frame.zoomMessageListItem.isSelected();
      if (frame.debug) {
         System.out.println("setMessageListZoomed() [" + selected + "]");
      }
      // An expanded pane is collapsed first so the divider values saved below are those of the
      // normal layout.
      if (frame.splitPaneExpanded) {
         frame.setSplitPaneExpanded(false);
      }
      if (selected) {
         frame.dividerLocation = frame.outerSplitPane.getDividerLocation();
         frame.innerDividerLocation = frame.innerSplitPane.getDividerLocation();
         frame.savedDividerSize = frame.outerSplitPane.getDividerSize();
         frame.outerSplitPane.setDividerSize(0);
         frame.innerSplitPane.setDividerSize(0);
         // Moves the outer divider to the inner pane's height, with both dividers hidden and
         // disabled while zoomed.
         frame.outerSplitPane.setDividerLocation(frame.innerSplitPane.getHeight());
         frame.outerSplitPane.setEnabled(false);
         frame.innerSplitPane.setEnabled(false);
      } else {
         frame.outerSplitPane.setDividerLocation(frame.dividerLocation);
         frame.innerSplitPane.setDividerLocation(frame.innerDividerLocation);
         frame.outerSplitPane.setDividerSize(frame.savedDividerSize);
         // Both panes get the outer pane's saved divider size.
         frame.innerSplitPane.setDividerSize(frame.savedDividerSize);
         frame.outerSplitPane.setEnabled(true);
         frame.innerSplitPane.setEnabled(true);
      }
      frame.zoomMessageListItem.setSelected(selected);
   }

   /**
    * From normal state this maximizes and expands. From maximized but not expanded, it only
    * expands. From maximized and expanded, it collapses and restores. So from a maximized window
    * it takes two presses to get back to normal. On Windows, validate is called between steps so
    * the split pane is laid out at the new size.
    */
   static void toggleF11State(VaultletMailFrame frame, ActionEvent event) {
      if (frame.f11MenuItem.isVisible()) {
         if (frame.getExtendedState() == 0) {
            if (frame.debug) {
               System.out.println("toggleF11State() called... Maximizing");
            }
            if (OSUtils.isWindows()) {
               if (frame.splitPaneExpanded) {
                  frame.setSplitPaneExpanded(false);
                  frame.validate();
               }
               frame.setExtendedState(6);
               frame.validate();
               if (!frame.splitPaneExpanded) {
                  frame.setSplitPaneExpanded(true);
               }
               frame.validate();
            } else {
               frame.setExtendedState(6);
               if (!frame.splitPaneExpanded) {
                  frame.setSplitPaneExpanded(true);
               }
            }
            frame.maximizeWindowItem.setSelected(true);
            frame.expandPaneItem.setSelected(true);
            frame.f11MenuItem.setSelected(true);
            return;
         }
         if (frame.debug) {
            System.out.println("toggleF11State() called... Restoring");
         }
         // The window stays maximized here, and all three menu items are checked.
         if (!frame.splitPaneExpanded) {
            frame.setSplitPaneExpanded(true);
            frame.maximizeWindowItem.setSelected(true);
            frame.expandPaneItem.setSelected(true);
            frame.f11MenuItem.setSelected(true);
            return;
         }
         frame.setSplitPaneExpanded(false);
         frame.setExtendedState(0);
         frame.maximizeWindowItem.setSelected(false);
         frame.expandPaneItem.setSelected(false);
         frame.f11MenuItem.setSelected(false);
      }
   }
   
}
