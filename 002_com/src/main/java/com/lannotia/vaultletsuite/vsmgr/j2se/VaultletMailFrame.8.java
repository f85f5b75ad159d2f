package com.lannotia.vaultletsuite.vsmgr.j2se;

import com.lannotia.lib.gui.SearchableJTextField;
import com.lannotia.lib.gui.SearchableJTextFieldIF;
import com.lannotia.lib.io.IOUtil;
import com.lannotia.lib.moonbounce.wipers.ArrayWiper;
import com.lannotia.lib.os.BareBonesBrowserLaunch;
import com.lannotia.vaultletsuite.VaultletSuiteVars;
import com.lannotia.vaultletsuite.ejb.interfaces.VaultletMailData;
import com.lannotia.vaultletsuite.exceptions.OperationCanceledException;
import com.lannotia.vaultletsuite.interfaces.PromptableGuiIF;
import com.lannotia.vaultletsuite.rpc.KSoapVaultletMailServiceProxy;
import com.lannotia.vaultletsuite.vaultletmail.Attachment;
import com.lannotia.vaultletsuite.vaultletmail.ContentFormatter;
import com.lannotia.vaultletsuite.vaultletmail.SpecialDeliveryMsg;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailMetaData2;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailUtils;
import com.lannotia.vaultletsuite.vsmgr.j2se.utils.ThreadedFileDecryptorCallbackIF;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.AddressBookDataManager;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.SearchableAddressFieldIconSelector;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailBlankNode;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailComposerFrame;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailDataNode;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailFilterNode;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailTableModel;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.bouncycastle.util.encoders.Base64;

public class VaultletMailFrame extends VaultletSuiteJFrame implements SearchableJTextFieldIF, PromptableGuiIF, ThreadedFileDecryptorCallbackIF{
  ContentFormatter contentFormatter;
  ResourceBundle resourceBundle2 = null;
  boolean autoSelect = true;
  boolean busy2 = false;
  boolean attachmentsIdle = true;
  boolean busy4 = false;
  boolean highPriority = false;
  boolean autoRefresh3 = true;
  boolean composing4 = false;
  boolean refreshing = false;
  BasicServicesMgr services = null;

  private String[] columnNames;

  VaultletSuiteMgr suiteMgr = null;

  VaultletMailBlankNode rootNode = null;
  VaultletMailBlankNode currentNode = null;
  VaultletMailBlankNode attachmentsNode = null;
  VaultletMailBlankNode trashNode = null;
  VaultletMailBlankNode cacheOutboxNode = null;
  VaultletMailDataNode currentDataNode = null;
  VaultletMailDataNode archiveDataNode = null;
  VaultletMailBlankNode archiveNode = null;
  VaultletMailBlankNode cacheNode = null;
  VaultletMailBlankNode blankNode = null;
  VaultletMailDataNode localReceiptsNode = null;

  VaultletMailFilterNode inboxFilterNode = null,
      sentFilterNode = null,
      draftsFilterNode = null,
      archiveFilterNode = null,
      allFilterNode = null;

  SearchableJTextField searchField;
  SearchableAddressFieldIconSelector recipientSelector;
  DefaultTreeModel treeModel = null;
  ArrayList inboxMessages = null,
      pendingMessages = null;

  VaultletMailData currentMail = null;
  ArrayList selectedMessages = null;
  VaultletMailMetaData2 currentMetaData = null;

  //Message Table Stuff
  VaultletMailTableModel tableModel = null;

  KSoapVaultletMailServiceProxy mailServiceProxy;
  AddressBookDataManager addressBookManager = null;
  boolean composing3 = false;
  String cacheDirectory;
  private Vector composerFrames = new Vector(3);


  //Special Delivery Stuff
  SpecialDeliveryMsg specialDeliveryMsg = null;

  private boolean attachmentsHidden = false;

  private JButton deleteButton;
  JButton editButton;
  private JButton actionButton2;
  private JComboBox attachmentCombo;
  private JRadioButtonMenuItem filterOffItem;
  private JRadioButtonMenuItem askOnExitItem;

  JTable messageTable;

  int exitAction = 0;

  private boolean loadingAddresses = false;

  VaultletMailFrame.ThreadedAddressBookLoader addressBookLoader;

