package com.lannotia.vaultletsuite.vsmgr.j2se;

import com.lannotia.lib.gui.SearchableJTextFieldIF;
import com.lannotia.lib.io.IOUtil;
import com.lannotia.lib.os.BareBonesBrowserLaunch;
import com.lannotia.lib.os.BrowserLaunchException;
import com.lannotia.vaultletsuite.ejb.interfaces.VaultletMailData;
import com.lannotia.vaultletsuite.exceptions.OperationCanceledException;
import com.lannotia.vaultletsuite.interfaces.PromptableGuiIF;
import com.lannotia.vaultletsuite.vaultletmail.Attachment;
import com.lannotia.vaultletsuite.vaultletmail.ContentFormatter;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailMetaData2;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailSerializer;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailUtils;
import com.lannotia.vaultletsuite.vsmgr.j2se.utils.ThreadedFileDecryptorCallbackIF;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.AddressBookDataManager;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.MessageFilter;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.SearchableAddressFieldIconSelector;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailBlankNode;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailComposerFrame;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailDataNode;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailTableModel;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import org.xml.sax.SAXException;

/**
 * Mail window that shows a folder tree with month nodes and a message table, and renders the
 * selected message on background threads. Most static methods take the frame as their first
 * argument and act on its fields.
 */
public class VaultletMailFrame extends VaultletSuiteJFrame implements SearchableJTextFieldIF, PromptableGuiIF, ThreadedFileDecryptorCallbackIF {

	ContentFormatter contentFormatter;

	ResourceBundle bundle = null;

	boolean firstLoad = true;
	boolean loading = false;
	boolean showPreview = true;
	boolean searching = false;
	boolean autoRefresh = true;
	boolean composing = false;
	boolean sending = false;
	boolean messagesLoaded = false;
	boolean fastRendering = false;
	boolean firstRender = true;
	boolean renderPending = false;

	private boolean attachmentsHidden = false;

	boolean treeBuilt = false;

	Hashtable metaDataById = null;

	BasicServicesMgr services = null;

	VaultletMailBlankNode attachmentsNode = null;

	SearchableAddressFieldIconSelector addressFieldIconSelector;

	DefaultTreeModel treeModel = null;

	MailProcessingThread mailProcessingThread;

	AddressBookDataManager addressBookManager = null;

	ThreadedMailRenderer mailRenderer = null;

	Attachment currentAttachment = null;

	private boolean shuttingDown = false;

	JRadioButtonMenuItem dateWeekItem;
	JRadioButtonMenuItem htmlMenuItem;

	JTable messageTable;

	JTree folderTree;

	ThreadedAddressBookLoader addressBookLoader;

