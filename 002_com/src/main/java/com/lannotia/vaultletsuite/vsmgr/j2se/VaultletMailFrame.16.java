package com.lannotia.vaultletsuite.vsmgr.j2se;

import com.lannotia.lib.gui.ConfirmationDialog;
import com.lannotia.lib.gui.SearchableJTextFieldIF;
import com.lannotia.lib.os.BareBonesBrowserLaunch;
import com.lannotia.lib.os.BrowserLaunchException;
import com.lannotia.vaultletsuite.ejb.interfaces.VaultletMailData;
import com.lannotia.vaultletsuite.exceptions.OperationCanceledException;
import com.lannotia.vaultletsuite.interfaces.PromptableGuiIF;
import com.lannotia.vaultletsuite.rpc.KSoapVaultletMailServiceProxy;
import com.lannotia.vaultletsuite.vaultletmail.ContentFormatter;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailMetaData2;
import com.lannotia.vaultletsuite.vsmgr.j2se.utils.ThreadedFileDecryptorCallbackIF;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailBlankNode;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailDataNode;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailFilterNode;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailTableModel;
import com.britelio.vaultletsuite.vsmgr.j2se.utils.ServerStorageMgrJDialog;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class VaultletMailFrame extends VaultletSuiteJFrame implements SearchableJTextFieldIF, PromptableGuiIF, ThreadedFileDecryptorCallbackIF {

    ContentFormatter contentFormatter;

    ResourceBundle resources = null;

    boolean autoSelect = true;

    boolean deletable = false;

    // preference menu items only persist their state while this is set
    boolean preferencesEditable = true;

    boolean composing = false;

    boolean loadCompleted = false;

    boolean refreshInProgress = false;

    boolean searchActive = false;

    boolean shutdownRequested = false;

    boolean initialized = false;

    Hashtable lookupTable = null;

    BasicServicesMgr services = null;

    private String[] columnTooltips;

    VaultletSuiteMgr suiteMgr = null;

    VaultletMailBlankNode selectedNode = null;

    VaultletMailDataNode optionalDataNode = null;

    VaultletMailFilterNode filterNode = null;

    DefaultTreeModel treeModel = null;

    VaultletMailData currentMailData = null;

    int selectedRow = 0;

    VaultletMailTableModel tableModel = null;

    KSoapVaultletMailServiceProxy mailServiceProxy;

    Properties configProperties = null;

    boolean archiveNeeded = false;

    int storageQuota = -1;

    private JButton forwardButton;

    ButtonGroup viewGroup;

    JCheckBoxMenuItem preference102Item;

    JCheckBoxMenuItem preference151Item;

    JCheckBoxMenuItem preference101Item;

    JRadioButtonMenuItem preference143Item;

    JCheckBoxMenuItem optionalDataNodeItem;

    JCheckBoxMenuItem preference111Item;

    JCheckBoxMenuItem preference149Item;

    JCheckBoxMenuItem preference104Item;

    JRadioButtonMenuItem noAutoArchivingItem;

    JRadioButtonMenuItem renderHtmlItem;

    JCheckBoxMenuItem preference107Item;

    JCheckBoxMenuItem preference103Item;

    JTable messageTable;

    ThreadedAddressBookLoader addressBookLoader;

    /**
     * Stores the display mode and changes the table tooltip to describe how messages open.
     */
    static void displayOnSelectionSelected(VaultletMailFrame frame, ActionEvent event) {
        frame.services.setBooleanPreference(105, 1, true);
        frame.messageTable.setToolTipText(frame.resources.getString("vm.table.display.on.selection.tooltip"));
    }

    static void displayOnDoubleClickSelected(VaultletMailFrame frame, ActionEvent event) {
        frame.services.setBooleanPreference(105, 1, false);
        frame.messageTable.setToolTipText(frame.resources.getString("vm.table.display.on.double.click.tooltip"));
    }

    /**
     * Only selecting the item acts; deselecting is ignored here. The prompt is skipped once
     * preference 119 is set. Declining reverts the item and the menu state, leaving preference 133
     * unchanged.
     */
    static void renderHtmlSelected(VaultletMailFrame frame, ActionEvent event) {
        if (frame.renderHtmlItem.isSelected()) {
            boolean confirmedBefore = frame.services.getBooleanPreference(119, false);
            if (!confirmedBefore) {
                ConfirmationDialog dialog = frame.showConfirmationDialog(frame.resources.getString("vm.render.html.prompt.msg"),
                        frame.resources.getString("vm.render.html.prompt.title"));
                if (!dialog.userConfirmedChoice()) {
                    frame.renderHtmlItem.setSelected(false);
                    frame.updateRenderMenuState();
                    dialog.dispose();
                    return;
                }
                // the user asked not to be prompted again
                if (dialog.isOptionSelected()) {
                    if (frame.debug) {
                        System.out.println("Stashing preference for persistence...");
                    }
                    frame.services.setBooleanPreference(119, 1, true);
                }
                dialog.dispose();
            }
            // Reached both when the warning was confirmed earlier and when it was just confirmed.
            // Preference 133 holds the chosen format, the same key the other format handlers
            // write.
            frame.displayMail(frame.currentMailData, false);
            frame.services.setIntPreference(133, 1, 106);
        }
    }

    static void mailFormat132Selected(VaultletMailFrame frame, ActionEvent event) {
        frame.services.setIntPreference(133, 1, 132);
        frame.displayMail(frame.currentMailData, false);
    }

    static void mailFormat131Selected(VaultletMailFrame frame, ActionEvent event) {
        frame.services.setIntPreference(133, 1, 131);
        frame.displayMail(frame.currentMailData, false);
    }

    static void mailFormat134Selected(VaultletMailFrame frame, ActionEvent event) {
        frame.services.setIntPreference(133, 1, 134);
        frame.displayMail(frame.currentMailData, false);
    }

    static void option126Value130Selected(VaultletMailFrame frame, ActionEvent event) {
        frame.services.setIntPreference(126, 1, 130);
    }

    static void option126Value129Selected(VaultletMailFrame frame, ActionEvent event) {
        frame.services.setIntPreference(126, 1, 129);
    }

    /**
     * The four filter items share one behaviour: the filter is rebuilt from the current menu
     * state.
     */
    static void firstFilterItemSelected(VaultletMailFrame frame, ActionEvent event) {
        frame.refreshMessageFilter();
    }

    static void secondFilterItemSelected(VaultletMailFrame frame, ActionEvent event) {
        frame.refreshMessageFilter();
    }

    static void thirdFilterItemSelected(VaultletMailFrame frame, ActionEvent event) {
        frame.refreshMessageFilter();
    }

    static void fourthFilterItemSelected(VaultletMailFrame frame, ActionEvent event) {
        frame.refreshMessageFilter();
    }

    /**
     * All view items share this handler and store the action command of whichever button the group
     * now holds selected. Each button therefore needs its action command set.
     */
    static void firstViewItemSelected(VaultletMailFrame frame, ActionEvent event) {
        frame.services.setStringPreference(161, 1, frame.viewGroup.getSelection().getActionCommand());
    }

    static void secondViewItemSelected(VaultletMailFrame frame, ActionEvent event) {
        frame.services.setStringPreference(161, 1, frame.viewGroup.getSelection().getActionCommand());
    }

    static void thirdViewItemSelected(VaultletMailFrame frame, ActionEvent event) {
        frame.services.setStringPreference(161, 1, frame.viewGroup.getSelection().getActionCommand());
    }

    static void option169Value2Selected(VaultletMailFrame frame, ActionEvent event) {
        frame.services.setIntPreference(169, 1, 2);
    }

    static void option169Value1Selected(VaultletMailFrame frame, ActionEvent event) {
        frame.services.setIntPreference(169, 1, 1);
    }

    static void option169Value0Selected(VaultletMailFrame frame, ActionEvent event) {
        frame.services.setIntPreference(169, 1, 0);
    }

    static void noAutoArchivingSelected(VaultletMailFrame frame, ActionEvent event) {
        frame.services.setIntPreference(172, 1, 0);
    }

    /**
     * The gold check runs twice. The second one picks up an upgrade completed in the dialog. If
     * the account is still not gold, preference 172 is left unwritten and the menu falls back to
     * the no-archiving item.
     */
    static void autoArchiveOption1Selected(VaultletMailFrame frame, ActionEvent event) {
        if (frame.services.isGoldAccount()) {
            frame.services.setIntPreference(172, 1, 1);
            return;
        }
        // only upgraded accounts may use this option; offer the upgrade first
        if (frame.promptUser(frame.resources.getString("upgrade.to.automatic.archiving.and.deletion.prompt.msg"),
                frame.resources.getString("upgrade.to.automatic.archiving.and.deletion.prompt.title"), 1, true)) {
            getUpgradeMgr().showUpgradeDialog(frame, frame.services, false);
        }
        if (frame.services.isGoldAccount()) {
            frame.services.setIntPreference(172, 1, 1);
            return;
        }
        frame.noAutoArchivingItem.setSelected(true);
    }

    /**
     * Same two-step gold check as option 1, storing 2 instead. A declined or failed upgrade
     * reverts the menu to the no-archiving item.
     */
    static void autoArchiveOption2Selected(VaultletMailFrame frame, ActionEvent event) {
        if (frame.services.isGoldAccount()) {
            frame.services.setIntPreference(172, 1, 2);
            return;
        }
        // only upgraded accounts may use this option; offer the upgrade first
        if (frame.promptUser(frame.resources.getString("upgrade.to.automatic.archiving.and.deletion.prompt.msg"),
                frame.resources.getString("upgrade.to.automatic.archiving.and.deletion.prompt.title"), 1, true)) {
            getUpgradeMgr().showUpgradeDialog(frame, frame.services, false);
        }
        if (frame.services.isGoldAccount()) {
            frame.services.setIntPreference(172, 1, 2);
            return;
        }
        frame.noAutoArchivingItem.setSelected(true);
    }

    static void preference107Toggled(VaultletMailFrame frame, ActionEvent event) {
        frame.displayMail(frame.currentMailData, false);
        frame.services.setBooleanPreference(107, 1, frame.preference107Item.getState());
    }

    static void preference151Toggled(VaultletMailFrame frame, ActionEvent event) {
        frame.services.setBooleanPreference(151, 1, frame.preference151Item.isSelected());
        frame.displayMail(frame.currentMailData, false);
    }

    static void preference143FirstSelected(VaultletMailFrame frame, ActionEvent event) {
        frame.services.setBooleanPreference(143, 1, frame.preference143Item.isSelected());
    }

    static void preference143SecondSelected(VaultletMailFrame frame, ActionEvent event) {
        frame.services.setBooleanPreference(143, 1, frame.preference143Item.isSelected());
    }

    /**
     * Preferences 103, 104, 111, 101 and 102 are written only while preferences are editable.
     * Preferences 149, 151 and 107 are always written.
     */
    static void preference103Toggled(VaultletMailFrame frame, ActionEvent event) {
        if (frame.preferencesEditable) {
            frame.services.setBooleanPreference(103, 1, frame.preference103Item.isSelected());
        }
    }

    static void view419Selected(VaultletMailFrame frame, ActionEvent event) {
        frame.openView(419);
    }

    static void view420Selected(VaultletMailFrame frame, ActionEvent event) {
        frame.openView(420);
    }

    static void preference104Toggled(VaultletMailFrame frame, ActionEvent event) {
        if (frame.preferencesEditable) {
            frame.services.setBooleanPreference(104, 1, frame.preference104Item.isSelected());
        }
    }

    static void preference111Toggled(VaultletMailFrame frame, ActionEvent event) {
        if (frame.preferencesEditable) {
            frame.services.setBooleanPreference(111, 1, frame.preference111Item.isSelected());
        }
    }

    static void preference101Toggled(VaultletMailFrame frame, ActionEvent event) {
        if (frame.preferencesEditable) {
            frame.services.setBooleanPreference(101, 1, frame.preference101Item.isSelected());
        }
    }

    static void preference102Toggled(VaultletMailFrame frame, ActionEvent event) {
        if (frame.preferencesEditable) {
            frame.services.setBooleanPreference(102, 1, frame.preference102Item.isSelected());
        }
    }

    static void preference149Toggled(VaultletMailFrame frame, ActionEvent event) {
        frame.services.setBooleanPreference(149, 1, frame.preference149Item.isSelected());
    }

    /**
     * Notifications stay off while the node is changed, so the tree sees a single update at the
     * end. The node always ends with an empty message list, whether it was shown or hidden.
     */
    static void optionalDataNodeToggled(VaultletMailFrame frame, ActionEvent event) {
        frame.optionalDataNode.setNotifying(false);
        // hiding the node while one of its folders is shown clears the display first
        if (!frame.optionalDataNodeItem.isSelected() && frame.selectedNode.isNodeAncestor(frame.optionalDataNode)) {
            frame.clearMailDisplay();
            frame.optionalDataNode.setMessages(new ArrayList(0));
            frame.reloadTree();
        }
        frame.services.setBooleanPreference(160, 1, frame.optionalDataNodeItem.isSelected());
        frame.optionalDataNode.setShown(frame.optionalDataNodeItem.isSelected());
        frame.optionalDataNode.setMessages(new ArrayList(0));
        frame.optionalDataNode.setNotifying(true);
        frame.updateNode(frame.treeModel, frame.optionalDataNode);
    }

    /**
     * A missing help URL property falls back to the empty string before expansion.
     */
    static void helpSelected(VaultletMailFrame frame, ActionEvent event) {
        try {
            BareBonesBrowserLaunch.openURL(frame.services.expandUrl(frame.configProperties.getProperty("vaultletmail.help.url", "")));
            return;
        } catch (BrowserLaunchException e) {
            // no browser could be launched; let the suite manager show the address instead
            frame.suiteMgr.displayUrl(frame.services.expandUrl(frame.configProperties.getProperty("vaultletmail.help.url", "")));
            return;
        }
    }

    static void openManagerSelected(VaultletMailFrame frame, ActionEvent event) {
        frame.suiteMgr.openManager();
    }

    static void openOptionsSelected(VaultletMailFrame frame, ActionEvent event) {
        frame.suiteMgr.openOptions();
    }

    static void accountStatusSelected(VaultletMailFrame frame, ActionEvent event) {
        getUpgradeMgr().showAccountStatus();
    }

    static void renewalSelected(VaultletMailFrame frame, ActionEvent event) {
        getUpgradeMgr().showRenewal();
    }

    /**
     * Returns true only when a delete or archive pass reports success. Cancel is checked first, so
     * a canceled dialog never counts as an archive or delete choice. Inside the grace period, a
     * cancel leaves everything as it is. Manual remediation returns false, and any unrecognised
     * choice sets the error state.
     */
    static boolean remediateServerStorage(VaultletMailFrame frame, ServerStorageMgrJDialog dialog, int quotaCount, long quotaBytes)
            throws OperationCanceledException {
        boolean remediated = false;
        if (dialog.wasCanceled()) {
            // Once the grace period is exceeded, canceling still deletes the excess messages.
            if (dialog.gracePeriodExceeded()) {
                frame.services.logError("User canceled serverStorageMgr when they've got a system overage AND exceededed grace period.  Proceeding to DELETE all excess msgs..");
                remediated = frame.deleteExcessMessages(frame.storageQuota, frame.services.getStorageUsage(), quotaCount, quotaBytes);
            } else if (frame.debug) {
                System.out.println("serverStorageMgrJDialog.wasCanceled(), AND user has NOT exceeded grace period.  Doing nothing...");
            }
        } else if (dialog.isArchiveSelected()) {
            // Archiving is honoured only for gold accounts; otherwise nothing is archived and the
            // error state is set.
            if (frame.services.isGoldAccount()) {
                remediated = frame.archiveExcessMessages(dialog, frame.storageQuota, quotaBytes);
            } else {
                frame.services.setErrorState(true);
                frame.services.logError("ServerResourceMgrException: How does a non-gold account end up with automagic archiving of excess msgs?");
            }
        } else if (dialog.isDeleteSelected()) {
            remediated = frame.deleteExcessMessages(frame.storageQuota, frame.services.getStorageUsage(), quotaCount, quotaBytes);
        } else if (dialog.isManualSelected()) {
            if (frame.debug) {
                System.out.println("User selected manual remediation of excess messages...");
            }
        } else {
            frame.services.setErrorState(true);
            frame.services.logError("ElseCaseException: Else case encountered in doConditionalResourceCheckAndRemediation(...)");
        }
        return remediated;
    }

    /**
     * Pending only while the challenge has not succeeded and its expiration is above zero. A zero
     * or negative expiration never counts as pending. The frame's current mail must be set.
     */
    static boolean isChallengePending(VaultletMailFrame frame, VaultletMailData data) {
        if (!frame.currentMailData.getChallengeSuccessful() && frame.currentMailData.getChallengeExpirationMillis() > 0L) {
            return true;
        }
        return false;
    }

    /**
     * A mail without extended properties gets a new set. The time is stored as a decimal string,
     * so 1500 millis becomes "1500", and the set is written back so a newly created one is
     * attached.
     */
    static void setTrashDate(VaultletMailFrame frame, VaultletMailData data, long millis) {
        Properties extendedProperties = data.getExtendedProperties();
        if (extendedProperties == null) {
            extendedProperties = new Properties();
        }
        extendedProperties.setProperty("date.put.in.trash.millis", "" + millis);
        data.setExtendedProperties(extendedProperties);
    }

    /**
     * In-memory removals happen before the stored copy is deleted. If metaData.delete() throws
     * IOException, the message has already left the candidate list, the table and the node.
     * Removing metadata that is not in the list is a no-op.
     */
    static void removeDeletionCandidate(VaultletMailFrame frame, VaultletMailTableModel model, VaultletMailBlankNode node,
            VaultletMailMetaData2 metaData, ArrayList candidates, boolean deleteStored) throws IOException {
        if (frame.debug) {
            System.out.println("Attempting to remove metadata [" + metaData.getMessageId()
                    + "] from backingDeletionCandidateList.size() [" + candidates.size() + "]");
        }
        candidates.remove(metaData);
        model.removeMessage(metaData, false);
        // Only data nodes keep their own message list; other node kinds rely on the table model
        // alone.
        if (node instanceof VaultletMailDataNode) {
            VaultletMailDataNode dataNode = (VaultletMailDataNode) node;
            dataNode.setDebug(frame.debug);
            dataNode.removeMessage(metaData);
        }
        if (deleteStored) {
            metaData.delete();
        }
    }

    /**
     * invokeAndWait blocks the caller until the node update has run on the event dispatch thread.
     * It must not be called from that thread, because Swing then throws an Error, which the catch
     * below does not handle. Interruption and failures inside the updater are only logged, so the
     * caller cannot tell whether the node was refreshed.
     */
    static void updateNodeNow(VaultletMailFrame frame, DefaultTreeModel model, DefaultMutableTreeNode node) {
        if (frame.debug) {
            System.out.println("updateNodeNow called for node [" + node.toString() + "]");
        }
        try {
            SwingUtilities.invokeAndWait(new TreeNodeUpdater(frame, model, node));
            return;
        } catch (Exception e) {
            frame.services.logException("updateNodeNow(...): Unable to perform a fsck'ing SwingUtilities.invokeLater() call", e);
            return;
        }
    }

    /**
     * Any exception, including a missing current mail, is swallowed. A failure partway through
     * leaves the later steps undone, and the server status is set last.
     */
    static void selfDestructCurrentlyDisplayedMail(VaultletMailFrame frame, long mailId) {
        if (frame.debug) {
            System.out.println("selfDestructCurrentlyDisplayedMail() called...");
        }
        try {
            // Row and id are captured before closing the mail, since closing and clearing the
            // display may change the frame's selection state.
            int row = frame.selectedRow;
            long id = frame.currentMailData.getId();
            // only the mail that is still on display is destroyed
            if (mailId != id) {
                return;
            }
            frame.closeCurrentMail();
            frame.clearMailDisplay();
            frame.tableModel.removeRow(row, false);
            frame.updateNode(frame.treeModel, frame.selectedNode);
            frame.mailServiceProxy.setStatus(id, 504);
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * The loader is built once and reused on later calls. Calling run() blocks the caller until
     * loading finishes.
     */
    static void loadAddressBook(VaultletMailFrame frame) {
        if (frame.addressBookLoader == null) {
            frame.addressBookLoader = frame.new ThreadedAddressBookLoader(frame);
        }
        frame.addressBookLoader.setPriority(10);
        // runs on the calling thread
        frame.addressBookLoader.run();
    }

    /**
     * A new loader is made on every call and started on its own thread, so this returns at once.
     */
    static void startLocalMailLoader(VaultletMailFrame frame) {
        ThreadedLocalMailLoader loader = frame.new ThreadedLocalMailLoader();
        loader.setPriority(1);
        loader.start();
    }
}