  /**
   * Warns the user, then clears the folder tree and deletes the cached mail files. If that
   * deletion fails or is cancelled, the user is told why and the session logs off and exits. Every
   * path returns true, and any other Throwable is caught here.
   */
  final boolean reloadCache() throws IOException, OperationCanceledException {
    this.showWarning(resourceBundle2.getString("vm.cache.synchronization.problems.need.to.reload.msg"),
                     resourceBundle2.getString("vm.cache.synchronization.problems.title"), true);
    try {
      try {
        rootNode.removeAllChildren();
        deleteMailFiles();
        busy4 = false;
      }
      catch (IOException e1) {
        showWarning(resourceBundle2.getString("vm.cache.synchronization.problems.need.to.exit.vm.msg"),
                         resourceBundle2.getString("vm.cache.synchronization.problems.title"), true);
        services.doLogoffAndExit2();
        return true;
      }
      catch (OperationCanceledException e2) {
        Object[] messageArguments = {
            services.getUserAccount(),
            services.getEmailDomain()
        };
        showWarning(MessageFormat.format(resourceBundle2.
                                                  getString("vm.cache.synchronization.problems.need.to.exit.vm.and.manually.delete.cache.msg"), messageArguments),
                         resourceBundle2.getString("vm.cache.synchronization.problems.title"), true);
        services.doLogoffAndExit2();
        return true;
      }
    }
    catch (Throwable t) {
      return true;
    }
    return true;
  }

  /**
   * Types 2 and 5 can always be archived. Type 0 can be archived only when its recipient matches
   * cacheDirectory, ignoring case, and it is not constrained. For type 0, getRecipient() must be
   * non-null to reach the comparison.
   */
  private boolean canArchive(VaultletMailMetaData2 tempMdObj) {
    if (tempMdObj.getTypeId() == 2 ||
        tempMdObj.getTypeId() == 5) {
      return true;
    }else if (tempMdObj.getTypeId() == 0 &&
             tempMdObj.getRecipient().equalsIgnoreCase(cacheDirectory) &&
             !tempMdObj.isConstrained()) {
      return true;
    }
    return false;
  }

  /**
   * Filters selectedMessages in place, keeping only status ids 301-304 and 103, then approves the
   * rest on a background thread. For example, statuses [301, 200, 103] leave [301, 103].
   */
  final void approveSelectedMessages() {
    VaultletMailMetaData2 tempMdObj;
    int i = 0;
    while (i < selectedMessages.size()) {
      tempMdObj = (VaultletMailMetaData2) selectedMessages.get(i);
      if (this.debug) {
        System.out.println("canApprove() called for a msg w/ statusId [" + tempMdObj.getStatusId() + "]");
      }
      boolean isApprovable =
          (tempMdObj.getStatusId() == 301 ||
           tempMdObj.getStatusId() == 302 ||
           tempMdObj.getStatusId() == 303 ||
           tempMdObj.getStatusId() == 304 ||
           tempMdObj.getStatusId() == 103);
      if (!isApprovable) {
        if (this.debug) {
          System.out.println("CANNOT approve currently selected tempMdObj [" + tempMdObj + "]");
        }
        // remove() shifts later elements down, so i must not advance here or the next message
        // would be skipped.
        selectedMessages.remove(i);
      }
      else {
        if (this.debug) {
          System.out.println("currently selected tempMdObj [" + tempMdObj + "] is APPROVABLE");
        }
        i++;
      }
    }
    // With nothing approvable, only the table selection is cleared and no thread is started.
    if (selectedMessages.size() == 0) {
      if (this.debug) {
        System.out.println("bailing from beginThreadedMultipleMessageApproval(), as there are 0 approvable messages to process");
      }
      messageTable.clearSelection();
      return;
    }
    // composing3 is set before the worker starts so the flag is already visible when the thread
    // runs.
    composing3 = true;
    VaultletMailFrame.ThreadedMultipleMessageApproval approve = new VaultletMailFrame.ThreadedMultipleMessageApproval(this);
    if (highPriority) {
      approve.setPriority(Thread.MAX_PRIORITY);
    }
    else {
      approve.setPriority(Thread.MIN_PRIORITY);
    }
    approve.start();
  }

