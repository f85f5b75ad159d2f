package com.lannotia.vaultletsuite.vsmgr.j2se;

import com.lannotia.lib.gui.SearchableJTextField;
import com.lannotia.lib.gui.SearchableJTextFieldIF;
import com.lannotia.lib.moonbounce.digests.DigestUtils;
import com.lannotia.lib.os.BareBonesBrowserLaunch;
import com.lannotia.lib.os.BrowserLaunchException;
import com.lannotia.vaultletsuite.ejb.interfaces.VaultletMailData;
import com.lannotia.vaultletsuite.exceptions.OperationCanceledException;
import com.lannotia.vaultletsuite.interfaces.PromptableGuiIF;
import com.lannotia.vaultletsuite.rpc.KSoapUserMgrServiceProxy;
import com.lannotia.vaultletsuite.vaultletmail.ContentFormatter;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailMetaData2;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailSerializer;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailUtils;
import com.lannotia.vaultletsuite.vsmgr.j2se.utils.ThreadedFileDecryptor;
import com.lannotia.vaultletsuite.vsmgr.j2se.utils.ThreadedFileDecryptorCallbackIF;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.MessageFilter;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.SearchableAddressFieldIconSelector;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailBlankNode;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailClientUtils;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailDataNode;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailFilterNode;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailTableModel;
import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.ResourceBundle;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.border.Border;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.bouncycastle.util.encoders.Base64;
import org.xml.sax.SAXException;

/**
 * The mail window: it builds the remote and local folder tree, renders messages and attachments,
 * and receives callbacks from background file decryption.
 */
