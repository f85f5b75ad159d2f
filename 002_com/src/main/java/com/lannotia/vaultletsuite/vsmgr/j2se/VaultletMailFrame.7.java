package com.lannotia.vaultletsuite.vsmgr.j2se;

import com.lannotia.lib.gui.SearchableJTextFieldIF;
import com.lannotia.lib.io.IOUtil;
import com.lannotia.vaultletsuite.ejb.interfaces.VaultletMailData;
import com.lannotia.vaultletsuite.exceptions.OperationCanceledException;
import com.lannotia.vaultletsuite.interfaces.PromptableGuiIF;
import com.lannotia.vaultletsuite.rpc.KSoapUserMgrServiceProxy;
import com.lannotia.vaultletsuite.vaultletmail.ContentFormatter;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailMetaData2;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailUtils;
import com.lannotia.vaultletsuite.vsmgr.j2se.utils.ThreadedFileDecryptorCallbackIF;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.MessageFilter;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.SearchableAddressFieldIconSelector;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailBlankNode;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailChronologicalFileRecursiveFetcher;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailDataNode;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailFilterNode;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailNodesTableModel;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailTableModel;
import java.awt.GridBagConstraints;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.tree.DefaultTreeModel;

public class VaultletMailFrame extends VaultletSuiteJFrame implements SearchableJTextFieldIF, PromptableGuiIF, ThreadedFileDecryptorCallbackIF {

	ContentFormatter contentFormatter;

	ResourceBundle resourceBundle2 = null;
	boolean autoSelect = true;
	boolean busy2 = false;
	/**
	 * When false, processTreeSelection empties the message table instead of loading the selected
	 * node.
	 */
	boolean busy3 = false;
	boolean busy4 = false;
	boolean deletable = false;
	boolean highPriority = false;

	boolean autoRefresh3 = true;
	private boolean blocked = false;
	boolean autoRefresh = false;

	Hashtable cache = null;

	BasicServicesMgr services = null;
	private DefaultTableColumnModel headerColumnModel;
	private DefaultTableColumnModel bodyColumnModel;

	private VaultletMailNodesTableModel nodesTableModel;
	private String[] columnNames;
	private String[] columnTooltips;

	VaultletSuiteMgr suiteMgr = null;

	VaultletMailBlankNode rootNode = null;
	VaultletMailBlankNode currentNode = null;
	VaultletMailBlankNode serverRootNode = null;
	VaultletMailBlankNode localRootNode = null;

	VaultletMailBlankNode attachmentsNode = null;

	VaultletMailBlankNode trashNode = null;
	VaultletMailBlankNode cacheOutboxNode = null;
	VaultletMailDataNode currentNode2 = null;
	VaultletMailDataNode archiveDataNode = null;
	VaultletMailBlankNode archiveNode = null;
	VaultletMailBlankNode folderNode = null;
	VaultletMailBlankNode blankNode = null;

	VaultletMailFilterNode inboxFilterNode = null;
	VaultletMailFilterNode sentFilterNode = null;
	VaultletMailFilterNode draftsFilterNode = null;
	VaultletMailFilterNode archiveFilter = null;
	VaultletMailFilterNode archiveFilterNode = null;
	VaultletMailFilterNode allFilterNode =  null;

	SearchableAddressFieldIconSelector addressFieldIconSelector;
	DefaultTreeModel treeModel = null;
	ArrayList currentMessages = null;
	VaultletMailData currentMail = null;
	VaultletMailMetaData2 currentMetaData = null;
	int selectedRow = 0;
	VaultletMailTableModel tableModel = null;
	KSoapUserMgrServiceProxy userMgrProxy;

	JEditorPane bodyEditor;
	MessageFilter currentFilter = null;
	MessageFilter allFilter = null;

	private boolean adminMode = false;

	private JButton replyButton;

	private JButton clearButton;

	private JButton forwardButton;

	private JButton printButton;
	private JButton archiveButton;

	JButton sendButton;
	private JButton actionButton3;
	private JButton addressButton;
	JEditorPane bodyPane;