  final void deleteSelectedMessages() {
    if (debug) {
      System.out.println("beginThreadedMultipleMessageDeletion() called...");
    }
    // Print buttons stay disabled while a deletion is under way. This method re-enables them only
    // on the empty-selection return.
    setPrintButtonsEnabled(false);
    for (int i = 0; i < selectedMessages.size(); i++) {
      selectedMessages.get(i);
    }
    if (selectedMessages.size() == 0) {
      messageTable.clearSelection();
      setPrintButtonsEnabled(true);
      return;
    }
    // The whole folder is purged only when the trash (or blank) node is showing and every row is
    // selected. With 5 rows in the trash, selecting 5 purges; selecting 4 deletes those 4 one by
    // one on a worker thread.
    if ( (this.currentNode != this.trashNode &&
        this.currentNode != this.blankNode) ||
        selectedMessages.size() != tableModel.getRowCount()) {
      composing3 = true;
      // Called only on the per-message path, never before purgeTrash().
      decrementOverageAdvisory();
      VaultletMailFrame.ThreadedMultipleMessageDeletion delete = new VaultletMailFrame.ThreadedMultipleMessageDeletion(this);
      if (highPriority) {
        delete.setPriority(Thread.MAX_PRIORITY);
      }
      else {
        delete.setPriority(Thread.MIN_PRIORITY);
      }
      delete.start();
      if (debug) {
        System.out.println("beginThreadedMultipleMessageDeletion() called... DONE!");
      }
    }
    else {
      // every message of the trash (or blank) folder is selected: purge the whole folder
      this.purgeTrash();
    }
  }

  /**
   * New mail goes to the top of the table only while a folder under currentDataNode is displayed.
   * Otherwise it is queued at the front of pendingMessages, so the newest comes first. The tree
   * node is refreshed on the event thread either way.
   */
  public final void addMessage(VaultletMailMetaData2 mdObj) {
    if (currentNode.isNodeAncestor(currentDataNode)) {
      tableModel.insertRow(mdObj, 0, true);
    }
    else {
      pendingMessages.add(0, mdObj);
    }
    updateNodeLater2(this.treeModel, this.currentDataNode);
  }

  public final void sendMessage(VaultletMailMetaData2 metaData)
      throws OperationCanceledException, IOException {
    // Both flags must be set before mergeMetadata so the merge sees the extended file name and
    // date-directory layout.
    metaData.enableExtendedFileName(true);
    metaData.setUseDateDirectories(true);
    ArrayList mdList = new ArrayList(1);
    mdList.add(metaData);
    // Sent mail is merged into the local outbox folder under the sent filter. forwardMessage
    // instead uses the cache root and the archive filter.
    mergeMetadata(services.getLocalVaultletUserRoot(VaultletSuiteVars.OUTBOX_FOLDER), cacheOutboxNode, mdList,
                  sentFilterNode.getFilter());
    updateNodeLater2(this.treeModel, this.cacheOutboxNode);
  }

  public final void forwardMessage(VaultletMailMetaData2 metaData)
      throws OperationCanceledException, IOException  {
    metaData.enableExtendedFileName(true);
    metaData.setUseDateDirectories(true);
    ArrayList mdList = new ArrayList(1);
    mdList.add(metaData);
    mergeMetadata(services.getLocalVaultletCacheRoot(), cacheNode, mdList, archiveFilterNode.getFilter());
    updateNodeLater2(this.treeModel, this.cacheNode);
  }

  /**
   * Attachment viewers are destroyed before hiding. The frame is only hidden, not disposed, so it
   * can be shown again.
   */
  final void hideAndDetach() {
    this.destroyAttachmentViewers2();
    this.setVisible(false);
    this.suiteMgr.onFrameHidden(this);
  }

  final void closeFrame() {
    if (debug) {
      System.out.println("VaultletMailFrame.close() called...");
    }
    // exitAction 0 with no prompt: the trash-purge question is skipped. A cancellation leaves the
    // rest of the close undone and the frame open.
    this.exitAction = 0;
    try {
      closeWithPrompt(false);
    }
    catch (OperationCanceledException e) {
    }
  }

