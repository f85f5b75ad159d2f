/*
 * Renders one stored mail message into the mail window on a background thread while a progress
 * dialog moves through twelve steps. run first handles the withheld-sender prompt and resets the
 * window's per-message state. It then updates the sender's address-book name, the delivery status,
 * the view count, expiry and self-destruct state, with a cancellation check after each stage that
 * ends the run through OperationCanceledException. Next it obtains the content as a placeholder,
 * decrypted bytes or base64-decoded bytes, picks a charset and filters the HTML by the window's
 * rendering settings. The formatted page is then set into the message pane on the event thread or
 * opened in an external viewer. One static countdown thread is shared by all renderers under the
 * class lock, and a renderer that is no longer the frame's mailRenderer treats itself as
 * cancelled.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import com.lannotia.lib.gui.Adornos;
import com.lannotia.lib.io.IOUtil;
import com.lannotia.lib.moonbounce.wipers.ArrayWiper;
import com.lannotia.lib.moonbounce.wipers.StringWiper;
import com.lannotia.lib.xml.XMLEsque;
import com.lannotia.vaultletsuite.VaultletSuiteUtils;
import com.lannotia.vaultletsuite.VaultletSuiteVars;
import com.lannotia.vaultletsuite.ejb.interfaces.VaultletMailData;
import com.lannotia.vaultletsuite.exceptions.OperationCanceledException;
import com.lannotia.vaultletsuite.vaultletmail.ABEntry;
import com.lannotia.vaultletsuite.vaultletmail.BodyContentExtractor;
import com.lannotia.vaultletsuite.vaultletmail.ContentFormatter;
import com.lannotia.vaultletsuite.vaultletmail.SpecialDeliveryMsgUtil;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailMetaData2;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailUtils;

import java.awt.Color;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.ConnectException;
import java.text.MessageFormat;
import java.util.Date;

import javax.swing.SwingUtilities;

import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

/**
 * Built for one mail and started once. The optional setters must be called before start, because
 * run reads the flags while it works.
 */
public class ThreadedMailRenderer extends Thread
{
  /**
   * The frame whose progress dialog and status label show the stages; it may differ from
   * ownerFrame.
   */
  private VaultletMailFrame progressFrame = null;
  private VaultletMailData mailData = null;
  /** The meta data of mailData, the frame's current one at the start; a later selection changes the frame's. */
  private VaultletMailMetaData2 metaData = null;
  /**
   * When true, opening the mail may count a view on the server, subject to the checks in run.
   */
  private boolean countViews = false;
  /**
   * When true, the page is opened in an external viewer instead of the pane, and the
   * special-delivery scan is skipped.
   */
  private boolean contentSkipped = false;
  private boolean refreshOnStart = true;
  /**
   * Selects the smaller progress dialog, and makes a declined withheld-sender prompt dismiss the
   * owner frame.
   */
  private boolean lightweight = false;
  /**
   * Passed unchanged to the content formatter and to the special-delivery decryptor.
   */
  private boolean forceDisplay = false;

  private VaultletMailFrame ownerFrame=null;
  /** The special-delivery block found in the body, handed to the frame's decryptor. */
  private String specialDeliveryXml = null;
  /** The countdown of the message on display; one mail window runs one at a time. */
  private static SelfDestructTimerThread halfLifeTimer = null;

  public ThreadedMailRenderer(VaultletMailFrame ownerFrame, VaultletMailFrame progressFrame, VaultletMailData mailData, boolean countViews, boolean lightweight)
  {
    super();

    this.ownerFrame = ownerFrame;
    this.progressFrame = progressFrame;
    this.mailData = mailData;
    this.metaData = ownerFrame.currentMetaData;
    this.countViews = countViews;
    this.lightweight = lightweight;
  }

  public final void setContentSkipped(boolean contentSkipped)
  {
    this.contentSkipped = contentSkipped;
  }

  public final void setRefreshOnStart(boolean refreshOnStart)
  {
    this.refreshOnStart = refreshOnStart;
  }

  public final void setForceDisplay(boolean forceDisplay)
  {
    this.forceDisplay = forceDisplay;
  }