	private JMenu sortMenu;
	private JMenuItem newItem;
	private JMenuItem deleteMenuItem;
	private JMenuItem closeItem;
	JMenuItem contactsItem;
	private JMenuItem deleteItem;
	private JMenuItem emptyTrashMenuItem;
	private JMenuItem cutItem;
	private JMenuItem saveMenuItem;
	private JMenuItem newMenuItem;
	private JMenuItem attachMenuItem;
	JMenuItem composeMenuItem;
	private JMenuItem accountAddItem;
	private JMenuItem forwardMenuItem;
	private JMenuItem helpIndexItem;
	JMenuItem filterEncryptedItem;

	private JPanel attachmentPanel2;
	JScrollPane listScrollPane;
	JScrollPane listScrollPane2;

	private JScrollPane addressScrollPane;
	JTable messageTable;
	JTable monthsTable;
	JTree folderTree;

	private boolean migrationWarned = false;
	ThreadedAddressBookLoader addressBookLoader;

	/**
	 * Recursively fetches files under cronologicalPath1, then builds metadata for those passing
	 * the filter. It migrates older files on the way and returns the list sorted.
	 */
	private ArrayList loadLocalMail2(String cronologicalPath1, MessageFilter filter, String minMsg, boolean defaultLocalFetch, int counter, int size1, int size2) throws IOException {

		if (debug) {
			System.out.println("loadLocalMail() called, localPath [" + cronologicalPath1 + "]");
		}

		File[] files = null;
		VaultletMailChronologicalFileRecursiveFetcher fetcher = null;

		if (debug) {
			System.out.println("Using RECURSIVE file fetch in loadLocalMail(...)");
		}

		fetcher = new VaultletMailChronologicalFileRecursiveFetcher();

		fetcher.setVerbose(debug);
		fetcher.fetchFiles(cronologicalPath1, size2);
		files = fetcher.getFiles();

		if (debug) {
			System.out.println("files[].length [" + files.length + "]");
		}

		/**
		 * try to load local message files
		 */
		ArrayList localMessages = new ArrayList();
		Object[] args = new Object[2];
		args[1] = new Integer(size1);

		filter.setDebug(debug);
		filter.setVerbose(busy);

		for (int i = 0; i < files.length; i++) {
			// autoSelect acts as the cancel flag. The partial list is returned unsorted, because
			// the sortList call at the end is skipped.
			if (!autoSelect) {
				// user cancelled out of loading local mail(aborting loading of metaData)
				localMessages.trimToSize();
				return localMessages;
			}
			try {
				
				// Every name not ending in ".vm3" is treated as the old format and goes through
				// migration, whatever its extension.
				if (files[i].getName().endsWith(".vm3")) {
					
					if (filter.fileMeetsFilterCriteria3(files[i])) {

						VaultletMailMetaData2 metaData;
						metaData = (new VaultletMailMetaData2(files[i], cronologicalPath1, userMgrProxy.getUserAccount(), userMgrProxy.getAuthenticatedUserId(), true, true)); 
						metaData.enableExtendedFileName(true);
						localMessages.add(metaData);
						if (debug) {
							System.out.print("+");
						}						
					} else {
						if (debug) {
							System.out.print("-");
						}	
					}
						
				} else {

					VaultletMailMetaData2 metaData;
					metaData = (new VaultletMailMetaData2(files[i], cronologicalPath1, userMgrProxy.getUserAccount(), userMgrProxy.getAuthenticatedUserId(), true, true));
					
					// Only a successful rename continues here. The flag is turned off first so
					// buildFilePath names the flat location the renamed file now sits in, and
					// loadData reads it from there. It is turned back on so moveFileAndReplace
					// writes the message under the date directories of cronologicalPath1.
					if (renameToNewFormat(files[i], metaData)) {
						
						metaData.setUseDateDirectories(false);
						files[i] = new File(metaData.buildFilePath(cronologicalPath1));
						File oldmsgpath = files[i];
						VaultletMailData data = metaData.loadData();
						
						if (debug) {
							System.out.println("\nAttempting to move to cronologicalPath starting w/ [" + cronologicalPath1 + "]...");
						}
						metaData.setUseDateDirectories(true);
						metaData.moveFileAndReplace(data, cronologicalPath1, oldmsgpath);	
						
						if (debug) {
							System.out.println("\nAttempting to move to cronologicalPath starting w/ [" + cronologicalPath1 + "]... SUCCESS!");
						}
						// files[i] now points at the moved file, so the filter below tests the new
						// location. A migrated file that fails the filter stays migrated but is
						// not listed.
						files[i] = new File(metaData.buildFilePath(cronologicalPath1));
						
						if (filter.fileMeetsFilterCriteria3(files[i])) {
							localMessages.add(metaData);
						}
											
						
					} else {
						
						services.log("\n" + "VaultletMailFileMigrationException: No Joy(tm) in migrating .vm2 file to .vm3 format");
						// The dialog appears at most once per frame, but every failed migration is
						// still logged.
						if (!migrationWarned) {
							migrationWarned = true;
							showMessage(resourceBundle2.getString("vm.problems.mirgrating.to.vm3.format.msg"), resourceBundle2.getString("vm.unexpected.results.title"));
						}	
						
					}
					
				}

				// Progress is shown every 25 files as counter + i + 25 out of size1. For example,
				// counter 100 and i 50 show 175; the first file already shows counter + 25.
				if (defaultLocalFetch && i % 25 == 0) {
					args[0] = new Integer(counter + i + 25);
					setStatus(MessageFormat.format(minMsg, args));
				}

			} catch (IOException e) {
				services.logException("IOException loading local msg file [" + files[i].getName() + "] localPath [" + cronologicalPath1 + "]", e);
				String message = null;
				// Corruption is recognised only by text in the stack trace; "nable to unzip"
				// matches either capitalisation of the first letter. Such a file is never added to
				// the list, whether or not the user deletes it.
				if ((message = IOUtil.getStackTrace(e)).contains("nable to unzip content: ") || (message.indexOf("Unexpected EOF encountered in byte[] WTF?!?") != -1)) {
					// corrupt file, non-fatal: ask the user whether to delete it
					if (debug) {
						System.out.println("NON-FATAL-ERROR: Corrupted VM file encountered.  Querying user to delete...");
					}
					if (confirmWithDefault(resourceBundle2.getString("vm.local.file.corrupt.msg"), resourceBundle2.getString("vm.local.file.load.problems.title"), 1, true)) {
						try {
							if (debug) {
								System.out.println("Attempting to delete corrupt file [" + files[i] + "]...");
							}
							// If the file cannot be deleted now, it is removed at JVM exit. It is
							// left out of this load either way.
							if (!files[i].delete()) {
								// can't delete now, will try on JVM exit
								files[i].deleteOnExit();
								if (debug) {
									System.out.println("Attempting to delete corrupt file [" + files[i] + "]... Marked for deletion on exit");
								}
							} else {
								if (debug) {
									System.out.println("Attempting to delete corrupt file [" + files[i] + "]... Done!");
								}
							}
						} catch (Exception f) {
							services.logException("Unable to delete corrupted local file[" + files[i].getName() + "] localPath [" + cronologicalPath1 + "]", e);
						}
					}
				} else if (!confirmWithDefault(resourceBundle2.getString("vm.local.file.load.problems.msg"), resourceBundle2.getString("vm.local.file.load.problems.title"), 
						1, true)) {
					autoSelect = false;

				}
			} catch (Exception e) {
				services.logException("LocalFileLoadingException: local msg (probably new hl'd or sc'd non-serialization of content problem) file [" + files[i].getName() + "] localPath [" + cronologicalPath1 + "]", e);
			}
		}

		if (debug){
			System.out.println();
			System.out.println("calling sort w/ localMessages.size() [" + localMessages.size() + "]");
		}

		return VaultletMailUtils.sortList(localMessages);
		
	}
	