  /**
   * Order matters: viewers and the address book manager are released and open compositions
   * discarded before any cache or address book file is touched.
   */
  public final void closeWithPrompt(boolean prompt) throws OperationCanceledException {
    if (debug) {
      System.out.println("VaultletMailFrame.close( prompt ) called...");
    }
    this.autoSelect = false;
    this.destroyAttachmentViewers2();
    this.disposeAddressBookDataManager();
    VaultletMailComposerFrame composerFrame;
    // Always reads index 0, so the loop ends only once each discardComposition call has shrunk
    // composerFrames.
    while (composerFrames.size() > 0) {
      composerFrame = (VaultletMailComposerFrame) composerFrames.get(0);
      composerFrame.discardComposition(prompt);
    }
    // loadingAddresses is set before the purge starts and is not cleared here, so the trash
    // question is asked at most once. A later call skips straight to the cleanup below.
    if (!loadingAddresses && prompt && !askOnExitItem.isSelected()) {
      loadingAddresses = true;
      int msgsInTrashbin = 0;
      try {
        msgsInTrashbin = this.trashNode.getMessageCount();
      }
      catch (Exception e) {
        services.logException("Problems ascertaining number of msgs in trashbin", e);
      }
      if (debug) {
        System.out.println("msgsInTrashbin [" + msgsInTrashbin + "]");
      }
      if (msgsInTrashbin > 0) {
        // With filterOffItem selected the trash is purged without asking.
        boolean removeAllMessagesFromUIAndCache = (filterOffItem.isSelected()) ?
            true : confirmWithIcon(resourceBundle2.getString(
            "vm.purge.trashbin.before.exiting.prompt.msg"), resourceBundle2.getString(
            "vm.purge.trashbin.before.exiting.prompt.title"),
                                   1, true,
                                   "/com/lannotia/vaultletsuite/vsmgr/j2se/images/Trash48.png");
        if (removeAllMessagesFromUIAndCache) {
          // The exit action and prompt flag are handed to the purge thread so it can finish the
          // close after purging.
          int backupExitAction = this.exitAction;
          boolean backupPrompt = prompt;
          this.prepareForReinitialization2();
          VaultletMailFrame.ThreadedSimplisticTrashPurgeAndCompletionAction purge =
              new VaultletMailFrame.ThreadedSimplisticTrashPurgeAndCompletionAction(this,
              backupExitAction, backupPrompt);
          // Priority 1 equals Thread.MIN_PRIORITY.
          purge.setPriority(1);
          purge.start();
          // Throwing stops this close here, so serialization, cache deletion and dispose below do
          // not run on this path.
          throw new OperationCanceledException(
              "Doing trashbin purge before running completion command [" + this.exitAction + "]...");
        }
      }
    }
    // The address book is written out before the local copy is deleted.
    if (services.isPersistentCachingStrategy() && addressBookManager != null) {
      AddressBookDataManager.serializeIfDirty();
    }
    if (addressBookManager != null) {
      AddressBookDataManager.deleteOutOfSyncLocalCopy();
    }
    try {
      this.emptyCacheDirectory();
    }
    catch (Exception e) {
      if (debug) {
        System.out.println("Unable to clearTempDir(): " + e.getMessage());
      }
    }
    if (debug) {
      System.out.println("basicServicesMgr.isCacheTransient() [" + services.isTransientCachingStrategy () +
                         "]");
    }
    // Transient caching removes the cached mail on close. Without archive rights the address book
    // file is removed too. A failed delete falls back to deleteOnExit.
    if (services.isTransientCachingStrategy()) {
      try {
        this.deleteMailFiles();
      }
      catch (Exception e) {
        if (debug) {
          System.out.println("Unable to clearCache(): " + e.getMessage());
        }
      }
      if (!services.canUseArchives()) {
        try {
          File f = new File(services.getAddressBookPath());
          if (f.exists()) {
            boolean deleted = f.delete();
            if (!deleted) {
              f.deleteOnExit();
            }
          }
        }
        catch (Exception e) {
          if (debug) {
            System.out.println("Unable to clearCache(): " + e.getMessage());
          }
        }
      }
    }
    else {
      try {
        // Persistent caching keeps the files. A failed serialization is ignored so closing still
        // completes.
        AddressBookDataManager.serializeIfDirty();
      }
      catch (Exception e) {}
    }
    // The suite manager is notified before the frame is hidden and disposed.
    this.suiteMgr.onFrameHidden(this);
    this.suiteMgr.onMailFrameClosed(null);
    this.setVisible(false);
    this.dispose();
  }

