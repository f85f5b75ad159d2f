package com.lannotia.vaultletsuite.vsmgr.j2se;
import com.lannotia.lib.gui.SearchableJTextFieldIF;
import com.lannotia.vaultletsuite.ejb.interfaces.VaultletMailData;
import com.lannotia.vaultletsuite.exceptions.OperationCanceledException;
import com.lannotia.vaultletsuite.interfaces.PromptableGuiIF;
import com.lannotia.vaultletsuite.vaultletmail.ContentFormatter;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailMetaData2;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailUtils;
import com.lannotia.vaultletsuite.vsmgr.j2se.utils.ThreadedFileDecryptorCallbackIF;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.SearchableAddressFieldIconSelector;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailBlankNode;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailDataNode;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailFilterNode;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailTableModel;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JEditorPane;
import javax.swing.JLayeredPane;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;

/**
 *  Main window of the vaultlet mail client: folder tree, message table and
 *  message view, together with the handlers wired to their events.
 */
public class VaultletMailFrame
	extends VaultletSuiteJFrame
	implements SearchableJTextFieldIF, PromptableGuiIF, ThreadedFileDecryptorCallbackIF
{
	ContentFormatter contentFormatter;
	ResourceBundle resourceBundle = null;

	boolean autoSelect = true;
	boolean busy = false;
	boolean loading = false;
	boolean refreshing = false;
	boolean closing = false;
	/**
	 * Lets table selection events through while processingMultipleMessages is set.
	 */
	boolean processSelectionWhileBusy = false;
	boolean autoRefreshEnabled = true;
	private boolean layoutPending = false;
	boolean composing = false;
	boolean dirty = false;
	boolean contentDecrypted = false;
	boolean signatureVerified = false;

	Vector pendingNodes = null;
	Hashtable cache = null;
	BasicServicesMgr services = null;

	VaultletMailBlankNode currentNode = null;
	VaultletMailBlankNode inboxNode = null;
	VaultletMailBlankNode trashNode = null;
	VaultletMailBlankNode archiveNode = null;
	VaultletMailDataNode sharedFolderDataNode = null;
	VaultletMailDataNode outboxDataNode = null;
	VaultletMailDataNode sentDataNode = null;
	VaultletMailBlankNode localInboxNode = null;
	VaultletMailBlankNode localArchiveNode = null;
	VaultletMailBlankNode localTrashNode = null;
	VaultletMailDataNode localReceiptsNode = null;

	VaultletMailFilterNode draftsFilterNode = null;
	VaultletMailFilterNode archiveFilterNode = null;
	VaultletMailFilterNode allFilterNode = null;

	SearchableAddressFieldIconSelector addressFieldIconSelector;

	DefaultTreeModel treeModel = null;
	ArrayList currentMessages = null;
	ArrayList inboxMessages = null;
	VaultletMailData currentMail = null;
	ArrayList selectedMessages = null;
	/**
	 * Table rows selected at the last selection event. This is an empty array, not null, once a
	 * selection event has found the selection empty.
	 */
	int[] selectedRows;
	VaultletMailMetaData2 currentMetaData = null;
	/**
	 * Lowest selected row index. The message view and the scrolling follow this row.
	 */
	int selectedRow = 0;

	VaultletMailTableModel tableModel = null;
	/**
	 * Last divider location seen, starting at 0. It is compared with the pane's current value to
	 * detect real moves.
	 */
	int dividerLocation = 0;
	boolean processingMultipleMessages = false;

	private JButton forgetButton;
	JButton actionButton;
	private JButton auxiliaryButton;
	JEditorPane bodyArea;
	JLayeredPane mailTreeLayeredPane;
	JMenuItem printMenuItem;
	JRadioButtonMenuItem compactViewItem;
	JMenuItem decryptMenuItem;
	JMenuItem aboutItem;
	JRadioButtonMenuItem priorityHighItem;
	JRadioButtonMenuItem htmlMenuItem;
	JMenuItem contactsItem;
	JMenuItem findItem;
	JMenuItem composeMenuItem;
	JRadioButtonMenuItem dateWeekItem;
	JMenuItem filterClearItem;
	JCheckBoxMenuItem filterAttachmentItem;
	JMenuItem filterEncryptedItem;
	JMenuItem selectAllMenuItem;
	JCheckBoxMenuItem autoRefreshItem;
	JScrollPane treeScrollPane;
	JSplitPane innerSplitPane;

	JTable messageTable;
	JTree folderTree;

	ThreadedAddressBookLoader addressBookLoader;

	/**
	 * Rebuilds the selection, the message view and the enabled actions for the folder whenever the
	 * table selection changes.
	 */
	static void processTableSelectionEvent(VaultletMailFrame frame, ListSelectionEvent event)
	{
		if (frame.debug && frame.verbose) {
			System.out.println("processTableSelectionEvent(...) called...");
		}
		// Selection changes made while many messages are being processed are ignored unless
		// processSelectionWhileBusy is set.
		if (frame.processingMultipleMessages && !frame.processSelectionWhileBusy) {
			if (frame.debug) {
				System.out.println("Exiting from processTableSelectionEvent, as currentlyProcessingMultipleMessages ["
						+ frame.processingMultipleMessages + "]");
			}
			return;
		}
		// Decryption and signature state belong to one message, so both are cleared before any new
		// selection is looked at.
		frame.contentDecrypted = false;
		frame.signatureVerified = false;
		frame.clearMessageView();
		frame.clearAttachmentList();
		frame.disableMessageActions();
		ListSelectionModel source;
		if (!(source = (ListSelectionModel) event.getSource()).isSelectionEmpty()) {
			// The lowest selected row drives the message view, the title and the scroll position,
			// even when several rows are selected.
			frame.selectedRow = source.getMinSelectionIndex();
			frame.selectedRows = frame.messageTable.getSelectedRows();
			frame.selectedMessages = new ArrayList(frame.selectedRows.length);
			for (int i = 0; i < frame.selectedRows.length; i++) {
				if (frame.debug) {
					System.out.println("adding selected row to selection list w/ index of [" + frame.selectedRows[i]
							+ "], currentVMailRow continues to be [" + frame.selectedRow + "]");
				}
				// Rows are used as direct indexes into currentMessages, so that list must stay in
				// the same order as the table rows.
				frame.selectedMessages.add((VaultletMailMetaData2) frame.currentMessages.get(frame.selectedRows[i]));
			}
			try {
				frame.currentMetaData = (VaultletMailMetaData2) frame.currentMessages.get(frame.selectedRow);
				frame.currentMail = frame.currentMetaData.getMailData();
			} catch (FileNotFoundException e) {
				// A missing file only triggers recovery here. If the node is not local or the
				// archivable strategy is off, a background cache update is started and no dialog
				// is shown.
				frame.services.logWarning("NON-FATAL-ERROR: Unable to process table selection event (File-Not-Found-Exception), checking this MSG's parent's directory existence, and *possible* remount and/or removal from backing list?");
				if (!frame.isLocalNode(frame.currentNode) || !frame.services.isUsingArchivableStrategy()) {
					if (frame.debug) {
						System.out.println("basicServicesMgr.isUsingArchivableStrategy() [" + frame.services.isUsingArchivableStrategy() + "]");
						System.out.println("isLocalNode( currentTreeNode ) [" + frame.isLocalNode(frame.currentNode) + "]");
						System.out.println("FileNotFound in processTableSelectionEvent, preparing to nuke from cache and continue...");
					}
					frame.beginThreadedMailCacheUpdate();
					return;
				}
				// The archive home is checked only for local nodes under the archivable strategy.
				// If the check itself fails, the row is marked invalid and the node is reloaded.
				boolean archiveHomeExists;
				try {
					archiveHomeExists = frame.services.userVaultletSuiteArchivesHomeExists();
				} catch (Exception e1) {
					frame.services.logError("1) Unable to determine if userVaultletSuiteArchivesHomeExists() during table selection event",
							e1);
					frame.showErrorDialog(frame.resourceBundle.getString("vm.cant.find.cached.metadata.file.msg"),
							frame.resourceBundle.getString("vm.cant.find.cached.metadata.file.title"), true);
					frame.tableModel.setRowValid(frame.selectedRow, false);
					frame.reloadNode(frame.treeModel, frame.currentNode);
					return;
				}
				if (frame.debug) {
					System.out.println("archiveHomeExists [" + archiveHomeExists + "] in processTableSelectionEvent()...");
				}
				// If the archive home exists, the file is gone from a mounted archive, so the
				// cache is refreshed instead of remounting.
				if (archiveHomeExists) {
					if (frame.debug) {
						System.out.println("4) archiveHomeExists[" + archiveHomeExists
								+ "] during table selection event, calling beginThreadedMailCacheUpdate...");
					}
					frame.beginThreadedMailCacheUpdate();
					return;
				}
				// the archive home is missing: force a remount of the archiving media and retry
				try {
					if (frame.debug) {
						System.out.println("calling basicServicesMgr.getUsersVaultletSuiteArchivesHome(), looking for foo...");
					}
					frame.services.getUsersVaultletSuiteArchivesHome();
					frame.currentMail = frame.currentMetaData.getMailData();
				} catch (FileNotFoundException e1) {
					frame.services.logError("2) Unable to determine if userVaultletSuiteArchivesHomeExists() during table selection event",
							e1);
					frame.showErrorDialog(frame.resourceBundle.getString("vm.cant.find.cached.metadata.file.msg"),
							frame.resourceBundle.getString("vm.cant.find.cached.metadata.file.title"), true);
					frame.tableModel.setRowValid(frame.selectedRow, false);
					frame.reloadNode(frame.treeModel, frame.currentNode);
					return;
				} catch (Exception e1) {
					frame.services.logError("3) Unable to force remount of archiving media during table selection event", e1);
					frame.showErrorDialog(frame.resourceBundle.getString("vm.table.selection.event.current.vm.problems.msg"),
							frame.resourceBundle.getString("vm.table.selection.event.current.vm.problems.title"), true);
					frame.tableModel.setRowValid(frame.selectedRow, false);
					frame.reloadNode(frame.treeModel, frame.currentNode);
					return;
				}
			} catch (Exception e) {
				frame.services.logError("Unable to process table selection event", e);
				frame.showErrorDialog(frame.resourceBundle.getString("vm.table.selection.event.current.vm.problems.msg"),
						frame.resourceBundle.getString("vm.table.selection.event.current.vm.problems.title"), true);
				return;
			}
			frame.setMessageTitle(VaultletMailUtils.getSubject(frame.currentMail));
			if (frame.compactViewItem.isSelected()) {
				frame.showMessage(frame.currentMail, true);
			}
			// Clear-filter and compose are off by default. Only the two trash branches turn them
			// back on.
			frame.filterClearItem.setEnabled(false);
			frame.composeMenuItem.setEnabled(false);
			// enable the actions that fit the folder the selected message lives in
			if (frame.currentNode.isNodeAncestor(frame.outboxDataNode)) {
				frame.setMoveEnabled(false);
				frame.setArchiveEnabled(false);
				frame.setResendEnabled(false);
				frame.setExportEnabled(true);
				frame.setSaveAttachmentsEnabled(false);
				frame.setPrintEnabled(true);
				frame.setForwardEnabled(true);
				frame.setReplyEnabled(false);
				frame.setReplyAllEnabled(false);
			} else if (frame.currentNode.isNodeAncestor(frame.inboxNode)) {
				int senderWithheld = 0;
				// Only the first sender is compared, case-insensitively. The mail domain is
				// appended with no separator, so any separator has to be part of that value.
				if (frame.currentMail.getFroms()[0].equalsIgnoreCase("sender.name.withheld" + frame.services.getMailDomain())) {
					senderWithheld = 1;
				}
				// For inbox notifications, decrypt is enabled, while move, archive and saving
				// attachments are disabled.
				if (VaultletMailMetaData2.isNotification(frame.currentMail)) {
					frame.setMoveEnabled(false);
					frame.decryptMenuItem.setEnabled(true);
					frame.setArchiveEnabled(false);
					frame.setExportEnabled(true);
					frame.setSaveAttachmentsEnabled(false);
					frame.setPrintEnabled(true);
					frame.setForwardEnabled(true);
					if (senderWithheld == 0) {
						frame.setReplyEnabled(true);
						frame.setReplyAllEnabled(true);
					} else {
						frame.setReplyEnabled(false);
						frame.setReplyAllEnabled(false);
					}
				} else {
					frame.setMoveEnabled(true);
					frame.filterEncryptedItem.setEnabled(true);
					frame.decryptMenuItem.setEnabled(false);
					frame.filterClearItem.setEnabled(false);
					frame.composeMenuItem.setEnabled(false);
					frame.setArchiveEnabled(true);
					frame.setExportEnabled(true);
					frame.setSaveAttachmentsEnabled(true);
					frame.setPrintEnabled(true);
					frame.setForwardEnabled(true);
					if (senderWithheld == 0) {
						frame.setReplyEnabled(true);
						frame.setReplyAllEnabled(true);
					} else {
						frame.setReplyEnabled(false);
						frame.setReplyAllEnabled(false);
					}
				}
				frame.setResendEnabled(false);
				frame.setDeleteEnabled(true);
			} else if (frame.currentNode.isNodeAncestor(frame.sentDataNode)) {
				frame.setMoveEnabled(false);
				frame.contactsItem.setEnabled(true);
				frame.filterEncryptedItem.setEnabled(true);
				frame.setDeleteEnabled(true);
				frame.setArchiveEnabled(false);
				frame.setResendEnabled(true);
				frame.setExportEnabled(true);
				frame.setSaveAttachmentsEnabled(false);
				frame.setPrintEnabled(true);
				frame.setForwardEnabled(true);
				frame.setReplyEnabled(false);
				frame.setReplyAllEnabled(false);
			} else if (frame.currentNode.isNodeAncestor(frame.sharedFolderDataNode)) {
				frame.setMoveEnabled(true);
				frame.decryptMenuItem.setEnabled(false);
				frame.filterEncryptedItem.setEnabled(false);
				frame.filterClearItem.setEnabled(false);
				frame.composeMenuItem.setEnabled(false);
				frame.setDeleteEnabled(true);
				frame.setArchiveEnabled(true);
				frame.setResendEnabled(false);
				frame.setExportEnabled(true);
				frame.setSaveAttachmentsEnabled(true);
				frame.setPrintEnabled(true);
				frame.setForwardEnabled(true);
				frame.setReplyEnabled(false);
				frame.setReplyAllEnabled(false);
			} else if (frame.currentNode.isNodeAncestor(frame.archiveNode)) {
				frame.setMoveEnabled(true);
				frame.decryptMenuItem.setEnabled(false);
				frame.filterClearItem.setEnabled(false);
				frame.composeMenuItem.setEnabled(false);
				frame.filterEncryptedItem.setEnabled(true);
				frame.setArchiveEnabled(true);
				frame.setResendEnabled(false);
				frame.setExportEnabled(true);
				frame.setSaveAttachmentsEnabled(true);
				frame.setPrintEnabled(true);
				frame.setForwardEnabled(true);
				frame.setReplyEnabled(false);
				frame.setReplyAllEnabled(false);
			} else if (frame.currentNode.isNodeAncestor(frame.trashNode)) {
				frame.setMoveEnabled(false);
				frame.filterClearItem.setEnabled(true);
				frame.composeMenuItem.setEnabled(true);
				frame.filterEncryptedItem.setEnabled(false);
				frame.setArchiveEnabled(false);
				frame.setResendEnabled(false);
				frame.setExportEnabled(true);
				frame.setSaveAttachmentsEnabled(false);
				frame.setPrintEnabled(true);
				frame.setForwardEnabled(true);
				frame.setReplyEnabled(false);
				frame.setReplyAllEnabled(false);
			} else if (frame.currentNode.isNodeAncestor(frame.localTrashNode)) {
				frame.setMoveEnabled(false);
				frame.filterClearItem.setEnabled(true);
				frame.composeMenuItem.setEnabled(true);
				frame.filterEncryptedItem.setEnabled(false);
				frame.setArchiveEnabled(false);
				frame.setResendEnabled(false);
				frame.setExportEnabled(true);
				frame.setSaveAttachmentsEnabled(false);
				frame.setPrintEnabled(true);
				frame.setForwardEnabled(true);
				frame.setReplyEnabled(false);
				frame.setReplyAllEnabled(false);
			} else if (frame.currentNode.isNodeAncestor(frame.localReceiptsNode)) {
				frame.setMoveEnabled(true);
				frame.decryptMenuItem.setEnabled(false);
				frame.filterClearItem.setEnabled(false);
				frame.filterEncryptedItem.setEnabled(false);
				frame.composeMenuItem.setEnabled(false);
				frame.setDeleteEnabled(true);
				frame.setArchiveEnabled(false);
				frame.setResendEnabled(false);
				frame.setExportEnabled(true);
				frame.setSaveAttachmentsEnabled(true);
				frame.setPrintEnabled(true);
				frame.setForwardEnabled(true);
				frame.setReplyEnabled(false);
				frame.setReplyAllEnabled(false);
			} else if (frame.currentNode.isNodeAncestor(frame.localArchiveNode)) {
				frame.setMoveEnabled(true);
				frame.decryptMenuItem.setEnabled(false);
				frame.filterClearItem.setEnabled(false);
				frame.composeMenuItem.setEnabled(false);
				frame.setArchiveEnabled(false);
				frame.setResendEnabled(false);
				frame.setExportEnabled(true);
				frame.setSaveAttachmentsEnabled(true);
				frame.setPrintEnabled(true);
				frame.setForwardEnabled(true);
				frame.setReplyEnabled(false);
				frame.setReplyAllEnabled(false);
			} else if (frame.currentNode.isNodeAncestor(frame.localInboxNode)) {
				frame.setMoveEnabled(true);
				// Decrypt is offered in the local inbox only for notifications.
				frame.decryptMenuItem.setEnabled(VaultletMailMetaData2.isNotification(frame.currentMail));
				frame.filterClearItem.setEnabled(false);
				frame.composeMenuItem.setEnabled(false);
				frame.setArchiveEnabled(false);
				frame.setResendEnabled(false);
				frame.setExportEnabled(true);
				frame.setSaveAttachmentsEnabled(true);
				frame.setPrintEnabled(true);
				frame.setForwardEnabled(true);
				frame.setReplyEnabled(true);
				frame.setReplyAllEnabled(true);
			} else {
				frame.setMoveEnabled(true);
				frame.filterClearItem.setEnabled(false);
				frame.filterEncryptedItem.setEnabled(false);
				frame.composeMenuItem.setEnabled(false);
				frame.contactsItem.setEnabled(false);
				frame.filterEncryptedItem.setEnabled(false);
				frame.setArchiveEnabled(false);
				frame.setResendEnabled(false);
				frame.setExportEnabled(true);
				frame.setSaveAttachmentsEnabled(true);
				frame.setPrintEnabled(true);
				frame.setForwardEnabled(true);
				frame.setReplyEnabled(true);
				frame.setReplyAllEnabled(true);
			}
			frame.aboutItem.setEnabled(true);
			frame.printMenuItem.setEnabled(true);
			frame.findItem.setEnabled(true);
			frame.selectAllMenuItem.setEnabled(true);
			frame.dateWeekItem.setEnabled(true);
			frame.htmlMenuItem.setEnabled(true);
			frame.priorityHighItem.setEnabled(true);
			frame.filterAttachmentItem.setEnabled(true);
			frame.autoRefreshItem.setEnabled(true);
			// This runs after the folder branches so that it overrides any archive setting they
			// made.
			if (!frame.services.isUsingArchivableStrategy()) {
				frame.setArchiveEnabled(false);
			}
			frame.messageTable.scrollRectToVisible(frame.messageTable.getCellRect(frame.selectedRow, 0, true));
		} else {
			// On an empty selection, the selection holds empty arrays rather than null, and there
			// is no current mail or metadata.
			frame.selectedMessages = new ArrayList(0);
			frame.selectedRows = new int[0];
			frame.currentMail = null;
			frame.currentMetaData = null;
		}
		frame.updateStatusBar();
	}

	static void processTreeSelectionEvent(VaultletMailFrame frame, TreeSelectionEvent event)
	{
		if (frame.debug) {
			System.out.println("processing processTreeSelectionEvent [" + event.getPath().toString() + "]");
		}
		frame.processTreeSelection();
	}

	static void selectAllMessageText(VaultletMailFrame frame, ActionEvent event)
	{
		frame.bodyArea.selectAll();
	}

	static void increaseTextSize(VaultletMailFrame frame, ActionEvent event)
	{
		frame.changeTextSize(1);
	}

	static void resetTextSize(VaultletMailFrame frame, ActionEvent event)
	{
		frame.changeTextSize(14);
	}

	static void decreaseTextSize(VaultletMailFrame frame, ActionEvent event)
	{
		frame.changeTextSize(-1);
	}

	static void selectAllMessages(VaultletMailFrame frame, ActionEvent event)
	{
		// The table takes focus before every row is selected, and then the whole selection is
		// marked.
		frame.messageTable.requestFocusInWindow();
		frame.messageTable.selectAll();
		frame.markSelectedMessages();
	}

	static void deleteAllMessagesInCurrentFolder(VaultletMailFrame frame, ActionEvent event)
	{
		if (frame.debug) {
			System.out.println("deleteAllMessagesInCurrentFolder() called...");
		}
		// && binds tighter than ||, so this accepts a non-null data node, the trash node or the
		// local trash node. Everything else is ignored.
		if (frame.currentNode != null && frame.currentNode instanceof VaultletMailDataNode || frame.currentNode == frame.trashNode
				|| frame.currentNode == frame.localTrashNode) {
			// The sent folder and the trash have their own empty methods. The local trash and
			// other data nodes fall through to select-all and delete.
			if (frame.currentNode == frame.sentDataNode) {
				frame.emptySentFolder();
				return;
			}
			if (frame.currentNode == frame.trashNode) {
				frame.emptyTrash();
				return;
			}
			// Focus goes to the table before select-all so that the deletion acts on the table's
			// full selection.
			frame.messageTable.requestFocusInWindow();
			frame.messageTable.selectAll();
			frame.deleteSelectedMessages();
			return;
		}
		if (frame.verbose && frame.debug) {
			System.out.println("CANNOT delete contents of a non-maildata folder");
		}
	}

	static void formWindowClosing(VaultletMailFrame frame, WindowEvent event)
	{
		try {
			frame.closeWindow(true);
			return;
		} catch (OperationCanceledException e) {
			return;
		}
	}

	static void formComponentResized(VaultletMailFrame frame, ComponentEvent event)
	{
		frame.resizeComponents();
	}

	static void mailTreeScrollPaneComponentResized(VaultletMailFrame frame, ComponentEvent event)
	{
		if (frame.debug && frame.verbose) {
			System.out.println("                   lpan_mailTree.getSize() [" + frame.mailTreeLayeredPane.getSize() + "]");
			System.out.println("                   tree_mailList.getSize() [" + frame.folderTree.getSize() + "]");
			System.out.println("scr_mailTree.getViewport().getExtentSize() [" + frame.treeScrollPane.getViewport().getExtentSize()
					+ "]");
		}
		// The divider layout is updated before the components are resized, the same order used
		// when the divider moves.
		frame.updateDividerLayout();
		frame.resizeComponents();
	}

	static void refreshButtonActionPerformed(VaultletMailFrame frame, ActionEvent event)
	{
		frame.refreshMailbox();
	}

	static void refreshButtonKeyPressed(VaultletMailFrame frame, KeyEvent event)
	{
		if (frame.verbose && frame.debug) {
			System.out.println("btn_refreshKeyPressed, evt.isAltDown() [" + event.isAltDown() + "]");
		}
		// Unlike the other buttons' key handlers, this one ignores the activation key when Alt is
		// held.
		if (isActivationKey(event) && !event.isAltDown()) {
			frame.refreshMailbox();
		}
	}

	static void composeButtonActionPerformed(VaultletMailFrame frame, ActionEvent event)
	{
		frame.composeNewMessage();
	}

	static void composeButtonKeyPressed(VaultletMailFrame frame, KeyEvent event)
	{
		if (isActivationKey(event)) {
			frame.composeNewMessage();
		}
	}

	static void replyButtonActionPerformed(VaultletMailFrame frame, ActionEvent event)
	{
		frame.replyToMessage();
	}

	static void replyButtonKeyPressed(VaultletMailFrame frame, KeyEvent event)
	{
		if (isActivationKey(event)) {
			frame.replyToMessage();
		}
	}

	static void replyAllButtonActionPerformed(VaultletMailFrame frame, ActionEvent event)
	{
		frame.replyToAll();
	}

	static void replyAllButtonKeyPressed(VaultletMailFrame frame, KeyEvent event)
	{
		if (isActivationKey(event)) {
			frame.replyToAll();
		}
	}

	static void forwardButtonActionPerformed(VaultletMailFrame frame, ActionEvent event)
	{
		frame.forwardMessage();
	}

	static void forwardButtonKeyPressed(VaultletMailFrame frame, KeyEvent event)
	{
		if (isActivationKey(event)) {
			frame.forwardMessage();
		}
	}

	static void markButtonActionPerformed(VaultletMailFrame frame, ActionEvent event)
	{
		frame.markSelectedMessages();
	}

	static void markButtonKeyPressed(VaultletMailFrame frame, KeyEvent event)
	{
		if (isActivationKey(event)) {
			frame.markSelectedMessages();
		}
	}

	static void archiveButtonActionPerformed(VaultletMailFrame frame, ActionEvent event)
	{
		frame.archiveSelectedMessages();
	}

	static void archiveButtonKeyPressed(VaultletMailFrame frame, KeyEvent event)
	{
		if (isActivationKey(event)) {
			frame.archiveSelectedMessages();
		}
	}

	static void deleteButtonActionPerformed(VaultletMailFrame frame, ActionEvent event)
	{
		frame.deleteSelectedMessages();
	}

	static void deleteButtonKeyPressed(VaultletMailFrame frame, KeyEvent event)
	{
		if (isActivationKey(event)) {
			frame.deleteSelectedMessages();
		}
	}

	static void printButtonActionPerformed(VaultletMailFrame frame, ActionEvent event)
	{
		frame.printMessage();
	}

	static void verticalSplitPanePropertyChange(VaultletMailFrame frame, PropertyChangeEvent event)
	{
		// This listener receives every property change on the split pane. It acts only when the
		// divider has actually moved, and stores the new location so repeated events are ignored.
		if (frame.dividerLocation != frame.innerSplitPane.getDividerLocation()) {
			if (frame.debug) {
				System.out.println("sp_vertical.getDividerLocation() changed [" + frame.innerSplitPane.getDividerLocation() + "]");
			}
			frame.dividerLocation = frame.innerSplitPane.getDividerLocation();
			frame.updateDividerLayout();
		}
	}

	static void mailTreeLayeredPaneComponentResized(VaultletMailFrame frame, ComponentEvent event)
	{
		if (frame.debug && frame.verbose) {
			System.out.println("lpan_mailTreeComponentResized()");
		}
		frame.layoutMailTree();
	}

	/**
	 * This never throws ExpandVetoException, so a collapse is never vetoed.
	 */
	static void mailTreeWillCollapse(VaultletMailFrame frame, TreeExpansionEvent event) throws ExpandVetoException
	{
		if (frame.debug) {
			System.out.println("treeWillCollapse event called");
		}
	}
}