	/**
	 * Renames the file within its own directory to the extended-format name built from metaData.
	 * Returns false if the rename fails or throws; a throw is logged. The debug setting is static,
	 * so it applies to every metadata instance.
	 */
	private boolean renameToNewFormat(File file, VaultletMailMetaData2 metaData) {

		try {
			VaultletMailMetaData2.setDebugLogging(debug);
			metaData.enableExtendedFileName(true);
			File newName = new File(file.getParentFile(), metaData.buildFileName());
			if (debug) {
				System.out.print("Attempting to rename [" + file.getName() + "] to [" + newName.getName() + "]...");	
			}
			if (file.renameTo(newName)) {
				if (debug) {
					System.out.println("SUCCESS!");
				}
				return true;
			} else {
				if (debug) {
					System.out.println("FAILURE!");
				}
				return false;
			}
		} catch (Exception e) {
			services.logException("Unable to rename this vm file [" + file.getName() + "] to new format", e);			
			return false;
		}

	}

	/**
	 * A null list means no messages, and only in that case is currentMessages reset too. Type 2
	 * selects headerColumnModel and anything else bodyColumnModel; the model is swapped only when
	 * it differs. A new table model is built on every call.
	 */
	private void populateTable2(ArrayList mail, String[] columns, int type) {

		if (mail == null) {
			mail = new ArrayList(0);
			currentMessages = new ArrayList(0);
		}

		if (debug) {
			System.out.println("populateTable(...) called, mail.size() [" + mail.size() + "]");
		}

		if (type == 2) {
			if (messageTable.getColumnModel() != headerColumnModel) {
				if (debug) {
					System.out.println("Setting table column model to recipientColumnModel");
				}
				messageTable.setColumnModel(headerColumnModel);
			} else {
				if (debug) {
					System.out.println("No need to switch table column model to recipientColumnModel, it's already been set");
				}
			}
		} else {
			if (messageTable.getColumnModel() != bodyColumnModel) {
				if (debug) {
					System.out.println("Setting table column model to senderColumnModel");
				}				
				messageTable.setColumnModel(bodyColumnModel);
			} else {
				if (debug) {
					System.out.println("No need to switch table column model to senderColumnModel, it's already been set");
				}
			}
		}

		tableModel = new VaultletMailTableModel(mail, columns, type, messageTable);
		tableModel.setDebugEnabled(debug);
		messageTable.setModel(tableModel);

		if (mail.size() == 0) {
			setMenusEnabled(false);
			setDeleteButtonsEnabled(false);
			setViewButtonsEnabled(false);
			setPrintButtonsEnabled(false);
			setReplyButtonsEnabled(false);
			setNewButtonsEnabled(true);
			setSettingsButtonsEnabled(true);
			setForwardButtonsEnabled(false);
			setExportButtonsEnabled(false);
		} else {
			setMenusEnabled(true);
			setDeleteButtonsEnabled(true);
			setPrintButtonsEnabled(true);
			setReplyButtonsEnabled(true);
			setNewButtonsEnabled(true);
			setSettingsButtonsEnabled(true);
			setForwardButtonsEnabled(true);
			setExportButtonsEnabled(true);
		}
		updateNavigationItems();

	}