  @Override
  public final void onStatusBarAction() {
    this.showAccountPaymentDialog(this, services, false);
  }

  public void windowGainedFocus(WindowEvent e) {}

  public void windowLostFocus(WindowEvent e) {}

  /**
   * Filters selectedMessages in place through canArchive, using the same index handling as
   * approveSelectedMessages, then archives on a minimum-priority thread.
   */
  final void archiveSelectedMessages() {
    VaultletMailMetaData2 tempMdObj;
    int i = 0;
    while (i < selectedMessages.size()) {
      tempMdObj = (VaultletMailMetaData2) selectedMessages.get(i);
      if (!this.canArchive(tempMdObj)) {
        if (debug) {
          System.out.println("can't archive currently selected tempMdObj [" + tempMdObj + "]");
        }
        selectedMessages.remove(i);
      }
      else {
        i++;
      }
    }
    if (selectedMessages.size() == 0) {
      messageTable.clearSelection();
      return;
    }
    composing3 = true;
    decrementOverageAdvisory();
    VaultletMailFrame.ThreadedMultipleMessageArchiving archiving =
        new VaultletMailFrame.ThreadedMultipleMessageArchiving(this);
    archiving.setPriority(Thread.MIN_PRIORITY);
    archiving.start();
  }

  /**
   * Tree updates are deferred to the event dispatch thread. A failure is logged, not thrown.
   */
  private void updateNodeLater2(DefaultTreeModel model, DefaultMutableTreeNode node){
    try {
      SwingUtilities.invokeLater( new VaultletMailFrameNodeUpdater( this, model, node ) );
    }
    catch (Exception e) {
      this.services.logException("Unable to perform a fsck'ing SwingUtilities.invokeLater() call in updateNodeLater(...)", e);
    }
  }

  /**
   * With prompt true, nothing happens unless the user confirms.
   */
  final void deleteCurrentAttachment2(boolean prompt) {
    if (debug) {
      System.out.println("deleteCurrentAttachment() called...");
    }
    if (prompt) {
      boolean confirmed = askConfirmation(resourceBundle2.getString(
          "vm.delete.current.attachment.prompt.msg"), resourceBundle2.getString(
          "vm.delete.current.attachment.prompt.title"));
      if (!confirmed) {
        return;
      }
    }
    int selectedIndex = this.attachmentCombo.getSelectedIndex();
    ArrayList attachments = currentMail.getBodyParts();
    try {
      // Attachments of messages under the attachments, outbox-cache or trash nodes are deleted on
      // the server by index. Any other attachment is a local file under the outbox root.
      if ( (currentNode.isNodeAncestor(attachmentsNode)) ||
          (currentNode.isNodeAncestor(cacheOutboxNode)) ||
          (currentNode.isNodeAncestor(trashNode)) ) {
        mailServiceProxy.deleteAttachment(currentMail.getId(), selectedIndex);
      }
      else {  //Get rid of the locally stored attachment file
        Attachment attachment = (Attachment) attachments.get(this.attachmentCombo.getSelectedIndex());
        // The file name suffix comes from the content type, falling back to the attachment's own
        // file name.
        String suffix = VaultletMailUtils.extractAttachmentName(attachment.getAttachmentContentType());
        if (suffix == null) {
          suffix = attachment.getAttachmentFileName();
        }
        File attachFile = buildAttachmentFile(currentMail, suffix, services.getLocalVaultletOutboxRoot());
        boolean successful = attachFile.delete();
        if (!successful) {
          if (debug) {
            System.out.println("unable to purge message id's [" + currentMail.getId() +
                               "] attachment from local file system [" + attachFile.getAbsolutePath() + "]");
          }
          // The file may be locked, so deletion is retried at JVM exit.
          attachFile.deleteOnExit();
        }
      }
      // The body part is removed only after the delete succeeded, then metadata and the attachment
      // list are rebuilt from the changed message. Any exception leaves the list untouched and is
      // shown to the user.
      attachments.remove(selectedIndex);
      currentMetaData.updateFromData(currentMail);
      displayAttachments(currentMail, currentNode);
    }
    catch (Exception e) {
      services.logException("Unable to delete current attachment", e);
      showMessage(resourceBundle2.getString("vm.delete.current.attachment.problems.msg") + e.getMessage(),
                  resourceBundle2.getString("vm.delete.current.attachment.problems.title"));
    }
  }

