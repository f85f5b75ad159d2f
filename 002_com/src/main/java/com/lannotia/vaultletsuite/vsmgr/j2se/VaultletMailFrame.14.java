package com.lannotia.vaultletsuite.vsmgr.j2se;

import com.lannotia.lib.gui.SearchableJTextFieldIF;
import com.lannotia.lib.os.BareBonesBrowserLaunch;
import com.lannotia.lib.os.BrowserLaunchException;
import com.lannotia.vaultletsuite.ejb.interfaces.VaultletMailData;
import com.lannotia.vaultletsuite.exceptions.OperationCanceledException;
import com.lannotia.vaultletsuite.interfaces.PromptableGuiIF;
import com.lannotia.vaultletsuite.vaultletmail.ContentFormatter;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailMetaData2;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailUtils;
import com.lannotia.vaultletsuite.vsmgr.j2se.utils.ThreadedFileDecryptorCallbackIF;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.ComboBoxCouplet;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailBlankNode;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailDataNode;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailFilterNode;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailNodesTableModel;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

/**
 * Mail window: a folder tree, a message table with a months table, and a body pane. The handlers
 * below take Swing events and pass them on to the frame's mail operations.
 */
public class VaultletMailFrame extends VaultletSuiteJFrame implements SearchableJTextFieldIF, PromptableGuiIF, ThreadedFileDecryptorCallbackIF {

    ContentFormatter contentFormatter;
    ResourceBundle resourceBundle2 = null;
    boolean initialLoad = true;
    boolean loadingMail = false;
    boolean closing = false;
    // when false, view changes do not re-render the current mail
    boolean viewChangeEnabled = true;
    // keeps the split pane divider at the filter panel's preferred height
    boolean fixedFilterPanelHeight = false;
    boolean highPriorityRendering = false;
    boolean offlineMode = false;
    private boolean windowInitialized = false;
    boolean refreshPending = false;
    boolean sortDescending = false;
    boolean showAllHeaders = false;
    boolean confirmDeletes = false;
    boolean renderSilently = false;
    BasicServicesMgr services = null;
    private DefaultTableColumnModel mailTableColumnModel;
    private VaultletMailNodesTableModel nodesTableModel;
    private String[] columnNames;
    VaultletSuiteMgr suiteMgr = null;
    VaultletMailBlankNode currentNode = null;
    VaultletMailDataNode selectedDataNode = null;
    VaultletMailBlankNode rootNode = null;
    VaultletMailBlankNode previousNode = null;
    VaultletMailDataNode lastDataNode = null;
    VaultletMailFilterNode inboxFilterNode = null;
    VaultletMailFilterNode sentFilterNode = null;
    VaultletMailFilterNode draftsFilterNode = null;
    VaultletMailFilterNode trashFilterNode = null;
    VaultletMailFilterNode searchFilterNode = null;
    // mail metadata shown in the message table, indexed by row
    ArrayList displayedMetaData = null;
    ArrayList filteredMetaData = null;
    VaultletMailData currentMail = null;
    ArrayList selectedMetaData = null;
    int[] selectedRows;
    VaultletMailMetaData2 currentMetaData = null;
    ThreadedMailRenderer mailRenderer = null;
    String searchText = "";
    // set while the table selection is changed programmatically
    boolean adjustingSelection = false;
    JComboBox accountCombo;
    JEditorPane bodyPane;
    JRadioButtonMenuItem normalViewItem, dateWeekItem;
    JPanel filterPanel;
    JSplitPane outerSplitPane;
    JTable messageTable;
    JTable monthsTable;
    JTree folderTree;
    int exitAction = 0;
    ThreadedAddressBookLoader addressBookLoader;