	/**
	 * Must use the same ancestor test as columnModelFor. columnNames go with model type 1,
	 * columnTooltips with type 2.
	 */
	private String[] columnNamesFor(VaultletMailBlankNode currentNode2) {
		
		if (currentNode2.isNodeAncestor(archiveDataNode) || currentNode2.isNodeAncestor(attachmentsNode) || currentNode2.isNodeAncestor(trashNode) || currentNode2.isNodeAncestor(archiveNode)  || currentNode2.isNodeAncestor(blankNode)) {
			return columnNames;			
		} else {
			return columnTooltips;
		}
		
	}
	
	private int columnModelFor(VaultletMailBlankNode currentNode2) {
		
		if (currentNode2.isNodeAncestor(archiveDataNode) || currentNode2.isNodeAncestor(attachmentsNode) || currentNode2.isNodeAncestor(trashNode) || currentNode2.isNodeAncestor(archiveNode)  || currentNode2.isNodeAncestor(blankNode)) {
			return 1;			
		} else {
			return 2;
		}
		
	}
	
	/**
	 * Resets the current mail, then takes one of three paths. With no selection only the filter
	 * changes. Container nodes show a table of their child nodes. Any other node shows the mail
	 * list, but its contents load only while busy3 is set.
	 */
	final void processTreeSelection() {

		if (debug) {
			System.out.println("processTreeSelectionEvent() called...");
		}
			
		currentMail = null;
		currentMetaData = null;
		VaultletMailBlankNode tmpNode1 = (VaultletMailBlankNode)folderTree.getLastSelectedPathComponent();

		if (tmpNode1 == null) {
			currentFilter = allFilter;
		} else if (tmpNode1 == attachmentsNode
				|| tmpNode1 == cacheOutboxNode
				|| tmpNode1 == trashNode
				|| tmpNode1 == archiveNode
				|| tmpNode1 == folderNode
				|| tmpNode1 == blankNode
				|| tmpNode1 == localRootNode
				|| tmpNode1 == serverRootNode
				|| tmpNode1 == rootNode) {
			currentNode = tmpNode1;

			if (debug) {
				System.out.println("HIDING mail list table");
			}
			// The scroll panes are swapped so only one occupies grid cell (0,1). validate re-lays
			// out the panel.
			this.attachmentPanel2.remove(listScrollPane2);
			attachmentPanel2.add(addressScrollPane, createListConstraints());
			attachmentPanel2.validate();
			currentFilter = allFilter;
			setFilterPanelVisible(false, currentFilter);
			clearRenderedMessageAndAttachments();
			setTitle("VaultletMail" + " :: " + tmpNode1.getName());
			// This is a snapshot of the children, taken when the node is selected. Later tree
			// changes show only after reselecting.
			Vector data = new Vector(tmpNode1.getChildCount());
			for (int i = 0; i < tmpNode1.getChildCount(); i++) {
				data.add(tmpNode1.getChildAt(i));
			}
			nodesTableModel = new VaultletMailNodesTableModel(data, tmpNode1.toString());
			this.monthsTable.setModel(nodesTableModel);
			
			if (debug) {
				System.out.println("monthsTableModel.getRowCount() [" + nodesTableModel.getRowCount() + "]");
				System.out.println("monthsTableModel.getColumnCount() [" + nodesTableModel.getColumnCount() + "]");
				System.out.println("tbl_monthsList.getRowCount() [" + monthsTable.getRowCount() + "]");
			}
		} else {
			currentNode = tmpNode1;
			
			if (debug) {
				System.out.println("DISPLAYING mail list table");
			}
			this.attachmentPanel2.remove(addressScrollPane);
			attachmentPanel2.add(listScrollPane2, createListConstraints());
			attachmentPanel2.validate();

			// The first matching ancestor decides the filter, so the order of these tests matters
			// for nested nodes.
			if (tmpNode1.isNodeAncestor(attachmentsNode)) {
				currentFilter = inboxFilterNode.getFilter();
			} else if (tmpNode1.isNodeAncestor(cacheOutboxNode)) {
				currentFilter = sentFilterNode.getFilter();
			} else if (tmpNode1.isNodeAncestor(trashNode)) {
				currentFilter = draftsFilterNode.getFilter();
			} else if (tmpNode1.isNodeAncestor(archiveNode)) {
				currentFilter = archiveFilter.getFilter();
			} else if (tmpNode1.isNodeAncestor(folderNode)) {
				currentFilter = archiveFilterNode.getFilter();
			} else if (tmpNode1.isNodeAncestor(blankNode)) {
				currentFilter = allFilterNode.getFilter();
			} else {
				currentFilter = allFilter;
			}

			if (debug) {
				System.out.println("currentMessageFilter [" + currentFilter + "]");
			}
			
			if (busy3) {
				
				currentNode = (VaultletMailBlankNode)folderTree.getLastSelectedPathComponent();
				setTitle("VaultletMail");
				// Bailing out here also skips clearRenderedMessageAndAttachments at the end.
				if (currentNode == null) {
					if (debug) {
						System.out.println("currentTreeNode == null BAILING...");
					}
					return;
				}
								
				disposeAddressBookDataManager();
				composeMenuItem.setEnabled(false);

				setFilterPanelVisible(currentNode instanceof VaultletMailFilterNode, currentFilter);
				if (currentNode instanceof VaultletMailDataNode) {
					

					// The viewport view is replaced only when it is not already bodyPane.
					if (listScrollPane.getViewport().getView() == null || listScrollPane.getViewport().getView() != bodyPane) {
						listScrollPane.setViewportView(bodyPane);	
					}


					currentMessages = ((VaultletMailDataNode) currentNode).getMessages();
					populateTable2(currentMessages, columnNamesFor(currentNode), columnModelFor(currentNode));					
					

					if (debug) {
						System.out.println("currentTreeNode.getName() [" + currentNode.getName() + "]");
					}
					if (currentMessages.size() > 0) {
						if (debug) {
							System.out.println("attempting to select first row in table...");
						}
						ListSelectionModel rowSM = messageTable.getSelectionModel();
						rowSM.setSelectionInterval(0, 0);
						if (debug) {
							System.out.println("attempting to select first row in table... Done!");
						}

						updateWindowTitle(VaultletMailUtils.unwrapSubject2(currentMail));

					} else {
						filterEncryptedItem.setEnabled(false);
						setTitle("VaultletMail" + " :: " + currentNode.getName());
					}
					// The view buttons and contacts item are enabled only for archiveDataNode with
					// at least one message.
					if (currentNode == archiveDataNode && currentMessages.size() > 0) {
						setViewButtonsEnabled(true);
						contactsItem.setEnabled(true);
					} else {
						setViewButtonsEnabled(false);
						contactsItem.setEnabled(false);
					}

				} else {
					
					if (currentNode == rootNode || currentNode == serverRootNode || currentNode == localRootNode) {
						if (debug) {
							System.out.println("rootNode selected, attempting to display cached cachedTipsHtml...");
						}
						try {
							this.listScrollPane.setViewportView(bodyEditor);
						} catch (Exception e) {
							// nothing to do
						}
					} else {
						listScrollPane.setViewportView(bodyPane);
					}
					populateTable2(new ArrayList(0), columnNamesFor(currentNode), columnModelFor(currentNode));	
					
					setMenusEnabled(false);
					newMenuItem.setEnabled(true);
					filterEncryptedItem.setEnabled(false);
					setDeleteButtonsEnabled(false);
					setViewButtonsEnabled(false);
					setPrintButtonsEnabled(false);
					setReplyButtonsEnabled(false);
					setNewButtonsEnabled(true);
					setSettingsButtonsEnabled(true);
					setForwardButtonsEnabled(false);
					setExportButtonsEnabled(false);

					setTitle("VaultletMail" + " :: " + currentNode.getName());
					// Compose was disabled above for every node; only trashNode and blankNode turn
					// it back on.
					if (currentNode == trashNode || currentNode == blankNode) {
						composeMenuItem.setEnabled(true);
					}

				}
			} else {
				if (debug) {
					System.out.println("tree selection events are being IGNORED");
				}
				populateTable2(new ArrayList(0), columnNamesFor(currentNode), columnModelFor(currentNode));
				setMenusEnabled(false);
				setDeleteButtonsEnabled(false);
				setViewButtonsEnabled(false);
				setPrintButtonsEnabled(false);
				setReplyButtonsEnabled(false);
				setNewButtonsEnabled(true);
				setSettingsButtonsEnabled(true);
				setForwardButtonsEnabled(false);
				setExportButtonsEnabled(false);
			}
			clearRenderedMessageAndAttachments();
			
		}

	}