  public void run()
  {
    boolean displayMessage = true;

    // Only a sender equal to "sender.name.withheld" plus the service's email domain, with type id
    // other than 5, is gated here. A null mailData skips the gate. The first From address must
    // exist.
    if(mailData != null &&
        mailData.getFroms()[0].equals("sender.name.withheld" + ownerFrame.services.getEmailDomain()) &&
        mailData.getTypeId() != 5)
    {
      String senderNameWithheldPref = ownerFrame.services.getStringAttribute(151, null);

      // A null attribute 151 means the user has not answered yet. The answer is stored as
      // preference 151 and mirrored in showRecipientsItem, and that item's selection decides every
      // later time.
      if(senderNameWithheldPref == null)
      {
        displayMessage = ownerFrame.confirmWithDefault(ownerFrame.resources.getString("vm.do.you.accept.sender.name.withheld.messages.prompt.msg"),
            progressFrame.resources.getString("vm.do.you.accept.sender.name.withheld.messages.prompt.title"),
            1, true);

        ownerFrame.services.storeBooleanPreference(151, 1, displayMessage);
        ownerFrame.showRecipientsItem.setSelected(displayMessage);
      }
      else
        displayMessage = ownerFrame.showRecipientsItem.isSelected();

      // Returns before the per-message state below is reset, so only the withheld notice replaces
      // the body and the message actions are turned off.
      if(!displayMessage)
      {
        if(lightweight)
          ownerFrame.dismiss();

        // The pane is changed through onEventThread, so this thread waits until Swing has applied
        // the text.
        onEventThread(() -> ownerFrame.bodyPane.setText(ownerFrame.resources.getString("vm.senders.name.withheld.msg.body.text")));
        ownerFrame.setForwardButtonsEnabled(false);
        ownerFrame.setExportButtonsEnabled(false);
        ownerFrame.setReplyButtonsEnabled(false);
        setViewActionsEnabled(false);
        ownerFrame.setButtonsEnabled(false);

        return;
      }
    }

    // Clear the per-message indicators, the countdown and the special-delivery attachment address
    // and passphrase so nothing from the previously shown message leaks into this one.
    ownerFrame.maxViewsShown = false;
    ownerFrame.specialDeliveryShown = false;
    hideHalfLifeText();
    ownerFrame.bodyText = "";
    ownerFrame.ccText = "";

    boolean messageCanceled = false;
    boolean hasSDMsg = false;
    boolean SDMsgRendered = false;

    ownerFrame.ibeEntry = null;

    ownerFrame.specialDeliveryMsg = null;

    // Clears the pane and attachment list before any stage runs; it also turns off the font items,
    // which setViewActionsEnabled turns back on after a successful render.
    onEventThread(ownerFrame::clearRenderedMessageAndAttachments);

    try
    {
      if(ownerFrame.debug)
      {
        System.out.println("ThreadedMailRenderer called()...");
        System.out.println("messageViewingEnabled [" + ownerFrame.userControlEnabled + "]");
      }

      // Returns before any dialog is shown; the finally block still runs and dismisses this
      // renderer's dialog if it is still the current one.
      if(!ownerFrame.userControlEnabled) return;

      int progressCtr = 0;

      // Both forms show the same title and text; the lightweight form passes false where the full
      // form passes true for two of its flags.
      if(!lightweight)
        progressFrame.displayProgressDialog(ownerFrame.resources.getString("vm.msg.rendering.status.title"), ownerFrame.resources.getString("vm.msg.rendering.status.msg.1"), 0, true, false, true);
      else
        progressFrame.displayProgressDialog(ownerFrame.resources.getString("vm.msg.rendering.status.title"), ownerFrame.resources.getString("vm.msg.rendering.status.msg.1"), 0, false, false, false);

      yield();

      progressFrame.setWaiting(false);
      progressCtr++;
      // The fixed values are step k of twelve as k*100/12 with integer division: step 1 gives 8,
      // step 3 gives 25, step 12 gives 100. progressCtr counts the same steps for the computed
      // values later.
      progressFrame.setProgressValue(8);

      yield();

      if(refreshOnStart)
        ownerFrame.bodyPane.repaint();

      // sendersName stays empty when there are no From names or when decoding them fails, and an
      // empty name skips the address-book update.
      String sendersEmail = mailData.getFroms()[0];
      String sendersName = "";

      if(mailData.getFromNames() != null && mailData.getFromNames().length > 0 &&
          mailData.getFromNames()[0].length() > 0)
      {
        try
        {
          sendersName = VaultletMailUtils.getFromNames(mailData,VaultletMailUtils.getWorkingCharset(mailData))[0];
        }
        catch(Exception e)
        {
          if(ownerFrame.debug)
            System.out.println("*STILL* having problems getting sendersName for sender [" + mailData.getFroms()[0] + "] [" + e + "]");
        }
      }

      ABEntry sendersABE = ownerFrame.addressBookManager.getABEntryByEmailAddress(sendersEmail);

      // Fills in a name only for an existing entry whose name is empty. A failure is logged and
      // rendering goes on.
      if(sendersABE != null && sendersABE.getName().length() == 0 && sendersName.length() > 0)
      {
        try
        {
          if(ownerFrame.debug) System.out.println("updating recipient's address book w/ sendersName [" + sendersName + "]...");

          // Stores the raw encoded From name, not the decoded sendersName. The server is updated
          // first, then the local list at the entry's index; a missing index is only reported in
          // debug output.
          sendersABE.setEncodedName(mailData.getFromNames()[0]);
          ownerFrame.mailServiceProxy.updateAddressBookEntry(sendersABE);

          int recipientMembership = ownerFrame.addressBookManager.indexOfEmailAddress(sendersABE.getEmailAddress());

          if(recipientMembership >= 0)
          {
            ownerFrame.addressBookManager.updateElementAt(recipientMembership, sendersABE);

            if(ownerFrame.debug) System.out.println("updating recipient's address book w/ sendersName [" + sendersName + "]... Done!");
          }
          else
          {
            if(ownerFrame.debug)
              System.out.println("Unable to find this sender's [" + sendersEmail + "] entry in the address book");
          }
        }
        catch(ConnectException e)
        {
          System.err.println("Unable to connect to server to silently update sender's address book entry: Connection timed out");
        }
        catch(Exception e)
        {
          ownerFrame.services.logException("Unable to silently update sender's address book entry", e);
        }
      }

      // Each stage is followed by this check, so a cancelled dialog or a newer renderer stops the
      // run at the next stage boundary and lands in the OperationCanceledException handler.
      if(isCancelled()) throw new OperationCanceledException();

      progressCtr++;
      progressFrame.setProgressValue(16);

      yield();

      // In the archive node, status 302 becomes 103 in memory and in the meta data, and the table
      // row is redrawn. Nothing is sent to the server here.
      if(ownerFrame.currentNode == ownerFrame.archiveDataNode && mailData.getStatusId() == 302)
      {
        try
        {
          mailData.setStatusId(103);
          metaData.updateFromData(mailData);

          ownerFrame.tableModel.notifyRowUpdated(metaData);
        }
        catch(Exception e)
        {
          ownerFrame.services.logException("Unable to flag spam challenged message status as STATUS_READ_BUT_NOT_DELIVERED", e);
        }
      }

      if(isCancelled()) throw new OperationCanceledException();

      progressCtr++;
      progressFrame.setProgressValue(25);

      yield();

      // Under currentDataNode, status 100 becomes 101 locally only.
      if(ownerFrame.currentNode.isNodeAncestor(ownerFrame.currentDataNode) && mailData.getStatusId() == 100)
      {
        try
        {
          mailData.setStatusId(101);

          metaData.updateFromData(mailData);
          ownerFrame.tableModel.notifyRowUpdated(metaData);
        }
        catch(Exception e)
        {
          ownerFrame.services.logException("Unable to flag receipt as delivered", e);
        }
      }

      if(isCancelled()) throw new OperationCanceledException();

      progressCtr++;
      progressFrame.setProgressValue(33);

      yield();

      // Under attachmentsNode, the server is asked first and status 101 is set locally only after
      // that call returns. A cancel from the server sets messageCanceled and shows the
      // deleted-by-sender notice.
      if(ownerFrame.currentNode.isNodeAncestor(ownerFrame.attachmentsNode) && mailData.getStatusId() == 100)
      {
        if(ownerFrame.debug) System.out.println("inbox or receipt msg is marked deliverable: mail.getStatusId() [" + mailData.getStatusId() + "]");

        try
        {
          if(ownerFrame.debug) System.out.print("flagging mail.getId() [" + mailData.getId() + "] as delivered...");

          ownerFrame.mailServiceProxy.attemptToMarkAsDeliveredToRecipient(mailData.getId());
          ownerFrame.tableModel.notifyRowUpdated(metaData);

          if(ownerFrame.debug) System.out.println(" done!");

          mailData.setStatusId(101);

          metaData.updateFromData(mailData);
          ownerFrame.tableModel.notifyRowUpdated(metaData);
        }
        catch(OperationCanceledException e)
        {
          messageCanceled = true;

          if(ownerFrame.debug) System.out.println("OperationCanceledException: Unable to set message DELIVERED status for first time rendering/delivery: " + e.getMessage());

          ownerFrame.showInformation(ownerFrame.resources.getString("vm.msg.deleted.by.sender.msg"), ownerFrame.resources.getString("vm.msg.deleted.by.sender.title"));
        }
        catch(Exception e)
        {
          ownerFrame.services.logException("Unable to set message status for first time rendering/delivery of new/old mail", e);
        }
      }

      if(isCancelled()) throw new OperationCanceledException();

      progressCtr++;
      progressFrame.setProgressValue(41);

      yield();

      if(ownerFrame.debug) System.out.println("updateViewsCount [" + countViews + "]");

      // Counts a view only when asked to, when a view limit exists, when the logged-in user is the
      // recipient, outside currentNode2, and for type ids other than 2 and 5.
      if(countViews &&
          mailData.getMaxViews() != 0 &&
          ownerFrame.userMgrProxy.getAuthenticatedUserId() == mailData.getRecipientId() &&
          ownerFrame.currentNode != ownerFrame.currentNode2 &&
          mailData.getTypeId() != 2 &&
          mailData.getTypeId() != 5)
      {
        try
        {
          // The server increments first, then the local copy. Example: views 2 of max 5 becomes 3,
          // and the label is formatted with the arguments 3 and 5.
          ownerFrame.mailServiceProxy.attemptToIncrementViews(mailData.getId());
          mailData.setViews(mailData.getViews() + 1);
          metaData.updateFromData(mailData);
          // A mail chosen during the call has its own renderer, which cleared the viewer for it.
          if(ownerFrame.mailRenderer != this) return;

         Object[] maxViewsArgs = {new Integer(mailData.getViews()), new Integer(mailData.getMaxViews())};
         ownerFrame.dateLabel2.setText(MessageFormat.format(ownerFrame.resources.getString("vm.rendering.max.views.for.recipient.label"), maxViewsArgs));
          ownerFrame.attachmentLabel.setVisible(false);
          ownerFrame.dateLabel2.setVisible(true);
          ownerFrame.specialDeliveryPanel.setVisible(ownerFrame.specialDeliveryShown);
          ownerFrame.attachmentsLabel.setVisible(mailData.getReceiptRequested());
          ownerFrame.alertPanel.setVisible(true);

          Adornos adornos = new Adornos();
          adornos.beginThreadedLabelFlasher(ownerFrame.dateLabel2, VaultletSuiteVars.colorOrange);
          ownerFrame.maxViewsShown = true;
        }
        catch(OperationCanceledException e)
        {
          messageCanceled = true;
          if(ownerFrame.debug) System.out.println("OperationCanceledException: max views exceeded: " + e.getMessage());
          ownerFrame.showInformation(ownerFrame.resources.getString("vm.msg.max.views.exceeded.msg"), ownerFrame.resources.getString("vm.msg.max.views.exceeded.title"));

          // views exceeded, delete the local metadata file
          try
          {
            metaData.deleteFile();
          }
          catch(IOException e2)
          {
            ownerFrame.services.logException("Unable to delete expired by views vmMetaData file", e2);
          }
        }
        catch(Exception e)
        {
          messageCanceled = true;
          ownerFrame.showMessage(ownerFrame.resources.getString("vm.msg.halflifed.or.scopecontrolled.content.problems.msg") + e.getMessage(), ownerFrame.resources.getString("vm.msg.halflifed.or.scopecontrolled.content.problems.title"), true);
          ownerFrame.services.logException("Unable to manage view incrementing, updating, and deletion", e);
        }
      }

      if(isCancelled()) throw new OperationCanceledException();

      progressCtr++;
      progressFrame.setProgressValue(50);

      yield();

      try
      {
        // Under the same recipient, node and type rules, the message has expired once a nonzero
        // expirationMillis is below the cached server time. The notice shows that expiry as a
        // Date.
        if(ownerFrame.currentNode != ownerFrame.currentNode2 &&
            ownerFrame.userMgrProxy.getAuthenticatedUserId() == mailData.getRecipientId() &&
            mailData.getTypeId() != 2 &&
            mailData.getTypeId() != 5 &&
            mailData.getExpirationMillis() != 0l &&
            mailData.getExpirationMillis() < ownerFrame.mailServiceProxy.getCachedServerTime(false)) // now exceeded by millis time
        {
          messageCanceled = true;

          Object[] millisArgs = {new Date(mailData.getExpirationMillis())};
          ownerFrame.showInformation(MessageFormat.format(ownerFrame.resources.getString("vm.msg.expiration.date.exceeded.msg"), millisArgs), ownerFrame.resources.getString("vm.msg.expiration.date.exceeded.title"));

          hideHalfLifeText();
          // Stops the countdown, then reports status 504 to the server. Any failure here,
          // including this call, reaches the catch below and also cancels the message.
          ownerFrame.mailServiceProxy.updateMailStatusForRecipient(mailData.getId(), 504);

          // time to delete local cache
          try
          {
            if(metaData != null)
              metaData.deleteFile();
          }
          catch(IOException e2)
          {
                    ownerFrame.services.logException("Unable to delete expired by views vmMetaData file", e2);
          }
        }
      }
      catch(Exception e)
      {
        ownerFrame.showMessage(ownerFrame.resources.getString("vm.msg.halflifed.or.scopecontrolled.content.problems.msg") + e.getMessage(), ownerFrame.resources.getString("vm.msg.halflifed.or.scopecontrolled.content.problems.title"), true);
        ownerFrame.services.logException("Unable to manage and/or delete expired msg", e);
        messageCanceled = true;
      }

      if(isCancelled()) throw new OperationCanceledException();

      progressCtr++;
      progressFrame.setProgressValue(58);

      yield();

      // Applies only on a view where a self-destruct delay exists and no expiry has been set yet.
      // Because expirationMillis is then nonzero, later renders take the expiry check above
      // instead of this block.
      if(ownerFrame.currentNode != ownerFrame.currentNode2 &&
          ownerFrame.userMgrProxy.getAuthenticatedUserId() == mailData.getRecipientId() &&
          mailData.getTypeId() != 2 &&
          mailData.getTypeId() != 5 &&
          mailData.getSelfDestructMillis() != 0l &&
          mailData.getExpirationMillis() == 0l)
      {
        try
        {
          // The expiry is the delay added to server time, not local time. Example: a delay of
          // 3600000 at server time T gives T+3600000, one hour later.
          mailData.setExpirationMillis(mailData.getSelfDestructMillis() + ownerFrame.mailServiceProxy.getCachedServerTime(false));
          metaData.updateFromData(mailData);

          ownerFrame.mailServiceProxy.startSelfDestructTimer(mailData.getId());
        }
        catch(Exception e)
        {
          ownerFrame.showMessage(ownerFrame.resources.getString("vm.msg.halflifed.or.scopecontrolled.content.problems.msg") + e.getMessage(), ownerFrame.resources.getString("vm.msg.halflifed.or.scopecontrolled.content.problems.title"), true);
          ownerFrame.services.logException("Unable to set expiration date", e);

          messageCanceled = true;
        }
      }

      if(isCancelled()) throw new OperationCanceledException();

      progressCtr++;
      progressFrame.setProgressValue(66);

      yield();

      // A nonzero expiry, possibly set just above, starts a fresh countdown; otherwise any running
      // countdown is stopped.
      if(ownerFrame.currentNode != ownerFrame.currentNode2 &&
          mailData.getTypeId() != 2 &&
          mailData.getTypeId() != 5 &&
          ownerFrame.userMgrProxy.getAuthenticatedUserId() == mailData.getRecipientId() &&
          mailData.getExpirationMillis() != 0l)
      {
        ownerFrame.alertPanel.setVisible(true);
        ownerFrame.attachmentLabel.setText(" ");

        // Checking cancellation, stopping the old countdown and starting the new one all happen
        // under the lock that hideHalfLifeText takes. That makes them one step for every renderer
        // sharing the static timer.
        synchronized(ThreadedMailRenderer.class)
        {
          if(isCancelled()) throw new OperationCanceledException();
          hideHalfLifeText();
          halfLifeTimer = new SelfDestructTimerThread(ownerFrame, progressFrame, mailData);
          halfLifeTimer.start();
        }
      }
      else
        hideHalfLifeText();

      if(isCancelled()) throw new OperationCanceledException();

      progressCtr++;
      progressFrame.setProgressValue(75);

      yield();

      // Offers to whitelist the sender unless the sender's entry already has status 2. The flag is
      // then cleared on this mailData so the offer is not repeated for it.
      if(mailData.getChallengeSuccessful() && ownerFrame.autoAddressInsert.isSelected())
      {
        if(ownerFrame.debug) System.out.println("SpamBot challenge WAS successful!");

        ABEntry abe = null;

        if(!((abe = ownerFrame.addressBookManager.getABEntryByEmailAddress(mailData.getFroms()[0])) != null && abe.getStatusId() == 2) &&
            ownerFrame.askConfirmation(ownerFrame.resources.getString("vm.spambot.challenger.success.and.whitelist.prompt.msg"), ownerFrame.resources.getString("vm.spambot.challenger.success.and.whitelist.prompt.title")))
          ownerFrame.clientUtils.whitelistSender(progressFrame, ownerFrame.addressBookManager, mailData);

         mailData.setChallengeSuccessful(false);
      }

      // A cancelled message refreshes its row and tree node and stops with the pane left cleared;
      // the finally block still dismisses the dialog.
      if(messageCanceled)
      {
        ownerFrame.tableModel.notifyRowUpdated(metaData);
        VaultletMailFrame.updateNodeNow(ownerFrame, ownerFrame.treeModel, ownerFrame.currentNode);

        return;
      }
      else if(VaultletMailMetaData2.hasScopeConstraints(mailData) && ownerFrame.currentNode.isNodeAncestor(ownerFrame.attachmentsNode))
      {
        if(ownerFrame.debug) System.out.println("ScopeControl for currentVM is ON");

        ownerFrame.bodyPane.setEditable(false);
        ownerFrame.bodyPane.setEnabled(false);
        ownerFrame.listScrollPane.getViewport().setBackground(VaultletSuiteVars.colorCream);
        ownerFrame.bodyPane.setBorder(ownerFrame.lineBorder);

        // When all three constraints are present, the label's text is emptied before it is shown
        // and flashed below.
        if(mailData.getScopeControl() && mailData.getMaxViews() != 0 && mailData.getExpirationMillis() != 0l)
        {
          ownerFrame.ccLabel.setText("");
        }

        if(mailData.getScopeControl())
        {
          ownerFrame.ccLabel.setVisible(true);
          ownerFrame.alertPanel.setVisible(true);

          Adornos adornos = new Adornos();
          adornos.beginThreadedLabelFlasher(ownerFrame.ccLabel, VaultletSuiteVars.colorOrange);
        }
      }
      else
      {
        if(ownerFrame.debug) System.out.println("ScopeControl for currentVM is OFF");

        ownerFrame.bodyPane.setEditable(false);
        ownerFrame.bodyPane.setEnabled(true);
        ownerFrame.listScrollPane.getViewport().setBackground(Color.WHITE);
        ownerFrame.bodyPane.setBorder(ownerFrame.emptyBorder);
      }

      boolean isTextVersionPreferred = ownerFrame.viewHeaderItem.isSelected();

      if(isCancelled()) throw new OperationCanceledException();

      progressCtr++;
      progressFrame.setProgressValue(83);

      yield();

      String signatureStatus = "";
      byte[] ba = new byte[0];
      byte[] baHTML = new byte[0];
      byte[] baTEXT = new byte[0];

      StringBuffer retval = new StringBuffer();
      StringBuffer rawMsgContent = new StringBuffer();

      // For a queued message the placeholder text becomes the content, and the progress jumps
      // straight to 100.
      if(ownerFrame.currentNode.isNodeAncestor(ownerFrame.currentNode2)) // queued
      {
        if(isCancelled()) throw new OperationCanceledException();

        progressCtr++;
        progressFrame.setProgressValue(91);
        progressCtr++;
        progressFrame.setProgressValue(100);

        yield();

        ba = ownerFrame.resources.getString("vm.rendering.no.viewable.content.for.queued.msgs").getBytes();
        signatureStatus = ownerFrame.resources.getString("vm.rendering.no.viewable.signatures.for.queued.msgs");
      }
      else if(!ownerFrame.currentNode.isNodeAncestor(ownerFrame.currentNode2) && mailData.getEncryptingKeyPairId() > 0)
      {
        boolean contentDecrypted = false;

        try
        {
          ba = ownerFrame.getDecryptedContent(mailData);
          contentDecrypted = true;
        }
        catch(OperationCanceledException e)
        {
          ba = ownerFrame.resources.getString("vm.rendering.user.canceled.decryption.process").getBytes();
        }
        catch(Exception e)
        {
          String decryptionError = ownerFrame.resources.getString("vm.rendering.unable.to.decrypt") + e.getMessage();
          ba = decryptionError.getBytes();
        }

        if(isCancelled()) throw new OperationCanceledException();

        progressCtr++;
        progressFrame.setProgressValue(91);

        yield();

        signatureStatus = ownerFrame.getSignatureStatus(mailData, ba, contentDecrypted);
      }
      else if(ownerFrame.currentNode != ownerFrame.currentNode2 && mailData.getEncryptingKeyPairId() == 0)
      {
        if(mailData.getContentSize() > 0)
          ba = Base64.decode(mailData.getContent().getBytes());
        else
          ba = new byte[0];

        rawMsgContent.append("<font color='FE9929'>");
        rawMsgContent.append(ownerFrame.resources.getString("vm.rendering.no.signature.supplied.for.external.msgs"));
        rawMsgContent.append("</font>");
        signatureStatus = rawMsgContent.toString();
      }

      if(isCancelled()) throw new OperationCanceledException();

      // Example: on the unencrypted path progressCtr is 10 after the earlier steps, so this gives
      // 11*100/12 = 91; on the encrypted path it gives 12*100/12 = 100.
      progressFrame.setProgressValue((++progressCtr * 100) / 12);

      yield();

      String messagesCharsetNameValuePair = VaultletMailUtils.extractCharset(mailData.getContentType());
      String messagesCharsetValue = VaultletMailUtils.extractParamValue(messagesCharsetNameValuePair);
      String workingCharsetValue = "";
      String workingCharsetNameValuePair = "";

      // An unsupported or missing charset falls back to the frame's default, written in the same
      // "charset=" form so it can go into the pane's content type.
      if(IOUtil.isCharsetSupported(messagesCharsetValue))
      {
        workingCharsetValue = messagesCharsetValue;
        workingCharsetNameValuePair = messagesCharsetNameValuePair;
      }
      else
      {
        workingCharsetValue = ownerFrame.defaultCharset;
        workingCharsetNameValuePair = "charset=" + ownerFrame.defaultCharset;

        // Each prompt is shown only while its preference (101 or 102) is still true. Declining
        // stores false so the prompt is not shown again.
        if(messagesCharsetValue.length() == 0 && ownerFrame.services.getBooleanAttribute(101, ownerFrame.services.prioritizesSecurity()))
        {
          String missingCharsetMsg = VaultletSuiteUtils.buildLocalizedText("vm.rendering.missing.charset.info.prompt.count", "vm.rendering.missing.charset.info.prompt.msg.", ownerFrame.resources, BasicServicesMgr.getHtmlParagraphOpen(), 1);

          if(!ownerFrame.confirmWithDefault(missingCharsetMsg, ownerFrame.resources.getString("vm.rendering.missing.charset.info.prompt.title"), 1, true))
          {
            ownerFrame.showAttachmentsItem.setSelected(false);
            ownerFrame.services.storeBooleanPreference(101, 1, false);
          }
        }
        else if(messagesCharsetValue.length() != 0 && ownerFrame.services.getBooleanAttribute(102, true))
        {
          Object[] unsupportedCharsetArgs = {messagesCharsetValue};
          String oldUnsupportedCharsetMessage = VaultletSuiteUtils.buildLocalizedText("vm.rendering.unsupported.charset.info.prompt.count", "vm.rendering.unsupported.charset.info.prompt.msg.", ownerFrame.resources, BasicServicesMgr.getHtmlParagraphOpen(), 1);
          boolean oldUnsupportedCharsetMessageChecked = ownerFrame.confirmWithDefault(MessageFormat.format(oldUnsupportedCharsetMessage, unsupportedCharsetArgs), ownerFrame.resources.getString("vm.rendering.unsupported.charset.info.prompt.title"), 1, true);

          if(!oldUnsupportedCharsetMessageChecked)
          {
            ownerFrame.showPreviewItem.setSelected(false);
            ownerFrame.services.storeBooleanPreference(102, 1, false);
          }
        }
      }

      ownerFrame.bodyPane.setContentType("text/html; " + workingCharsetNameValuePair + ";");

      if(ownerFrame.debug)
      {
        System.out.println("defaultCharsetValue          [" + ownerFrame.defaultCharset + "]");
        System.out.println("messagesCharsetValue         [" + messagesCharsetValue + "]");
        System.out.println("messagesCharsetNameValuePair [" + messagesCharsetNameValuePair + "]");
        System.out.println("workingCharsetValue          [" + workingCharsetValue + "]");
        System.out.println("workingCharsetNameValuePair  [" + workingCharsetNameValuePair + "]");
      }

      String desiredMimeType = VaultletMailFrame.getContentType(ownerFrame, mailData);

      if(ownerFrame.debug) System.out.println("desiredMimeType [" + desiredMimeType + "]");

      // Decoding the bytes with an unsupported charset name throws, and that exception reaches the
      // general catch that shows the failure text.
      String body = ownerFrame.decodeMessageBody(mailData.getContentType(), new String(ba, workingCharsetValue), workingCharsetValue, desiredMimeType);

      boolean additionalFormattingRequired = false;

      // whitelist level rendering
      if(ownerFrame.renderAllHtmlItem.isSelected() || ownerFrame.isWhitelistedSender(mailData.getFroms()[0]))
      {
        // do nothing at all
      }
      else if(ownerFrame.htmlMenuItem.isSelected())
      {
        body = ContentFormatter.escapeImagesAndLinks(body);
      }
      else if(ownerFrame.priorityHighItem.isSelected())
      {
        body = ContentFormatter.stripHtml(body);

        additionalFormattingRequired = true;
      }
      else
      {
        body = ContentFormatter.escapeAngleBrackets(body);

        additionalFormattingRequired = true;
      }

      if(VaultletMailUtils.isTextPlain(mailData))
      {
        additionalFormattingRequired = true;
      }

      if(!contentSkipped)
      {
        // The special-delivery block is searched in the raw decoded content, not in the filtered
        // body, because filtering could change the markup around the block. The copy is wiped
        // right after the search.
        String jce64 = new String(ba, workingCharsetValue);

        SpecialDeliveryMsgUtil.setDebug(ownerFrame.services.isDebugSpecialDelivery());

        hasSDMsg = SpecialDeliveryMsgUtil.hasBlock(jce64);

        if(ownerFrame.debug) System.out.println("msgBodyContainsEmbeddedSDMsg [" + hasSDMsg + "]");

        if(hasSDMsg)
        {
          try
          {
            specialDeliveryXml = SpecialDeliveryMsgUtil.extractBlock(jce64);
          }
          catch(Exception e)
          {
            // A block that cannot be extracted is treated as absent, so the body renders normally
            // and the decryptor is not started later.
            hasSDMsg = false;

                    ownerFrame.showMessage(ownerFrame.resources.getString("vm.special.delivery.decryption.problem.msg") + e.getMessage(),
                                 ownerFrame.resources.getString("vm.unexpected.results.title"));
          }
        }

        StringWiper.zeroThisString(jce64);

        if(additionalFormattingRequired)
          body = ownerFrame.contentFormatter.toHtmlLineBreaks(body);

        if(isCancelled()) throw new OperationCanceledException();

        // For HTML, only the contents of the document's body element are kept before formatting.
        if(desiredMimeType.equals("text/html"))
        {
          BodyContentExtractor bce = new BodyContentExtractor(body);

          bce.enableDebug(true);
          body = bce.extractBody();
        }

        progressFrame.setProgressValue((++progressCtr * 100) / 12);

        yield();

        // Only mail with type id 0 that has scope constraints is formatted as scope controlled.
        boolean scopeControlled = mailData.getTypeId() == 0 && VaultletMailMetaData2.hasScopeConstraints(mailData);

        if(specialDeliveryXml != null) // is there a special delivery message to render?
        {
          // The block's content is hex text. It is turned into bytes, base64-encoded and wrapped
          // at 80 characters in a pre element; example: hex "0aff" becomes the two bytes 0x0a and
          // 0xff, shown as "Cv8=".
          byte[] sdBytes = XMLEsque.getTagValue("content", specialDeliveryXml).getBytes("UTF-8");
          byte[] sdHexTranslatedBytes = Hex.decode(sdBytes);
          byte[] sdBase64EncodedHexTranslatedBytes = Base64.encode(sdHexTranslatedBytes);

          if(ownerFrame.debug)
          {
            System.out.println("SD    hexBytes [" + sdBytes.length + "]");
            System.out.println("SD base64Bytes [" + sdBase64EncodedHexTranslatedBytes.length + "]");
          }

          body = "<pre><font size=\"-1\">" + VaultletMailUtils.insertLineBreaks(new String(sdBase64EncodedHexTranslatedBytes), 80) + "</font></pre>";
        }

        // Right-to-left languages use the single-column layout; otherwise columns are used. Both
        // calls get the same arguments.
        if(BasicServicesMgr.isRightToLeftLanguage())
        {
          retval = ownerFrame.contentFormatter.formatHtml(mailData,
             VaultletMailUtils.unwrapSubject(mailData),
             body,
             signatureStatus,
             ownerFrame.mailServiceProxy.getCachedServerTime(false),
             isTextVersionPreferred,
             scopeControlled,
             true,
             ownerFrame.dateFormat,
             ownerFrame.timeFormat,
             forceDisplay);
        }
        else
        {
          retval = ownerFrame.contentFormatter.formatHtmlColumns(mailData,
             VaultletMailUtils.unwrapSubject(mailData),
             body,
             signatureStatus,
             ownerFrame.mailServiceProxy.getCachedServerTime(false),
             isTextVersionPreferred,
             scopeControlled,
             true,
             ownerFrame.dateFormat,
             ownerFrame.timeFormat,
             forceDisplay);
        }

        // Set before the page is shown; both catch blocks at the end reset it to false.
        ownerFrame.messageRendered = true;

        if(isCancelled()) throw new OperationCanceledException();

        progressFrame.setProgressValue((++progressCtr * 100) / 12);

        yield();

        VaultletMailFrame.updateNodeNow(ownerFrame, ownerFrame.treeModel, ownerFrame.currentNode);

        try
        {
          final String page = retval.toString();
          // A failure to set the page is rethrown by onEventThread, so it reaches the catch below.
          onEventThread(() -> { ownerFrame.bodyPane.setText(page); ownerFrame.bodyPane.setCaretPosition(0); });

          setViewActionsEnabled(true);
          ownerFrame.displayAttachments(mailData, ownerFrame.currentNode);
        }
        catch(Exception e)
        {
          // offer to show content that isn't valid HTML as plain content
          if(!hasSDMsg &&
             !VaultletMailMetaData2.hasScopeConstraints(mailData) &&
             ownerFrame.askConfirmation(ownerFrame.resources.getString("vm.message.contains.invalid.html.msg"), ownerFrame.resources.getString("vm.message.contains.invalid.html.title")))
          {
            VaultletMailFrame.displayContentInExternalViewer(ownerFrame, body, mailData.getContentType());
          }
          else
          {
            throw e;
          }
        }


        // For special delivery, the progress is left at its special-delivery status here; the
        // finally block completes it and starts the decryptor.
        if(hasSDMsg)
        {
          ownerFrame.dateLabel2.setVisible(ownerFrame.maxViewsShown);
          ownerFrame.specialDeliveryPanel.setVisible(true);
          ownerFrame.attachmentsLabel.setVisible(mailData.getReceiptRequested());
          ownerFrame.deleteButton2.setVisible(ownerFrame.folderDraftsItem.isSelected());
          ownerFrame.alertPanel.setVisible(true);

          Adornos adornos = new Adornos();
          adornos.beginThreadedLabelFlasher(ownerFrame.dateLabel, VaultletSuiteVars.colorOrange);
          ownerFrame.specialDeliveryShown = true;

          progressFrame.showProgress((progressCtr * 100) / 12, ownerFrame.resources.getString("vm.special.delivery.status.label"));
          SDMsgRendered = true;
        }
      }
      else
      {
        // With contentSkipped, the same page is built but without scope control and opened only in
        // the external viewer, so the pane stays cleared.
        if(additionalFormattingRequired)
          body = ownerFrame.contentFormatter.toHtmlLineBreaks(body);

        if(isCancelled()) throw new OperationCanceledException();

        progressFrame.setProgressValue(++progressCtr * 100 / 12);

        yield();

        if(BasicServicesMgr.isRightToLeftLanguage())
        {
          retval = ownerFrame.contentFormatter.formatHtml(mailData,
             VaultletMailUtils.unwrapSubject(mailData),
             body,
             signatureStatus,
             ownerFrame.mailServiceProxy.getCachedServerTime(false),
             isTextVersionPreferred,
             false,
             true,
             ownerFrame.dateFormat,
             ownerFrame.timeFormat,
             forceDisplay);
        }
        else
        {
          retval = ownerFrame.contentFormatter.formatHtmlColumns(mailData,
             VaultletMailUtils.unwrapSubject(mailData),
             body,
             signatureStatus,
             ownerFrame.mailServiceProxy.getCachedServerTime(false),
             isTextVersionPreferred,
             false,
             true,
             ownerFrame.dateFormat,
             ownerFrame.timeFormat,
             forceDisplay);
        }

          VaultletMailFrame.displayContentInExternalViewer(ownerFrame, retval.toString(), "text/html");

        progressFrame.setProgressValue(++progressCtr * 100 / 12);

        yield();
      }

      if(!hasSDMsg) progressFrame.setProgressValue(++progressCtr * 100 / 12);

      yield();

      // wipe the rendered content from memory
      ArrayWiper.zeroArray(ba);
      ArrayWiper.zeroArray(retval);
      ArrayWiper.zeroArray(baTEXT);
      ArrayWiper.zeroArray(baHTML);

      // The body text is wiped only for decrypted content.
      if(ownerFrame.currentNode != ownerFrame.currentNode2 && mailData.getEncryptingKeyPairId() > 0)
        StringWiper.zeroThisString(body);

      // With special delivery, the 100 is shown by the finally block together with the
      // special-delivery label.
      if(!hasSDMsg) ownerFrame.setProgressValue(100);
    }
    catch(OperationCanceledException e)
    {
      if(ownerFrame.debug) System.out.println("User bailed from displaying message");

      ownerFrame.messageRendered = false;

      ownerFrame.bodyPane.repaint();
    }
    catch(Exception e)
    {
      ownerFrame.messageRendered = false;

      ownerFrame.services.logException("Unable to render current vaultletmail", e);

      if(ownerFrame.debug)
      {
        Object[] unableToDisplayVerboseArgs = {IOUtil.getStackTrace(e)};
        onEventThread(() -> ownerFrame.bodyPane.setText(MessageFormat.format(ownerFrame.resources.getString("vm.rendering.unable.to.display.message.verbose"), unableToDisplayVerboseArgs)));
      }
      else
        onEventThread(() -> ownerFrame.bodyPane.setText(ownerFrame.resources.getString("vm.rendering.unable.to.display.message.terse")));

      ownerFrame.bodyPane.repaint();
    }
    finally
    {
      // A rendered special-delivery message in the inbox shows full progress in orange for 750 ms,
      // resets the status, then hands the extracted block to the frame's decryptor.
      if(hasSDMsg && SDMsgRendered && ownerFrame.folderInboxItem.isSelected())
      {
        progressFrame.showProgress(100, ownerFrame.resources.getString("vm.special.delivery.status.label"));
        VaultletSuiteJFrame.styleStatusLabel(progressFrame.statusPanel, progressFrame.statusLabel, true, VaultletSuiteVars.colorOrange);

        try
        {
          Thread.currentThread().sleep(750L);
        }
        catch(Exception e2)
        {
          ;
        }

        progressFrame.setProgressValue(0);
        VaultletSuiteJFrame.styleStatusLabel(progressFrame.statusPanel, progressFrame.statusLabel, false, null);

        ownerFrame.startSpecialDeliveryDecryptor(specialDeliveryXml, forceDisplay, true);
      }
      else if(hasSDMsg && SDMsgRendered && !ownerFrame.folderInboxItem.isSelected())
      {
        progressFrame.dismiss();
        ownerFrame.deleteButton2.setEnabled(true);
      }
      else if(ownerFrame.mailRenderer == this)
      {
        progressFrame.dismiss();
      }

      // Outbox and draft messages never keep the special-delivery panel visible, whatever the
      // render did.
      if(ownerFrame.currentNode.isNodeAncestor(ownerFrame.cacheOutboxNode) ||
         ownerFrame.currentNode.isNodeAncestor(ownerFrame.draftNode))
      {
        ownerFrame.specialDeliveryPanel.setVisible(false);
      }
    }
  }