    /**
     * Vetoes expanding a mail node that is disabled and tells the user why. Throwing
     * ExpandVetoException cancels the expansion before the tree changes. Nodes of other types
     * always expand, and the instanceof test already rules out null.
     */
    private void tree_mailListTreeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
        Object lastPathComponent = event.getPath().getLastPathComponent();
        if (debug) {
            System.out.println("spawningObj [" + lastPathComponent + "]");
        }
        // nodes whose messages are not loaded yet may not be expanded
        if (lastPathComponent != null && lastPathComponent instanceof VaultletMailBlankNode
                && !((VaultletMailBlankNode) lastPathComponent).isEnabled()) {
            if (debug) {
                System.out.println("Canceling node expand event for DISABLED node ["
                        + (VaultletMailBlankNode) lastPathComponent + "]");
            }
            showInfoMessage(resourceBundle2.getString("vm.these.messages.not.loaded.msg"),
                    resourceBundle2.getString("vm.these.messages.not.loaded.title"));
            throw new ExpandVetoException(event);
        }
    }

    /**
     * Some platforms give the popup trigger on press and others on release, so both mouse events
     * are passed on.
     */
    private void tree_mailListMousePressed(MouseEvent event) {
        maybeShowTreePopup(event);
    }

    private void tree_mailListMouseReleased(MouseEvent event) {
        maybeShowTreePopup(event);
    }

    private void tree_mailListTreeCollapsed(TreeExpansionEvent event) {
        if (debug && verboseDebug) {
            System.out.println("tree_mailListTreeCollapsed()");
        }
        // Collapse, expand and resize all change how much of the tree is shown, so each one lays
        // the view out again.
        adjustTreeView();
    }

    private void tree_mailListTreeExpanded(TreeExpansionEvent event) {
        if (debug && verboseDebug) {
            System.out.println("tree_mailListTreeExpanded()");
        }
        adjustTreeView();
    }

    private void tree_mailListComponentResized(ComponentEvent event) {
        if (debug && verboseDebug) {
            System.out.println("tree_mailListComponentResized()");
        }
        adjustTreeView();
    }

    private void accountCombo_actionPerformed(ActionEvent event) {
        // The filter is applied first. With a fixed filter panel, the divider is then moved back
        // to the panel's preferred height, but only when it has drifted.
        applyFilter(((ComboBoxCouplet) accountCombo.getSelectedItem()).value);
        if (fixedFilterPanelHeight && outerSplitPane.getDividerLocation() != filterPanel.getPreferredSize().height) {
            outerSplitPane.setDividerLocation(filterPanel.getPreferredSize().height);
        }
    }

    private void refreshButton_actionPerformed(ActionEvent event) {
        refreshMailList();
    }

    private void refreshButton_keyPressed(KeyEvent event) {
        if (isActivationKey(event)) {
            refreshMailList();
        }
    }

    private void messageTable_mouseClicked(MouseEvent event) {
        // A double-click opens the mail only in the normal view. In other views it has no effect
        // here.
        if (event.getClickCount() == 2 && normalViewItem.isSelected()) {
            showOpeningStatus(VaultletMailUtils.getSubject(currentMail));
            openMail(currentMail, true);
        }
    }

    private void messageTable_keyPressed(KeyEvent event) {
        // 10 is VK_ENTER, 127 is VK_DELETE
        if (event.getKeyCode() == 10) {
            if (debug) {
                System.out.println("VK_ENTER pressed");
            }
            // Enter is consumed only when a mail is opened. Otherwise the table's own Enter
            // handling, such as moving the selection, still runs.
            if (normalViewItem.isSelected() && currentMetaData != null && currentMail != null) {
                showOpeningStatus(VaultletMailUtils.getSubject(currentMail));
                openMail(currentMail, true);
                event.consume();
                return;
            }
        } else if (event.getKeyCode() == 127) {
            if (debug) {
                System.out.println("VK_DELETE pressed");
            }
            deleteSelectedMail();
        }
    }

    private void monthsTable_mouseClicked(MouseEvent event) {
        if (event.getClickCount() == 2 && monthsTable.getSelectedRow() >= 0) {
            // Selecting the month's node in the tree makes the tree load and show that month.
            // Focus then moves to the tree.
            VaultletMailBlankNode valueAt = (VaultletMailBlankNode) monthsTable.getModel()
                    .getValueAt(monthsTable.getSelectedRow(), 0);
            folderTree.setSelectionPath(new TreePath(valueAt.getPath()));
            folderTree.requestFocus(false);
        }
    }

    private void monthsTable_keyPressed(KeyEvent event) {
        // 10 is VK_ENTER
        if (event.getKeyCode() == 10) {
            if (monthsTable.getSelectedRow() >= 0) {
                VaultletMailBlankNode valueAt = (VaultletMailBlankNode) monthsTable.getModel()
                        .getValueAt(monthsTable.getSelectedRow(), 0);
                folderTree.setSelectionPath(new TreePath(valueAt.getPath()));
                folderTree.requestFocus(false);
            }
            // Enter is always consumed, even with no row selected, so the months table does not
            // move its selection.
            event.consume();
        }
    }

    private void searchField_actionPerformed(ActionEvent event) {
        doSearch(searchText, false, false);
    }

    private void messageTable_mousePressed(MouseEvent event) {
        maybeShowMessagePopup(event);
    }

    private void messageTable_mouseReleased(MouseEvent event) {
        maybeShowMessagePopup(event);
    }

    /**
     * Links are followed only on ACTIVATED, and only when dateWeekItem is selected or the first
     * sender is trusted. Every other case just updates the status bar. This reads getFroms()[0],
     * so currentMail must be set and have at least one sender.
     */
    private void bodyPane_hyperlinkUpdate(HyperlinkEvent event) {
        // links are followed only when enabled or when the sender is trusted
        if (!dateWeekItem.isSelected() && !services.isTrustedSender(currentMail.getFroms()[0])
                || event.getEventType() != HyperlinkEvent.EventType.ACTIVATED) {
            // Hovering with links enabled shows the target URL, or a warning when the URL cannot
            // be parsed.
            if ((dateWeekItem.isSelected() || services.isTrustedSender(currentMail.getFroms()[0]))
                    && event.getEventType() == HyperlinkEvent.EventType.ENTERED) {
                if (event.getURL() != null) {
                    setStatusText(event.getURL().toExternalForm());
                    return;
                }
                setStatusText(resourceBundle2.getString("vm.url.borked.status"));
                return;
            }
            if (!dateWeekItem.isSelected() && event.getEventType() == HyperlinkEvent.EventType.ENTERED) {
                // Cursor type 0 is Cursor.DEFAULT_CURSOR. It hides the hand cursor over links that
                // will not be followed.
                bodyPane.setCursor(new Cursor(0));
                setStatusText(resourceBundle2.getString("vm.urls.disabled.status"));
                return;
            }
            // Covers EXITED, and clicks on disabled links.
            clearStatusText();
        } else {
            try {
                if (event.getURL() != null) {
                    setWaitCursor();
                    BareBonesBrowserLaunch.openURL(event.getURL().toExternalForm());
                } else {
                    setStatusText(resourceBundle2.getString("vm.url.borked.status"));
                }
            } catch (BrowserLaunchException e) {
                restoreCursor();
                showErrorMessage(resourceBundle2.getString("vm.url.loading.problems.msg"),
                        resourceBundle2.getString("vm.url.loading.problems.title"), true);
                if (debug) {
                    // The URL is non-null here because the launch happens only when getURL()
                    // returned a value.
                    System.out.println("Can't follow link to " + event.getURL().toExternalForm() + ": "
                            + e.getMessage());
                }
            } finally {
                restoreCursor();
            }
        }
    }

    private void viewItem_itemStateChanged(ItemEvent event) {
        if (viewChangeEnabled) {
            redisplayMail(currentMail, currentNode);
        }
    }

    private void replyButton_actionPerformed(ActionEvent event) {
        replyToSender();
    }

    private void replyButton_keyPressed(KeyEvent event) {
        if (isActivationKey(event)) {
            replyToSender();
        }
    }

    private void replyAllButton_actionPerformed(ActionEvent event) {
        replyToAll();
    }

    private void replyAllButton_keyPressed(KeyEvent event) {
        if (isActivationKey(event)) {
            replyToAll();
        }
    }

    private void forwardButton_actionPerformed(ActionEvent event) {
        forwardMail(true);
    }

    private void forwardButton_keyPressed(KeyEvent event) {
        if (isActivationKey(event)) {
            forwardMail(true);
        }
    }

    private void autoCheckItem_actionPerformed(ActionEvent event) {
        // The toggle is saved right away, so it is kept across sessions.
        services.setAutoCheckMail(!services.isAutoCheckMail());
        suiteMgr.savePreferences(false);
    }

    private void addressBookItem_actionPerformed(ActionEvent event) {
        showAddressBook();
    }

    private void preferencesItem_actionPerformed(ActionEvent event) {
        showPreferences();
    }

    private void exportItem_actionPerformed(ActionEvent event) {
        exportMail();
    }

    private void checkMailItem_actionPerformed(ActionEvent event) {
        checkNewMail();
    }

    private void downloadAllItem_actionPerformed(ActionEvent event) {
        try {
            // exitAction is reset before each full download. A user cancel ends the action with no
            // message.
            exitAction = 0;
            downloadMail(true);
            return;
        } catch (OperationCanceledException e) {
            return;
        }
    }

    private void composeItem_actionPerformed(ActionEvent event) {
        composeNewMail();
    }

    private void saveItem_actionPerformed(ActionEvent event) {
        saveMail();
    }

    private void printItem_actionPerformed(ActionEvent event) {
        if (debug) {
            System.out.println("printCurrentMail() called...");
        }
        if (currentMail != null) {
            // drop the selected mails that cannot be printed
            int i1 = 0;
            while (i1 < selectedMetaData.size()) {
                VaultletMailMetaData2 data = (VaultletMailMetaData2) selectedMetaData.get(i1);
                if (!isPrintable(data)) {
                    if (debug) {
                        System.out.println("can't print currently selected tempMdObj [" + data + "]");
                    }
                    selectedMetaData.remove(i1);
                    continue;
                }
                i1++;
            }
            // With nothing printable left, the selection is cleared so it matches the emptied
            // list.
            if (selectedMetaData.size() == 0) {
                messageTable.clearSelection();
                return;
            }
            // only one mail is printed at a time: keep the first and reselect its row
            if (selectedMetaData.size() > 1) {
                // adjustingSelection marks the selection changes below as programmatic, for as
                // long as they run.
                adjustingSelection = true;
                int i2 = -1;
                // Trims selectedMetaData down to its first element.
                while (selectedMetaData.size() > 1) {
                    if (debug) {
                        System.out.println("Removing [" + (selectedMetaData.size() - 1)
                                + "]th selected vm metadata obj from printable list");
                    }
                    selectedMetaData.remove(selectedMetaData.size() - 1);
                }
                int i3 = 0;
                while (i3 < selectedRows.length) {
                    // Finds the table row showing the kept mail by comparing references against
                    // displayedMetaData. For example, with rows {4, 7} selected, where row 7 holds
                    // the kept object, i2 becomes 7. If no row matches, i2 stays -1.
                    if (selectedMetaData.get(0) != displayedMetaData.get(selectedRows[i3])) {
                        if (debug) {
                            System.out.println("DIDN'T find first selected vm metadat obj at [" + selectedRows[i3]
                                    + "]th position");
                        }
                        i3++;
                        continue;
                    }
                    if (debug) {
                        System.out.println("FOUND! first selected vm metadat obj at [" + selectedRows[i3] + "]th position");
                    }
                    i2 = selectedRows[i3];
                    break;
                }
                messageTable.clearSelection();
                messageTable.setRowSelectionInterval(i2, i2);
                adjustingSelection = false;
                Object[] os = {VaultletMailUtils.getSubject(currentMail)};
                showWarningMessage(MessageFormat.format(resourceBundle2.getString("vm.print.one.msg.at.a.time.msg"), os),
                        resourceBundle2.getString("vm.print.one.msg.at.a.time.title"), true);
            }
            ThreadedPrinter printer;
            (printer = new ThreadedPrinter(this, currentMail)).setPriority(5);
            printer.start();
        }
    }

    private void unflagItem_actionPerformed(ActionEvent event) {
        unflagMail();
    }

    private void markUnreadItem_actionPerformed(ActionEvent event) {
        markAsUnread();
    }

    private void flagItem_actionPerformed(ActionEvent event) {
        flagMail();
    }

    private void markReadItem_actionPerformed(ActionEvent event) {
        markAsRead();
    }

    private void propertiesItem_actionPerformed(ActionEvent event) {
        showMailProperties();
    }

    private void moveItem_actionPerformed(ActionEvent event) {
        moveMail();
    }

    private void browserItem_actionPerformed(ActionEvent event) {
        VaultletMailData mail = currentMail;
        if (debug) {
            System.out.println("beginConditionalRenderingMessageInBrowser() called...");
            System.out.println("mail != null [" + (mail != null) + "]");
            System.out.println("is NOT constrained [" + !VaultletMailMetaData2.isConstrained(mail) + "]");
        }
        // Constrained mails are never sent to an external browser, and the user must confirm
        // before any rendering.
        if (mail != null && !VaultletMailMetaData2.isConstrained(mail)) {
            if (confirmExternalRendering()) {
                // The renderer is kept in mailRenderer, so a new browser render replaces the
                // reference to the previous one.
                mailRenderer = new ThreadedMailRenderer(this, this, mail, false, false);
                mailRenderer.setOpenInBrowser(true);
                if (renderSilently) {
                    mailRenderer.setShowProgress(false);
                }
                if (highPriorityRendering) {
                    // 10 is Thread.MAX_PRIORITY and 5 is Thread.NORM_PRIORITY.
                    mailRenderer.setPriority(10);
                } else {
                    mailRenderer.setPriority(5);
                }
                mailRenderer.start();
            }
        } else if (debug) {
            System.out.println("no currentMail to display!");
        }
    }
}