	/**
	 * Builds new constraints each call, filling both directions in cell (0,1).
	 */
	private static GridBagConstraints createListConstraints() {
		GridBagConstraints addressConstraints = new GridBagConstraints();
		addressConstraints.gridx = 0;
		addressConstraints.gridy = 1;
		addressConstraints.fill = GridBagConstraints.BOTH;
		addressConstraints.weightx = 0.5;
		addressConstraints.weighty = 0.1;
		return addressConstraints;
	}

	/**
	 * In a right-to-left locale, attaching stays disabled whatever the argument.
	 */
	final void setMenusEnabled(boolean enabled) {
		int menuComponentCount = sortMenu.getMenuComponentCount();
		for (int i = 0; i < menuComponentCount; i++) {
			sortMenu.getMenuComponent(i).setEnabled(enabled);
		}
		if (BasicServicesMgr.isRightToLeftLanguage()) {
			setAttachButtonsEnabled(false);
		}
	}

	/**
	 * Title arguments are: name, node name, 1-based row, message count, subject. For example, row
	 * 0 of 12 messages shows "1" and "12". Subjects over 128 characters are cut to 128 plus "...",
	 * so a 200-character subject shows 131. title1 must be non-null when metadata is set and not
	 * constrained.
	 */
	private void updateWindowTitle(String title1) {
		
		Object[] mode = {"VaultletMail", currentNode
				.getName(), selectedRow + 1, currentMessages.size(),
				null };
		
		if (currentMetaData == null) {
			mode[4] = "";
			setTitle(MessageFormat.format(resourceBundle2.getString("vm.full.window.title"), mode));
		} else {

			if (currentMetaData.isConstrained()) {
				mode[4] = resourceBundle2.getString("vaultletmail.table.model.subject.scope.controlled.not.displayable");
			} else {
				if (debug && busy) {
					System.out.println("title [" + title1 + "]");
				}
				if (title1.length() > 128) {
					mode[4] = (title1.substring(0, 128) + "...");
				} else {
					mode[4] = title1;
				}
			}
			setTitle(MessageFormat.format(resourceBundle2.getString("vm.full.window.title"), mode));

		}
		
	}