  /**
   * True when the user cancelled the progress dialog, or chose another mail meanwhile: the frame's
   * mailRenderer is then a newer renderer, and the dialog is that renderer's.
   */
  private boolean isCancelled()
  {
    // The frame's current renderer is compared by identity, so a newer renderer makes every older
    // one stop at its next check.
    return progressFrame.isCancelled() || ownerFrame.mailRenderer != this;
  }

  /**
   * Changes the message pane on the event thread and waits: Swing lays out and paints the pane's
   * HTML views there, and a document changed from this thread meanwhile broke them. A failure of
   * the change is thrown here as it was thrown before.
   */
  private static void onEventThread(Runnable change)
  {
    try
    {
      // Must not be called on the event thread itself, where invokeAndWait throws an Error.
      SwingUtilities.invokeAndWait(change);
    }
    catch(InvocationTargetException e)
    {
      // A Runnable declares no checked exceptions, so the cause is an Error or a RuntimeException,
      // and it is rethrown unwrapped.
      if(e.getCause() instanceof Error) throw (Error)e.getCause();
      throw (RuntimeException)e.getCause();
    }
    catch(InterruptedException e)
    {
      // An interrupt while waiting becomes an unchecked exception, which run's general catch
      // reports as a render failure.
      throw new IllegalStateException(e);
    }
  }

  /** Stops the countdown of the message shown before and hides its label. */
  private void hideHalfLifeText()
  {
    synchronized(ThreadedMailRenderer.class)
    {
      // The timer is static, so this lock is shared by every renderer; cancel and clear happen
      // together so no renderer sees a cancelled timer still stored.
      if(halfLifeTimer != null) halfLifeTimer.cancel();
      halfLifeTimer = null;
    }
    // Hidden outside the lock; the label belongs to this renderer's frame.
    ownerFrame.attachmentLabel.setVisible(false);
  }

  /** The font size items, which clearRenderedMessageAndAttachments turns off while no message is shown. */
  private void setViewActionsEnabled(boolean enabled)
  {
    ownerFrame.setIncreaseFontEnabled(enabled);
    ownerFrame.setDecreaseFontEnabled(enabled);
    // Called after both items change so the reset item follows the new enabled state.
    ownerFrame.updateFontResetState();
  }
}