  /**
   * Both buttons start disabled and are recomputed. They stay disabled when no valid attachment is
   * selected or the node is currentDataNode. Delete is enabled only when no special-delivery
   * message is set.
   */
  private void updateAttachmentButtons(VaultletMailData msgObj, VaultletMailBlankNode node) {
    int selectedIndex = this.attachmentCombo.getSelectedIndex();
    boolean actionButtonEnabled = false;
    boolean editButtonEnabled = false;
    this.actionButton2.setEnabled(false);
    this.editButton.setEnabled(false);
    deleteButton.setEnabled(specialDeliveryMsg == null);
    ArrayList attachments = msgObj.getBodyParts();
    Attachment currentAttachment = null;
    if (msgObj != null && selectedIndex >= 0 && attachments != null &&
        selectedIndex < attachments.size() && node != this.currentDataNode) {
      if (debug) {
        System.out.println("selectedIndex [" + selectedIndex + "]");
      }
      try {
        currentAttachment = (Attachment) attachments.get(selectedIndex);
        // A constrained message allows the action only for text, message/rfc, RTF, JPEG, GIF and
        // PNG, and for PDF only for paid subscribers.
        if (currentAttachment != null && VaultletMailMetaData2.isConstrainedMessage(msgObj) &&
            specialDeliveryMsg == null) {
          String attachmentContentType = currentAttachment.getAttachmentContentType().toLowerCase();
          if (attachmentContentType.indexOf("text/") == 0 ||
              attachmentContentType.indexOf("message/rfc") == 0 ||
              attachmentContentType.indexOf("application/rtf") == 0 ||
              attachmentContentType.indexOf("image/jpeg") == 0 ||
              attachmentContentType.indexOf("image/jpg") == 0 ||
              attachmentContentType.indexOf("image/gif") == 0 ||
              attachmentContentType.indexOf("image/png") == 0 ||
              (attachmentContentType.indexOf("application/pdf") == 0 &&
               services.isPaidSubscriber())) {
            actionButtonEnabled = true;
          }
        }
        else if (specialDeliveryMsg != null) {
          actionButtonEnabled = false;
        }
        else if (currentAttachment != null && specialDeliveryMsg == null &&
                 !VaultletMailMetaData2.isConstrainedMessage(msgObj)) {
          actionButtonEnabled = true;
        }
        else {
          actionButtonEnabled = false;
        }
      }
      catch (IndexOutOfBoundsException e) {
        //ignore!
      }
      // Type 5 is always editable. Otherwise editing needs an unconstrained message, archive
      // rights and an attachment without a transient key.
      editButtonEnabled = (currentMail.getTypeId() == 5) ||
            (!VaultletMailMetaData2.isConstrainedMessage(msgObj) && services.canUseArchives() &&
             currentAttachment != null && !currentAttachment.isTransientKey());
    }
    this.actionButton2.setEnabled(actionButtonEnabled);
    this.editButton.setEnabled(editButtonEnabled);
  }