	final void setSettingsButtonsEnabled(boolean b) {
		accountAddItem.setEnabled(b);
		sendButton.setEnabled(b);
	}

	final void setNewButtonsEnabled(boolean b) {
		newMenuItem.setEnabled(b);
		archiveButton.setEnabled(b);
	}

	final void setForwardButtonsEnabled(boolean b) {
		forwardMenuItem.setEnabled(b);
		actionButton3.setEnabled(b);
	}

	final void setExportButtonsEnabled(boolean b) {
		helpIndexItem.setEnabled(b);
		addressButton.setEnabled(b);
	}

	final void setReplyButtonsEnabled(boolean b) {
		deleteItem.setEnabled(b);
		printButton.setEnabled(b);
	}

	/**
	 * Delete is enabled only when deletable is set, highPriority is not, and b is true.
	 */
	final void setDeleteButtonsEnabled(boolean b) {
		if (!highPriority && deletable && b) {
			deleteMenuItem.setEnabled(true);
			clearButton.setEnabled(true);
		} else {
			deleteMenuItem.setEnabled(false);
			clearButton.setEnabled(false);
		}
	}

	private void setAttachButtonsEnabled(boolean b) {
		if (BasicServicesMgr.isRightToLeftLanguage()) {
			attachMenuItem.setEnabled(false);
		} else {
			attachMenuItem.setEnabled(b);
		}
	}