public class VaultletMailFrame extends VaultletSuiteJFrame implements SearchableJTextFieldIF,
        PromptableGuiIF, ThreadedFileDecryptorCallbackIF {
    ContentFormatter contentFormatter;

    ResourceBundle resourceBundle2 = null;
    boolean autoSelect = true;
    boolean busy2 = false;
    boolean autoRefresh2 = true;
    boolean busy3 = false;
    boolean attachmentsIdle = true;
    boolean deletable = false;
    boolean highPriority = false;
    private boolean busy5 = false;
    boolean refreshing = false;

    Hashtable cache = null;

    BasicServicesMgr services = null;

    VaultletMailBlankNode rootNode = null;
    VaultletMailBlankNode currentNode = null;
    VaultletMailBlankNode remoteNode = null;
    VaultletMailBlankNode localRootNode = null;
    VaultletMailBlankNode attachmentsNode = null;
    VaultletMailBlankNode trashNode = null;
    VaultletMailBlankNode cacheOutboxNode = null;

    VaultletMailDataNode currentDataNode = null;
    VaultletMailDataNode currentNode2 = null;
    VaultletMailDataNode archiveDataNode = null;

    VaultletMailBlankNode archiveNode = null;
    VaultletMailBlankNode localSentNode = null;
    VaultletMailBlankNode blankNode = null;

    VaultletMailDataNode localReceiptsNode = null;

    VaultletMailFilterNode inboxFilterNode = null;
    VaultletMailFilterNode sentFilterNode = null;
    VaultletMailFilterNode draftsFilterNode = null;
    VaultletMailFilterNode archiveFilter = null;
    VaultletMailFilterNode archiveFilterNode = null;
    VaultletMailFilterNode allFilterNode = null;

    SearchableJTextField searchField;
    SearchableAddressFieldIconSelector addressFieldIconSelector;
    private Hashtable nodeCache = null;

    DefaultTreeModel treeModel = null;

    ArrayList currentMessages = null;
    ArrayList allMessages = null;
    ArrayList inboxMessages = null;
    ArrayList undeliveredMessages = null;
    ArrayList draftMessages = null;

    ThreadedMailLoader addressBookDataManager;

    VaultletMailTableModel tableModel = null;
    KSoapUserMgrServiceProxy userMgrProxy;

    private int fontSize = 14;

    final Border emptyBorder = BorderFactory.createEmptyBorder(1, 1, 1, 1);

    private Calendar calendar = Calendar.getInstance();
    private boolean adminMode = false;

    private JButton deleteButton;

    JButton editButton;
    private JButton actionButton2;
    private JComboBox attachmentCombo;
    JEditorPane bodyPane;
    private JLabel attachmentsLabel2;
    JLabel attachmentsLabel;
    JLabel ccLabel;
    JLabel attachmentLabel;
    JLabel dateLabel2;
    JRadioButtonMenuItem normalViewItem;
    JRadioButtonMenuItem compactViewItem;
    JPanel attachmentPanel;
    JPanel headerPanel2;
    JScrollPane listScrollPane;

    JTree folderTree;

    ThreadedAddressBookLoader addressBookLoader;

    /**
     * Constructs the local file for an attachment: the directory, followed by
     * the mail id, a dash and the attachment's file name.
     * @param data the mail the attachment belongs to
     * @param fileName file name of the attachment
     * @param directory directory the file lives in
     * @return the attachment's <code>File</code>
     */
    public final File buildAttachmentFile(final VaultletMailData data,
                                          final String fileName,
                                          final String directory) {
        final long id = data.getId();
        final StringBuffer buffer = new StringBuffer(directory);
        buffer.append(File.separator);
        // The mail id prefix keeps same-named attachments of different mails in separate files.
        buffer.append(id);
        buffer.append("-");
        // Only the last path element of fileName is kept, so the file always lands directly in
        // directory. For example, directory /d, id 42 and name x/r.pdf give /d/42-r.pdf on Unix.
        buffer.append(new File(fileName).getName());
        return new File(buffer.toString());
    }

    private void decryptFile3(
            final File sourceFile,
            final File destinationFile,
            final boolean deleteOriginal,
            final boolean confirmOverwrite) {
        if (debug) {
            System.out.println("decryptFile( sourceFile, destinationFile, deleteOriginalFile ) called");
            System.out.println("sourceFile [" + sourceFile.getAbsolutePath() + "]");
            System.out.println("destinationFile [" + destinationFile.getAbsolutePath() + "]");
        }

        // An empty source file is handled the same way as a missing one. It gets a warning and is
        // deleted, or scheduled for deletion at exit if deleting fails now.
        if (sourceFile.exists() && sourceFile.length() != 0) {
            // Decryption runs on its own low-priority thread. This method returns before it
            // finishes, and the result arrives through onDecryptionComplete.
            final ThreadedFileDecryptor decryptor = new ThreadedFileDecryptor(this,
                    sourceFile, destinationFile, deleteOriginal, services, this);
            decryptor.setDebug6(debug);
            decryptor.setPriority(Thread.MIN_PRIORITY);
            decryptor.setConfirmOverwrite(confirmOverwrite);
            decryptor.start();

            // The stored count goes up when a decryption is started, whatever its outcome.
            int decryptCount = services.getIntAttribute(148, 0);
            services.setIntPreference(148, 1, ++decryptCount);
        } else {
            showWarning(
                    resourceBundle2.getString("vm.decryption.problems.file.not.found.msg"),
                    resourceBundle2.getString("vm.unexpected.results.title"),
                    true);
            if (debug) {
                System.out.println("sourceFile for decryption doesn't exist! [" +
                        sourceFile.getAbsolutePath() + "]");
            }
            if (!sourceFile.delete()) {
                sourceFile.deleteOnExit();
            }
        }
    }

    public final void applyRightToLeft() {

    }

    public final void onDecryptionComplete(final boolean success, final File decryptedFile) {
        if (busy2) {
            try {
                BareBonesBrowserLaunch.openURL("file://" + decryptedFile.getAbsolutePath());
            } catch (BrowserLaunchException ble) {
                showWarning(resourceBundle2.getString("vm.attachment.viewing.problems.msg") + ble.getMessage(),
                        resourceBundle2.getString("vm.attachment.viewing.problems.title"), true);
                return;
            } finally {
                busy2 = false;
            }
        }
    }

    /**
     * Decrypts an attachment and opens it once decryption has completed.
     * @param sourceFile encrypted attachment
     * @param destinationFile destination file for decrypted attachment
     */
    public final void decryptAttachment(final File sourceFile, final File destinationFile) {
        // Set before the decryptor thread starts, so the flag is already true even if decryption
        // finishes before this method returns.
        busy2 = true;
        decryptFile3(sourceFile, destinationFile, false, false);
    }

    /**
     * Constructs the signed URL used to download an attachment of a mail.
     * @param mailId id of the mail
     * @param fileName file name of the attachment
     * @return the download URL
     */
    private String buildAttachmentUrl(long mailId, String fileName)
            throws UnsupportedEncodingException {
        if (debug) {
            System.out.println("buildAttachmentSerializationUrl() called...");
        }

        final long cachedServerTime = userMgrProxy.getCachedServerTime();
        final long userId = services.getAuthenticatedUser2().getUserId();

        // The timestamp goes into the digest as its decimal string, the same text sent in the
        // timestamp parameter. It uses the server time cached by the proxy, not the local clock.
        final byte[] bytes = Long.toString(cachedServerTime).getBytes();
        final SecureRandom random = services.getSecureRandom();
        final byte[] randomBytes = new byte[32];
        random.nextBytes(randomBytes);

        // The digest covers account, timestamp, the 32 random bytes, password hash and user id, in
        // that order. The URL carries every one of these except the password hash.
        final String digest = new String(Base64.encode(DigestUtils.createDigest(
                userMgrProxy.getUserAccount().getBytes(),
                bytes,
                randomBytes,
                userMgrProxy.getPasswordHash(),
                Long.toString(userId).getBytes())));

        if (debug) {
            System.out.println("  account: " + userMgrProxy.getUserAccount());
            System.out.println("timestamp: " + cachedServerTime);
            System.out.println("   random: " + new String(Base64.encode(randomBytes)));
            System.out.println("   digest: " + digest);
        }

        final StringBuffer buffer = new StringBuffer(services.getAttachmentDownloaderUrl());
        buffer.append("?account=");
        buffer.append(URLEncoder.encode(userMgrProxy.getUserAccount(), "UTF-8"));
        buffer.append("&timestamp=");
        buffer.append(Long.toString(cachedServerTime));
        buffer.append("&digest=");
        buffer.append(URLEncoder.encode(digest, "UTF-8"));
        buffer.append("&file=");
        buffer.append(URLEncoder.encode(fileName, "UTF-8"));
        buffer.append("&mailId=");
        buffer.append(mailId);
        buffer.append("&userId=");
        buffer.append(userId);
        buffer.append("&random=");
        // Base64 output can contain '+', '/' and '=', so both the random value and the digest are
        // URL-encoded before being placed in the query string.
        buffer.append(URLEncoder.encode(new String(Base64.encode(randomBytes),
                "UTF-8"), "UTF-8"));

        if (debug) {
            System.out.println("url [" + buffer.toString() + "]");
        }

        return buffer.toString();
    }

    /**
     * The permanent delete runs on a background thread, and only after the user confirms.
     */
    final void deletePermanently() {
        if (
                confirmWithDefault(
                        resourceBundle2.getString("vm.delete.permanently.prompt.msg"),
                        resourceBundle2.getString("vm.delete.permanently.prompt.title"),
                        0, true)) {
            final ThreadedSpamFlashFry fry = new ThreadedSpamFlashFry(this);
            if (highPriority) {
                fry.setPriority(Thread.MIN_PRIORITY);
            } else {
                fry.setPriority(Thread.MAX_PRIORITY);
            }
            fry.start();
        }
    }

    /**
     * The purge runs on a minimum-priority background thread, and only after the user confirms.
     */
    final void purgeTrash() {
        if (askConfirmation(
                resourceBundle2.getString("vm.trashbin.purge.prompt.msg"),
                resourceBundle2.getString("vm.trashbin.purge.prompt.title"))) {
            final ThreadedTrashPurge purge = new ThreadedTrashPurge(this);
            purge.setPriority(Thread.MIN_PRIORITY);
            purge.start();
        }
    }

    /**
     * Resets the view, the message table, the tree selection and the message pane.
     */
    private void prepareForReinitialization2() {
        // Any exception is logged and swallowed, so a failure skips the remaining reset steps
        // without reaching the caller.
        try {
            if (compactViewItem.isSelected()) {
                normalViewItem.setSelected(true);
            }
            if (tableModel != null) {
                tableModel.clearRows();
            }
            folderTree.setSelectionRow(0);

            // A fresh document is created before setText so that style rules from the previous
            // message do not carry over. The font rule then has to be added again; with fontSize
            // 14 it reads "body { font-size: 14pt; }".
            bodyPane.setDocument(new HTMLEditorKit().createDefaultDocument());
            bodyPane.setText("<html><body> &nbsp; </body></html>");

            final String fontRule = "body { font-size: " +
                    fontSize + "pt; }";
            ((HTMLDocument) bodyPane.getDocument()).getStyleSheet().addRule(fontRule);
        } catch (Exception e) {
            services.logException("Problems running prepareForReinitialization()", e);
        }
    }

    final void disposeAddressBookDataManager() {
        if (addressBookDataManager != null) {
            // The field is cleared after cancel, so repeated calls do nothing.
            addressBookDataManager.cancel();
            addressBookDataManager = null;
        }
    }

    final void buildFolderTree() {
        // These flags are reset on every rebuild, before any node exists.
        deletable = false;
        highPriority = false;
        autoSelect = false;

        nodeCache = new Hashtable(31);

        rootNode = new VaultletMailBlankNode(services.getFullUserAddress(),
                resourceBundle2.getString("vm.tree.root.node.tooltip"));
        rootNode.setPrimaryIcon("Folder16.png");
        rootNode.setBold(false);
        rootNode.hideCount(false);

        remoteNode = new VaultletMailBlankNode(
                resourceBundle2.getString("vm.tree.remote.node.label"),
                resourceBundle2.getString("vm.tree.remote.node.tooltip"));
        remoteNode.setBold(false);
        remoteNode.setPrimaryIcon("World16.png");
        remoteNode.hideCount(false);

        localRootNode = new VaultletMailBlankNode(
                resourceBundle2.getString("vm.tree.local.node.label"),
                resourceBundle2.getString("vm.tree.local.node.tooltip"));
        localRootNode.hideCount(false);

        // The first matching branch wins; a computer matching none of these storage setups gets
        // the generic drive icon.
        if (services.isMainComputer() && services.isNoRemovableDrivesStrategy()) {
            localRootNode.setPrimaryIcon("HomeHardDrive16.png");
        } else if (services.isMainComputer() && services.isUsePortableDrivesStrategy()) {
            localRootNode.setPrimaryIcon("HomeUsb16.png");
        } else if (services.isRoamingComputer() && services.isUsePortableDrivesStrategy()) {
            localRootNode.setPrimaryIcon("RoamingUsb16.png");
        } else {
            localRootNode.setPrimaryIcon("Drive16.png");
        }

        localRootNode.setBold(false);
        // JTree shows node tooltips only after it is registered with the ToolTipManager.
        ToolTipManager.sharedInstance().registerComponent(folderTree);

        // remote inbox
        attachmentsNode = new VaultletMailBlankNode(
                resourceBundle2.getString("vm.tree.remote.inbox.node.label"),
                resourceBundle2.getString("vm.tree.remote.inbox.node.tooltip"));
        attachmentsNode.setPrimaryIcon("Inbox16.png");
        attachmentsNode.setSecondaryIcon("InboxDisabled16.png");
        attachmentsNode.setBold(true);
        attachmentsNode.setUsePrimaryIcon(false);
        remoteNode.add(attachmentsNode);

        // remote sent
        cacheOutboxNode = new VaultletMailBlankNode(resourceBundle2.getString("vm.tree.remote.sent.node.label"),
                resourceBundle2.getString("vm.tree.remote.sent.node.tooltip"));
        cacheOutboxNode.setPrimaryIcon("SendMail16.png");
        cacheOutboxNode.setSecondaryIcon("SendMailDisabled16.png");
        cacheOutboxNode.setUsePrimaryIcon(false);
        cacheOutboxNode.setBold(true);
        remoteNode.add(cacheOutboxNode);

        //remote trash
        trashNode = new VaultletMailBlankNode(
                resourceBundle2.getString("vm.tree.remote.trash.node.label"),
                resourceBundle2.getString("vm.tree.remote.trash.node.tooltip"));
        trashNode.setPrimaryIcon("Trash16.png");
        trashNode.setSecondaryIcon("TrashDisabled16.png");
        trashNode.setUsePrimaryIcon(false);
        trashNode.setBold(true);
        remoteNode.add(trashNode);

        // remote receipts
        currentDataNode = new VaultletMailDataNode(resourceBundle2.getString("vm.tree.remote.receipts.node.label"),
                inboxMessages, treeModel);
        currentDataNode.setPrimaryIcon("Receipt16.png");
        currentDataNode.setSecondaryIcon("ReceiptDisabled16.png");
        currentDataNode.setUsePrimaryIcon(false);
        currentDataNode.setBold(false);
        currentDataNode.setSubtitle(
                resourceBundle2.getString("vm.tree.remote.receipts.node.tooltip"));
        remoteNode.add(currentDataNode);

        // undelivered
        currentNode2 = new VaultletMailDataNode(resourceBundle2.getString("vm.tree.remote.undelivered.node.label"),
                undeliveredMessages,
                treeModel);
        currentNode2.setPrimaryIcon("Clock16.png");
        currentNode2.setSecondaryIcon("ClockDisabled16.png");
        currentNode2.setUsePrimaryIcon(false);
        currentNode2.setSubtitle(resourceBundle2.getString("vm.tree.remote.undelivered.node.tooltip"));
        remoteNode.add(currentNode2);

        // spamchallenged
        archiveDataNode = new VaultletMailDataNode(
                resourceBundle2.getString("vm.tree.remote.spamchallenged.node.label"),
                allMessages, treeModel);
        archiveDataNode.setPrimaryIcon("Unknown16.png");
        archiveDataNode.setSecondaryIcon("UnknownDisabled16.png");
        archiveDataNode.setUsePrimaryIcon(false);
        archiveDataNode.setSubtitle(
                resourceBundle2.getString("vm.tree.remote.spamchallenged.node.tooltip"));
        remoteNode.add(archiveDataNode);

        // Local Inbox
        archiveNode = new VaultletMailBlankNode(
                resourceBundle2.getString("vm.tree.local.archived.node.label"),
                resourceBundle2.getString("vm.tree.local.archived.node.tooltip"));
        archiveNode.setSecondaryIcon("InboxDisabled16.png");
        archiveNode.setPrimaryIcon("Inbox16.png");
        archiveNode.setBold(true);
        archiveNode.setUsePrimaryIcon(false);
        localRootNode.add(archiveNode);

        // Local Send
        localSentNode = new VaultletMailBlankNode(
                resourceBundle2.getString("vm.tree.local.sent.node.label"),
                resourceBundle2.getString("vm.tree.local.sent.node.tooltip"));
        localSentNode.setSecondaryIcon("SendMailDisabled16.png");
        localSentNode.setPrimaryIcon("SendMail16.png");
        localSentNode.setBold(true);
        localSentNode.setUsePrimaryIcon(false);
        localRootNode.add(localSentNode);

        // Local Trash
        blankNode = new VaultletMailBlankNode(
                resourceBundle2.getString("vm.tree.local.trash.node.label"),
                resourceBundle2.getString("vm.tree.local.trash.node.tooltip"));
        blankNode.setSecondaryIcon("TrashDisabled16.png");
        blankNode.setPrimaryIcon("Trash16.png");
        blankNode.setBold(true);
        blankNode.setUsePrimaryIcon(false);
        localRootNode.add(blankNode);

        // Local Receipts
        localReceiptsNode = new VaultletMailDataNode(
                resourceBundle2.getString("vm.tree.local.receipts.node.label"),
                draftMessages, treeModel);
        localReceiptsNode.setSecondaryIcon("ReceiptDisabled16.png");
        localReceiptsNode.setPrimaryIcon("Receipt16.png");
        localReceiptsNode.setBold(false);
        localReceiptsNode.setUsePrimaryIcon(false);
        localReceiptsNode.setSubtitle(resourceBundle2.getString("vm.tree.local.receipts.node.tooltip"));
        localRootNode.add(localReceiptsNode);

        final String enabledName = resourceBundle2.getString("vm.tree.filter.node.label");
        final String disabledName = resourceBundle2.getString("vm.tree.filter.node.off.label");

        // sort order: next year followed by "13"
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The digits are joined as strings, so the result equals (year + 1) * 100 + 13. Month 13
        // does not exist, so this value is larger than any yyyyMM value up to the end of next
        // year.
        final int sortOrder = Integer.parseInt("" + (calendar.get(Calendar.YEAR) + 1) +
                "13");

        inboxFilterNode = new VaultletMailFilterNode(enabledName, disabledName);
        inboxFilterNode.setSubtitle(
                resourceBundle2.getString("vm.tree.remote.inbox.filter.node.tooltip"));

        // Each folder filter is created with its own id. The sender type is 0 for inbox, 1 for
        // sent and 2 for trash, in both the remote and local branches.
        final MessageFilter inboxFilter = VaultletMailClientUtils.createMessageFilter(services, calendar,
                153);
        inboxFilter.setSenderType(0);
        inboxFilterNode.setFilter(inboxFilter);
        inboxFilterNode.setSortOrder(sortOrder);
        attachmentsNode.add(inboxFilterNode);

        sentFilterNode = new VaultletMailFilterNode(enabledName, disabledName);
        sentFilterNode.setSubtitle(
                resourceBundle2.getString("vm.tree.remote.sent.filter.node.tooltip"));

        final MessageFilter sentFilter = VaultletMailClientUtils.createMessageFilter(services, calendar,
                154);
        sentFilter.setSenderType(1);
        sentFilterNode.setFilter(sentFilter);
        sentFilterNode.setSortOrder(sortOrder);
        cacheOutboxNode.add(sentFilterNode);

        // Attached under the remote trash node, with the trash filter and sender type 2.
        draftsFilterNode = new VaultletMailFilterNode(enabledName, disabledName);
        draftsFilterNode.setSubtitle(
                resourceBundle2.getString("vm.tree.remote.trash.filter.node.tooltip"));

        final MessageFilter trashFilter = VaultletMailClientUtils.createMessageFilter(services, calendar,
                155);
        trashFilter.setSenderType(2);
        draftsFilterNode.setFilter(trashFilter);
        draftsFilterNode.setSortOrder(sortOrder);
        trashNode.add(draftsFilterNode);

        archiveFilter = new VaultletMailFilterNode(enabledName, disabledName);
        archiveFilter.setSubtitle(
                resourceBundle2.getString("vm.tree.local.inbox.filter.node.tooltip"));
        final MessageFilter localInboxFilter = VaultletMailClientUtils.createMessageFilter(services,
                calendar, 156);
        localInboxFilter.setSenderType(0);
        archiveFilter.setFilter(localInboxFilter);
        archiveFilter.setSortOrder(sortOrder);
        archiveNode.add(archiveFilter);

        archiveFilterNode = new VaultletMailFilterNode(enabledName, disabledName);
        archiveFilterNode.setSubtitle(
                resourceBundle2.getString("vm.tree.local.sent.filter.node.tooltip"));
        final MessageFilter localSentFilter = VaultletMailClientUtils.createMessageFilter(services,
                calendar, 157);
        localSentFilter.setSenderType(1);
        archiveFilterNode.setFilter(localSentFilter);
        archiveFilterNode.setSortOrder(sortOrder);
        localSentNode.add(archiveFilterNode);

        allFilterNode = new VaultletMailFilterNode(enabledName, disabledName);
        allFilterNode.setSubtitle(
                resourceBundle2.getString("vm.tree.local.trash.filter.node.tooltip"));
        final MessageFilter localTrashFilter = VaultletMailClientUtils.createMessageFilter(services, calendar,
                158);
        localTrashFilter.setSenderType(2);
        allFilterNode.setFilter(localTrashFilter);
        allFilterNode.setSortOrder(sortOrder);
        blankNode.add(allFilterNode);

        rootNode.add(remoteNode);
        // The local branch is attached only when archives are usable, but its nodes and filters
        // are built regardless.
        if (services.canUseArchives()) {
            rootNode.add(localRootNode);
        }

        // The new model replaces the old tree in one step. Node order under each parent follows
        // the order of the add calls above.
        treeModel = new DefaultTreeModel(rootNode);
        folderTree.setModel(treeModel);

        folderTree.scrollPathToVisible(new TreePath(archiveDataNode.getPath()));

        folderTree.expandPath(new TreePath(localRootNode.getPath()));
    }

    final void clearRenderedMessageAndAttachments() {
        if (busy && debug) {
            System.out.println("clearRenderedMessageAndAttachmentsList() called...");
        }

        // The message pane is left as it is while the root node is current. The combo box,
        // buttons, scope controls and font controls are reset in every case.
        if (currentNode != rootNode) {
            refreshing = false;
            listScrollPane.getViewport().setBackground(Color.WHITE);

            bodyPane.setBorder(emptyBorder);
            try {
                if (
                        !bodyPane.getText().trim().equalsIgnoreCase("<html><body> &nbsp; </body></html>")) {
                    bodyPane.setDocument(new HTMLEditorKit().createDefaultDocument());
                    bodyPane.setText("<html><body> &nbsp; </body></html>");
                    try {
                        final String fontRule = "body { font-size: " +
                                fontSize + "pt; }";
                        ((HTMLDocument) bodyPane.getDocument()).getStyleSheet().addRule(fontRule);
                    } catch (Exception e) {
                        services.logException(
                                "Unable to reset user's preferred font size in clearRenderedMessageAndAttachmentsList()",
                                e);
                    }
                }
            } catch (Exception e) {
                services.logException("Unable to clear VaultletMail msg window", e);
            }
        }

        // The model is replaced only when the combo box has items, which avoids needless model
        // events for an already empty list.
        if (attachmentCombo.getItemCount() > 0) {
            attachmentCombo.setModel(new DefaultComboBoxModel());
        }

        setButtonsEnabled(false);
        resetScopeControls();

        // Font controls are disabled because there is no rendered message to resize.
        setResetFontEnabled(false);
        setDecreaseFontEnabled(false);
        setIncreaseFontEnabled(false);

        if (busy && debug) {
            System.out.println("clearRenderedMessageAndAttachmentsList() called... Done!");
        }
    }

    final void setButtonsEnabled(boolean enabled) {
        attachmentsLabel2.setEnabled(enabled);
        attachmentCombo.setEnabled(enabled);
        actionButton2.setEnabled(enabled);
        editButton.setEnabled(enabled);
        deleteButton.setEnabled(enabled);
    }

    final void resetScopeControls() {
        attachmentPanel.setVisible(false);

        // The label text is set here even though the label is hidden below, so it is correct
        // whenever the label is shown again.
        if (adminMode) {
            ccLabel.setText(resourceBundle2.getString("vm.scopecontrolled.alert"));
        } else {
            ccLabel.setText(resourceBundle2.getString("vmc.scope.control.on.text"));
        }

        ccLabel.setVisible(false);
        headerPanel2.setVisible(false);
        dateLabel2.setVisible(false);
        attachmentLabel.setVisible(false);
        attachmentsLabel.setVisible(false);
    }

    /**
     * Deserializes raw messages, caches them, and merges them with already built metadata into one
     * list sorted by VaultletMailUtils.sortList. For example, 3 raw entries, one of which fails to
     * parse, plus 2 old entries give 4 merged entries. Exceptions other than SAXException and
     * IOException from an entry propagate.
     */
    private ArrayList mergeMetadataIntoNonChronoNode2(String folder,
                                                     ArrayList uninstantiatedList,
                                                     ArrayList oldList,
                                                     long mailId, String userId)
            throws OperationCanceledException, IOException {
        if (debug) {
            System.out.println("mergeMetadataIntoNonChronoNode() called...");
            if (uninstantiatedList != null) {
                System.out.println("uninstantiatedArrayList.size() [" + uninstantiatedList.size() + "]");
            } else {
                System.out.println("uninstantiatedArrayList == null!");
                uninstantiatedList = new ArrayList(0);
            }
            if (oldList != null) {
                System.out.println("oldList.size() [" + oldList.size() + "]");
            } else {
                System.out.println("oldList == null!");
                oldList = new ArrayList(0);
            }
        }
        // The capacity is the largest possible result, reached when every raw entry deserializes.
        final ArrayList mergedList = new
                ArrayList(uninstantiatedList.size() + oldList.size());

        for (int i = 0; i < uninstantiatedList.size(); i++) {
            try {
                final VaultletMailMetaData2 data = new VaultletMailMetaData2(
                        VaultletMailSerializer.deserialize((byte[]) uninstantiatedList.get(i)),
                        mailId, userId, folder, true, true);

                // The cache is keyed by mail id; a message whose id is already cached replaces the
                // earlier entry.
                cache.put(new Long(data.getId()), data);
                if (busy && debug) {
                    System.out.println("merging currentInsertionCandidate [" + data.getId() +
                            "] " + "into backing arraylist");
                }
                mergedList.add(data);
            } catch (SAXException se) {
                services.logException(
                        "SAXException: problems deserializing SPAM(?), but we're catching and dealing with it", se);
                handleInvalidUnicode((byte[]) uninstantiatedList.get(i));
            } catch (IOException ioe) {
                services.logException("IOException: problems deserializing message", ioe);
                System.out.println(
                        "Problematic serialized bytes [" + new String((byte[]) uninstantiatedList.get(i)) + "]");
                showWarning(resourceBundle2.getString("vm.unable.to.deserialize.mail.msg"),
                        resourceBundle2.getString("vm.unable.to.deserialize.mail.title"),
                        true);
            } finally {
                // The raw slot is nulled in finally, so it is released even when deserialization
                // fails. After the first loop uninstantiatedList holds only nulls.
                uninstantiatedList.set(i, null);
            }
        }

        // Old entries are moved, not copied: each slot is nulled and the list is cleared, so the
        // caller's oldList is empty on return.
        for (int i = 0; i < oldList.size(); i++) {
            mergedList.add((VaultletMailMetaData2) oldList.get(i));
            oldList.set(i, null);
        }

        oldList.clear();

        return VaultletMailUtils.sortList(mergedList);
    }
}