  /**
   * Serialization type 0 holds the attachment Base64-encoded and encrypted inside the message.
   * Type 2 is fetched on a background thread when constrained. Any other type can be viewed only
   * when unconstrained.
   */
  final void viewCurrentAttachment2() {
    if (debug) {
      System.out.println("viewCurrentAttachment() called...");
    }
    byte[] decryptedAttachmentBytes = new byte[0];
    ArrayList attachments = currentMail.getBodyParts();
    Attachment attachment = (Attachment) attachments.get(this.attachmentCombo.getSelectedIndex());
    int serializationType = attachment.getAttachmentSerializationType();
    if (serializationType == 0) {
      Attachment finalAttachment = attachment;
      boolean finalRenderInlineFlag = isRenderableInline(finalAttachment);
      String mimeType = viewableContentType(attachment);
      // HTML is shown only after the user confirms rendering it.
      if (mimeType.indexOf("text/html") == 0 && !confirmAttachmentRendering()) {
        return;
      }
      try {
        String finalContentType = mimeType;
        byte[] encryptedAttachmentBytes = Base64.decode(finalAttachment.getAttachment());
        byte[] attachmentBytes = decryptInlinedAttachment(encryptedAttachmentBytes);
        // A constrained message sent to oneself, with the same sender and recipient id, is opened
        // like an unconstrained one.
        boolean looksConstrained = VaultletMailMetaData2.isConstrainedMessage(currentMail) && (currentMail.getSenderId() != currentMail.getRecipientId());
        if (looksConstrained) {
          if (finalRenderInlineFlag) {
            if (VaultletMailUtils.isPdf(finalContentType)) {
              renderPdfAttachment(attachmentBytes, finalAttachment.getAttachmentFileName());
              return;
            }
            else {
              renderConstrainedSimpleAttachment2(attachmentBytes, finalContentType, finalAttachment.
                                          getAttachmentFileName(), true);
              // The decrypted bytes are zeroed once rendered so plaintext does not stay in memory.
              ArrayWiper.zeroArray(attachmentBytes);
              return;
            }
          }
          else { //Constrained and not renderable - warn that it CANNOT be rendered
            ArrayWiper.zeroArray(attachmentBytes);
            // Zeroing keeps the array length, so attachmentBytes.length still gives the size for
            // the message. The message arguments are mime type, size and the constrained byte
            // limit.
            Object[] messageArguments = {
                VaultletMailUtils.getMimeType(attachment.getAttachmentContentType()),
                new Long(attachmentBytes.length),
                new Long(services.getMaxConstrainedAttachmentBytes())
            };
            IllegalArgumentException illegalArgumentException = new IllegalArgumentException("Msg's mime type ["
                + VaultletMailUtils.getMimeType(attachment.getAttachmentContentType()) + "] and size [" + attachmentBytes.length + "] isn't currently renderable as a constrained attachment");
            services.logException("Illegal mime type for constrained rendering", illegalArgumentException);
            showAlert( MessageFormat.format(this.resourceBundle2.getString(
                "vm.illegal.rendering.of.constrained.attachment.type.msg"), messageArguments),
                                this.resourceBundle2.getString(
                                    "vm.illegal.rendering.of.constrained.attachment.type.title"), true);
          }
        }
        else {
          // Unconstrained attachments are written to a temp file under the contacts root and
          // opened with the desktop browser.
          File f = File.createTempFile("viewable-", "-" + VaultletMailUtils.extractAttachmentName( attachment.getAttachmentContentType() ),
                                       new File(services.getLocalVaultletContactsRoot()));
          IOUtil.writeBytesToFile(f, attachmentBytes, true);
          String absolutePath = f.getAbsolutePath();
          BareBonesBrowserLaunch.openURL("file://" + absolutePath);
          ArrayWiper.zeroArray(attachmentBytes);
        }
      }
      catch (OperationCanceledException ex) {
      }
      catch (Exception e) {
        if (debug) {
          System.out.println("Exception viewing attachment: " + e.getMessage());
        }
        e.printStackTrace();
        this.resetStatus();
        showWarning( this.resourceBundle2.getString("vm.attachment.decrypting.and.viewing.problems.msg") + e.getMessage(),
             this.resourceBundle2.getString("vm.attachment.decrypting.and.viewing.problems.title"),
             true);
      }
      finally {
        // resetStatus runs on every exit path, including the early returns above.
        this.resetStatus();
      }
    }
    else if (serializationType == 2) {
      Attachment finalAttachment = attachment;
      boolean finalRenderInlineFlag = isRenderableInline(finalAttachment);
      String mimeType = viewableContentType(attachment);
      if (mimeType.indexOf("text/html") == 0 && !confirmAttachmentRendering()) {
        return;
      }
      try {
        String finalContentType = mimeType;
        boolean looksConstrained = VaultletMailMetaData2.isConstrainedMessage(currentMail) && (currentMail.getSenderId() != currentMail.getRecipientId());
        if (looksConstrained) {
          if (finalRenderInlineFlag) {
            // The download and render run off the event thread at minimum priority.
            ThreadedConstrainedAttachmentDownloaderAndViewer viewer =
                new ThreadedConstrainedAttachmentDownloaderAndViewer(this, finalAttachment,
                currentMail.getId(), finalContentType);
            viewer.setPriority(Thread.MIN_PRIORITY);
            viewer.start();
          }
          else { //Constrained and not renderable - warn that it CANNOT be rendered
            Object[] messageArguments = {
                VaultletMailUtils.getMimeType(attachment.getAttachmentContentType()),
                new Long(attachment.getAttachmentFileSize()),
                new Long(services.getMaxConstrainedAttachmentBytes())
            };
            IllegalArgumentException illegalArgumentException = new IllegalArgumentException("Msg's mime type ["
                + VaultletMailUtils.getMimeType(attachment.getAttachmentContentType()) + "] and size [" + attachment.getAttachmentFileSize() + "] isn't currently renderable as a constrained attachment");
            services.logException("Illegal mime type for constrained rendering", illegalArgumentException);
            showAlert( MessageFormat.format(this.resourceBundle2.getString(
                "vm.illegal.rendering.of.constrained.attachment.type.msg"), messageArguments),
                                this.resourceBundle2.getString(
                                    "vm.illegal.rendering.of.constrained.attachment.type.title"), true);
          }
        }
        else {
          viewSerializedAttachment2(finalAttachment);
        }
      }
      catch (Exception e) {
        if (debug) {
          System.out.println("Exception viewing serialized attachment: " + e.getMessage());
        }
        e.printStackTrace();
        this.resetStatus();
        showWarning( this.resourceBundle2.getString("vm.attachment.decrypting.and.viewing.problems.msg") + e.getMessage(),
                                   this.resourceBundle2.getString("vm.attachment.decrypting.and.viewing.problems.title"),
                                   true);
      }
      finally {
        this.resetStatus();
      }
    }
    else {
      boolean looksConstrained = VaultletMailMetaData2.isConstrainedMessage(currentMail) && (currentMail.getSenderId() != currentMail.getRecipientId());
      if (!looksConstrained) {
        viewSerializedAttachment2(attachment);
      }
      else {
        Object[] messageArguments = {
            VaultletMailUtils.getMimeType(attachment.getAttachmentContentType()),
            new Long(attachment.getAttachmentFileSize()),
            new Long(services.getMaxConstrainedAttachmentBytes())
        };
        IllegalArgumentException illegalArgumentException = new IllegalArgumentException("SERIALIZED ATTACHMENT, w/ a mime type ["
            + VaultletMailUtils.getMimeType(attachment.getAttachmentContentType()) + "] and size [" + decryptedAttachmentBytes.length + "] isn't currently renderable as a constrained attachment");
        services.logException("Illegal attachment SIZE for constrained rendering", illegalArgumentException);
        showAlert( MessageFormat.format(this.resourceBundle2.getString(
            "vm.illegal.rendering.of.constrained.attachment.type.msg"), messageArguments),
                          this.resourceBundle2.getString(
                              "vm.illegal.rendering.of.constrained.attachment.type.title"), true);
      }
    }
  }