	final void setTrashButtonsEnabled(boolean b) {
		emptyTrashMenuItem.setEnabled(true);
		cutItem.setEnabled(true);
	}

	final void setViewButtonsEnabled(boolean b) {
		newItem.setEnabled(b);
		replyButton.setEnabled(b);
	}

	final void setPrintButtonsEnabled(boolean b) {
		closeItem.setEnabled(b);
		saveMenuItem.setEnabled(b);
		forwardButton.setEnabled(b);
	}

	/**
	 * A running sale in English shows only the sale dialog. Outside admin mode only an information
	 * message appears. In admin mode, accepting dismisses the dialog, runs the status bar action
	 * and brings the frame to front.
	 */
	final void checkGoldSubscription() {
		
		if (this.services.isSaleRunning() && BasicServicesMgr.isEnglish()) {
			this.suiteMgr.displaySaleDialog2();
			toFront();
			return;
		}
		
		if (!adminMode) {
			showInformation(resourceBundle2.getString("vmc.gold.subscription.nagafier.prompt.msg"), 
					resourceBundle2.getString("vmc.gold.subscription.nagafier.prompt.title"));
			return;
		}
		if (confirmWithDefault(resourceBundle2.getString("vmc.gold.subscription.upgrade.prompt.msg"), resourceBundle2.getString("vmc.gold.subscription.nagafier.prompt.title"), 1, true)) {
			dismiss();
			onStatusBarAction();
			toFront();
		}
	}
	