	/**
	 * Groups messages into one month node per month key, puts them under parentNode in sorted
	 * order, and then empties the messages list it was given, so callers must not reuse that list.
	 */
	static void buildAndPopulateNodes(VaultletMailFrame frame, VaultletMailBlankNode parentNode, ArrayList messages, boolean expand) {
		if (frame.debug) {
			System.out.println("buildAndPopulateNodes(...) called for [" + parentNode.getNodeName() + "], with HashLocator ["
					+ parentNode.getHashLocatorId() + "]");
		}
		Hashtable monthNodesByKey = new Hashtable<>();
		Object[] formatArgs = new Object[1];
		ArrayList monthNodes = new ArrayList<>();
		for (int index = 0; index < messages.size(); index++) {
			VaultletMailMetaData2 data = (VaultletMailMetaData2) messages.get(index);
			int year = data.getYear();
			int month = data.getMonth();
			VaultletMailDataNode monthNode;
			// Messages with the same month key share one node. Only the first message seen for a
			// key creates the node.
			if ((monthNode = (VaultletMailDataNode) monthNodesByKey.get(data.getMonthKey())) == null) {
				// The leading space goes in front of the year inside the bundle's month pattern.
				formatArgs[0] = " " + year;
				(monthNode = new VaultletMailDataNode(MessageFormat.format(frame.bundle.getString("vm.month.and.year."
						+ month), formatArgs), new ArrayList<>(), frame.treeModel))
						.setNodeName(MessageFormat.format(frame.bundle.getString("vm.month.and.year." + month), formatArgs));
				monthNode.setHashLocatorId(data.getMonthKey());
				// The month key has to parse as an int because it is also the sort key.
				monthNode.setSortKey(Integer.parseInt(data.getMonthKey()));
				if (frame.debug) {
					System.out.println("New month node created.  getHashLocatorId()[" + monthNode.getHashLocatorId() + "]");
				}
				monthNodesByKey.put(data.getMonthKey(), monthNode);
				monthNodes.add(monthNode);
				// The node is registered with the frame before the tree model holds it. The model
				// insert comes later, after sorting.
				frame.registerNode(parentNode, monthNode);
			}
			monthNode.addMessage(data);
		}
		ArrayList sortedNodes = frame.sortNodes(monthNodes);
		if (parentNode.getChildCount() > 0) {
			// Only the first child survives the rebuild; it is put back after the others are removed
			VaultletMailBlankNode firstChild = (VaultletMailBlankNode) parentNode.getChildAt(0);
			while (parentNode.getChildCount() > 0) {
				if (frame.debug) {
					System.out.println("buildAndPopulateNodes(...) Attempting to remove [" + parentNode.getChildAt(0) + "]");
				}
				// Children are removed through the tree model, not the node, so tree listeners see
				// each removal.
				frame.treeModel.removeNodeFromParent((VaultletMailBlankNode) parentNode.getChildAt(0));
			}
			// After the loop the child count is 0, so the kept first child goes back at index 0
			// and the month nodes follow it.
			frame.treeModel.insertNodeInto(firstChild, parentNode, parentNode.getChildCount());
		}
		for (int index = 0; index < sortedNodes.size(); index++) {
			VaultletMailDataNode monthNode = (VaultletMailDataNode) sortedNodes.get(index);
			frame.treeModel.insertNodeInto(monthNode, parentNode, parentNode.getChildCount());
			// Unread counts are set only after all of this node's messages have been added above.
			monthNode.setUnreadCount(VaultletMailUtils.countUnread(monthNode.getMessages()));
			if (expand) {
				TreePath path = new TreePath(parentNode.getPath());
				frame.folderTree.expandPath(path);
			}
		}
		// All three lists are emptied, including the caller's messages list.
		messages.clear();
		sortedNodes.clear();
		monthNodes.clear();
	}

	static boolean setTreeBuilt(VaultletMailFrame frame, boolean value) {
		frame.treeBuilt = true;
		return true;
	}

	static void doRefreshMailView(VaultletMailFrame frame, boolean value) {
		frame.refreshMailView(true);
	}

	/**
	 * Returns 0 when there are no extended properties or the key is absent. A value that is not
	 * numeric throws NumberFormatException.
	 */
	static long getDatePutInTrash(VaultletMailFrame frame, VaultletMailData data) {
		Properties extendedProperties;
		if ((extendedProperties = data.getExtendedProperties()) == null) {
			return 0L;
		}
		return Long.parseLong(extendedProperties.getProperty("date.put.in.trash.millis", "0"));
	}

	static void beginThreadedMailRendering(VaultletMailFrame frame, VaultletMailData data, boolean recycleDialog, boolean showProgress) {
		if (frame.debug) {
			System.out.println("beginThreadedMailRendering() with progress dialog recycling called...");
		}
		// With no data, nothing is rendered and only the progress dialog is closed.
		if (data != null) {
			frame.mailRenderer = new ThreadedMailRenderer(frame, frame, data, true, true);
			if (frame.fastRendering) {
				// 10 is Thread.MAX_PRIORITY and 5 is Thread.NORM_PRIORITY.
				frame.mailRenderer.setPriority(10);
			} else {
				frame.mailRenderer.setPriority(5);
			}
			frame.mailRenderer.start();
			return;
		}
		if (frame.debug) {
			System.out.println("no currentMail to display!");
		}
		frame.closeProgressDialog();
	}

	static boolean setRenderPending(VaultletMailFrame frame, boolean value) {
		frame.renderPending = true;
		return true;
	}