  /**
   * Matches on prefixes of the lowercased content type. RTF is also accepted by a ".rtf" file
   * name, and PDF only for paid subscribers. Everything else returns false.
   */
  private boolean isRenderableInline(Attachment attachment) {
    //Test whether attachment CAN be displayed inline
    String attachmentContentType = attachment.getAttachmentContentType().toLowerCase();
    boolean renderInlineFlag = false;
    if (attachmentContentType.indexOf("text/html") == 0) { //HTML FILE!
      renderInlineFlag = true;
    }
    else if (attachmentContentType.indexOf("text/") == 0) {
      renderInlineFlag = true;
    }
    else if (attachmentContentType.indexOf("message/rfc") == 0) {
      renderInlineFlag = true;
    }
    else if (attachmentContentType.indexOf("application/rtf") == 0 ||
             attachment.getAttachmentFileName().toLowerCase().endsWith(".rtf")) {
      renderInlineFlag = true;
    }
    else if (attachmentContentType.indexOf("image/jpeg") == 0) {
      renderInlineFlag = true;
    }
    else if (attachmentContentType.indexOf("image/jpg") == 0) {
      renderInlineFlag = true;
    }
    else if (attachmentContentType.indexOf("image/gif") == 0) {
      renderInlineFlag = true;
    }
    else if (attachmentContentType.indexOf("image/png") == 0) {
      renderInlineFlag = true;
    }
    else if (VaultletMailUtils.isPdf(attachmentContentType) && this.services.isPaidSubscriber()) {
      renderInlineFlag = true;
    }
    return renderInlineFlag; }

}