	/**
	 * Only plain files directly in the contacts root are deleted; subdirectories are left alone.
	 * Any file that cannot be deleted is marked for exit and makes the result false.
	 */
	private boolean emptyCacheDirectory() throws IOException, OperationCanceledException {
		
		boolean allOK = true;
		File directory = new File(services.getLocalVaultletContactsRoot());
		File[] files = directory.listFiles();
		for (int i = 0; i < files.length; i++) {
			if(files[i].isFile() && !files[i].delete()) {
				allOK = false;
				files[i].deleteOnExit();
			}
		}
		return allOK;
		
	}

	/**
	 * Always returns true, so in cleanupCache success depends only on the address book deletion.
	 */
	private boolean deleteMailFiles() throws IOException, OperationCanceledException { 
		
		File file1;
		file1 = new File(services.getLocalVaultletUserRoot(""));
		
		recursivelyDeleteMailFiles(file1, true);
		autoRefresh = false;
		return true;
		
	}
	
	private void recursivelyDeleteMailFiles(File file1, boolean allOk) throws IOException, OperationCanceledException {

		if (debug) {
			System.out.println("recursivelyDeleteTheseVaultletMailFiles(" + file1.getAbsolutePath() + ")");
		}

		File[] files = file1.listFiles();
		if (debug) {
			System.out.println("Files to be iterated for deletion [" + files.length + "]");
		}
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				if (busy && debug) {
					System.out.print("Attempting to delete file from trashbin [" + files[i].getName() + "]...");
				}
				if (!files[i].delete()) {
					allOk = false;
					files[i].deleteOnExit();
					if (busy && debug) {
						System.out.print(" flagging for DELETE_ON_EXIT...");
						System.out.println("");
					}
				} else {
					if (busy && debug) {
						System.out.print(" Done!");
						System.out.println("");
					}
					
				}
			} else if(files[i].isDirectory()) {
				// A directory is registered for exit deletion before its contents are visited.
				// Exit deletion runs in reverse order of registration, so children registered
				// later go first and the emptied directory goes last.
				files[i].deleteOnExit();
				recursivelyDeleteMailFiles(files[i], allOk);
			}
		}
		
	}

	/**
	 * Deletes the address book, then the mail files. If anything is left for exit deletion, the
	 * user is warned and the application logs off and exits so those deletions run. Cancelling
	 * leaves whatever was already deleted.
	 */
	final void cleanupCache() {
		
		try {
			File file;
			boolean success = true;
			file = new File(services.getAddressBookPath());
			if (file.exists()) {
				if (!file.delete()) {
					success = false;
					file.deleteOnExit();
				}
			} else {
				success = true;
			}
			success = (deleteMailFiles() && success);
			if (!success) {
				throw new IOException("VM needs to exit to finalize cache cleanup of VM Msgs and/or AddressBook");
			}
			closeWithPrompt(false);
		} catch (IOException e) {
			showWarning(resourceBundle2.getString("vm.cache.synchronization.problems.need.to.exit.vm.msg"), resourceBundle2.getString("vm.cache.synchronization.problems.title"), true);
			services.doLogoffAndExit2();
		} catch (OperationCanceledException e) {
			// no op
		}
		
		
	}

}