	static boolean clearFirstRender(VaultletMailFrame frame, boolean value) {
		frame.firstRender = false;
		return false;
	}

	/**
	 * Deserializes each pending message into the table model at its date position, refreshing the
	 * tree node after each one. It then restores the earlier selection or selects the first row.
	 */
	static void insertMultipleMessagesIntoCurrentNonChronoTableModel(VaultletMailFrame frame, String location,
			VaultletMailTableModel model, VaultletMailDataNode node, ArrayList messages, ArrayList serializedMessages,
			long accountId, String accountName) throws OperationCanceledException, IOException {
		if (frame.debug) {
			System.out.println("insertMultipleMessagesIntoCurrentNonChronoTableModel(...) called...");
		}
		int previousIndex = -1;
		long previouslySelectedId = -1L;
		// The selection is remembered by message id because inserts shift the row indexes.
		if (messages.size() > 0 && frame.messageTable.getSelectionModel().getMinSelectionIndex() >= 0) {
			if (frame.debug) {
				System.out.println("getting current selection index");
			}
			previousIndex = frame.messageTable.getSelectionModel().getMinSelectionIndex();
			previouslySelectedId = model.getMessageAt(previousIndex).getId();
		} else if (frame.debug) {
			System.out.println("no items selected in target list, doing NOTHING!");
		}
		// Entries are consumed from the front. The finally block removes each one even when it
		// fails to parse, so the loop always ends and bad entries are dropped.
		while (serializedMessages.size() > 0) {
			try {
				VaultletMailMetaData2 data = new VaultletMailMetaData2(VaultletMailSerializer.deserialize((byte[]) serializedMessages.get(0)),
						accountId, accountName, location, true, true);
				frame.metaDataById.put(Long.valueOf(data.getId()), data);
				// If the last entry is not dated before the new message, the new message goes
				// ahead of the first entry dated after it. Otherwise it is appended at the end.
				if (messages.size() > 0 && ((VaultletMailMetaData2) messages.get(messages.size() - 1)).compareByDate(data) != -1) {
					for (int index = 0; index < messages.size(); index++) {
						if (((VaultletMailMetaData2) messages.get(index)).compareByDate(data) == 1) {
							model.insertMessageAt(data, index, false);
							break;
						}
					}
				} else {
					model.appendMessage(data, false);
				}
				frame.refreshNode(frame.treeModel, node);
			} catch (SAXException e) {
				frame.services.logError("SAXException problems w message (probably contains invalid Unicode chars)", e);
				frame.handleUnparsableMessage((byte[]) serializedMessages.get(0));
			} catch (IOException e) {
				frame.services.logError("IOException problems deserializing message", e);
				// The raw bytes are decoded with the platform default charset.
				System.out.println("Corrupt serialized bytes [" + new String((byte[]) serializedMessages.get(0)) + "]");
				frame.showMessage(frame.bundle.getString("vm.corrupt.mail.msg"), frame.bundle.getString("vm.corrupt.mail.title"), true);
			} finally {
				serializedMessages.remove(0);
			}
		}
		// When a prior selection existed it is restored by id, and no re-sort happens. If the id
		// is not found, the selection is left as is.
		if (previousIndex != -1) {
			if (frame.debug) {
				System.out.println("iterating list to find previouslySelectedId [" + previouslySelectedId + "]");
			}
			for (int index = 0; index < messages.size(); index++) {
				if (((VaultletMailMetaData2) messages.get(index)).getId() == previouslySelectedId) {
					if (frame.debug) {
						System.out.println("found and re-selecting previouslySelectedId [" + previouslySelectedId + "]");
					}
					frame.messageTable.setRowSelectionInterval(index, index);
					return;
				}
			}
			return;
		}
		frame.sortMessages(messages, frame.getSortColumn(node), frame.getSortDirection(node));
		frame.messageTable.setRowSelectionInterval(0, 0);
	}

	static ArrayList doDeserializeMessages(VaultletMailFrame frame, String location, ArrayList messages, ArrayList serializedMessages,
			long accountId, String accountName) throws OperationCanceledException, IOException {
		return frame.deserializeMessages(location, messages, serializedMessages, accountId, accountName);
	}

	static ArrayList doLoadMessages(VaultletMailFrame frame, String location, MessageFilter filter, String accountName, boolean value,
			int first, int second, int third) throws IOException {
		return frame.loadMessages(location, filter, accountName, true, first, second, third);
	}

	static boolean setMessagesLoaded(VaultletMailFrame frame, boolean value) {
		frame.messagesLoaded = true;
		return true;
	}

	static void doSetSearchActive(VaultletMailFrame frame, boolean value) {
		frame.setSearchActive(false);
	}

	static void doUpdateToolbarState(VaultletMailFrame frame, boolean value) {
		frame.updateToolbarState(value);
	}

	static void doUpdateMenuState(VaultletMailFrame frame, boolean value) {
		frame.updateMenuState(value);
	}

	static Attachment clearCurrentAttachment(VaultletMailFrame frame, Attachment attachment) {
		frame.currentAttachment = null;
		return null;
	}

	static void startMailProcessing(VaultletMailFrame frame, VaultletMailFrame ownerFrame, VaultletMailData data) {
		// Any running processing thread is cancelled first, so only one runs at a time.
		frame.cancelMailProcessing();
		frame.mailProcessingThread = new MailProcessingThread(frame, ownerFrame, data);
		frame.mailProcessingThread.setPriority(5);
		frame.mailProcessingThread.start();
	}

	static String doRenderContent(VaultletMailFrame frame, VaultletMailData data, byte[] content, boolean value) {
		return frame.renderContent(data, content, value);
	}

	static String getContentType(VaultletMailFrame frame, VaultletMailData data) {
		String contentType = "text/plain";
		// HTML is used if either menu item is selected or the first sender is allowed HTML. froms
		// must hold at least one entry.
		if (frame.htmlMenuItem.isSelected() || frame.dateWeekItem.isSelected() || frame.services.isHtmlAllowedFor(data.getFroms()[0])) {
			contentType = "text/html";
		}
		return contentType;
	}

	static void displayContentInExternalViewer(VaultletMailFrame frame, String content, String contentType) throws OperationCanceledException,
			IOException {
		if (frame.debug) {
			System.out.println("displayContentInExternalViewer(" + contentType + ") called...");
		}
		String suffix;
		// indexOf also matches types with parameters, such as "text/html; charset=UTF-8".
		if (contentType.indexOf("text/html") >= 0) {
			suffix = ".html";
		} else {
			suffix = ".txt";
		}
		File file = File.createTempFile("viewable-message-", suffix, new File(frame.services.getTempDirPath()));
		IOUtil.writeStringToFile(content, file);
		try {
			BareBonesBrowserLaunch.openURL("file://" + file.getAbsolutePath());
			return;
		} catch (BrowserLaunchException e) {
			frame.showMessage(frame.bundle.getString("vm.external.message.viewing.problems.msg") + e.getMessage(),
					frame.bundle.getString("vm.external.message.viewing.problems.title"), true);
			return;
		}
	}

	static void doShowStatus(VaultletMailFrame frame, String text, boolean first, boolean second) {
		frame.showStatus(text, first, true);
	}

	static void doUpdateAttachmentControls(VaultletMailFrame frame, boolean value) {
		frame.updateAttachmentControls(false);
	}

	static void doRemoveComposer(VaultletMailFrame frame, VaultletMailComposerFrame composer) {
		frame.removeComposer(composer);
	}

	static void doSetSendInProgress(VaultletMailFrame frame, boolean value) {
		frame.setSendInProgress(false);
	}

	static void doSetTrashInProgress(VaultletMailFrame frame, boolean value) {
		frame.setTrashInProgress(false);
	}

	static void doSetFetchInProgress(VaultletMailFrame frame, boolean value) {
		frame.setFetchInProgress(false);
	}

	/**
	 * The unchecked cast is erased at runtime, so any Throwable, checked ones included, is thrown
	 * without being declared. The return type lets callers write "throw rethrow(e)".
	 */
	private static <T extends Throwable> RuntimeException rethrow(final Throwable ex) throws T {
		throw (T) ex;
	}
}
