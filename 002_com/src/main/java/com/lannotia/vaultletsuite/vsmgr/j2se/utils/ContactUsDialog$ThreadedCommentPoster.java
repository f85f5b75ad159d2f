package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import com.lannotia.lib.io.GzipUtil;
import com.lannotia.lib.io.IOUtil;
import com.lannotia.lib.moonbounce.interfaces.RSAPublicKeyIF;
import com.lannotia.vaultletsuite.ejb.interfaces.VaultletMailData;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailFactory;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailUtils;

import java.util.ResourceBundle;

import org.bouncycastle.util.encoders.Base64;

/**
 * Builds, encrypts and posts the contact message off the event thread. On success it closes the
 * dialog. On failure it shows the error and leaves the dialog open for another try.
 */
public class ContactUsDialog$ThreadedCommentPoster
  extends Thread
{
  private ContactUsDialog dialog;
  
  public ContactUsDialog$ThreadedCommentPoster(ContactUsDialog _dialog)
  {
    this.dialog = _dialog;
  }
  
  @Override
  public void run()
  {
    try
    {
      ContactUsDialog.showPostingProgress(this.dialog, ResourceBundle.getBundle("VSGuiUtilsBundle").getString("contact.us.posting.status.title"), 
        ResourceBundle.getBundle("VSGuiUtilsBundle").getString("contact.us.posting.status.1"), 0, true);
      
      ContactUsDialog.startIndeterminateProgress(this.dialog, true);
      
      VaultletMailFactory dbdf = new VaultletMailFactory();
      
      VaultletMailData dbd = dbdf.createMailData();
      
      ComboBoxContactAddress address = (ComboBoxContactAddress)this.dialog.recipientComboBox.getSelectedItem();
      
      String[] recipients = { address.getAddress() };
      
      // The sender address is the user account with the email domain appended directly.
      String senderAccount = this.dialog.servicesMgr.getUserMgrProxy().getUserAccount() + this.dialog.servicesMgr.getEmailDomain();
      // trim removes the separating space when the first or last name is empty.
      String senderName = (this.dialog.servicesMgr.getUserMgrProxy().getCurrentUser().getFirstName() + " " + this.dialog.servicesMgr.getUserMgrProxy().getCurrentUser().getLastName()).trim();
      
      this.dialog.servicesMgr.populateMail(dbd, "UTF-8", address.getSubject(), recipients, senderAccount, senderName, 
        this.dialog.servicesMgr.getUserMgrProxy().getCachedServerTime());
      
      dbd.setRecipientId(address.getContactId());
      
      dbd.setSigningKeyPairId(0L);
      dbd.setSigningKeySignature("");
      
      // The recipient's key is found by the local part of its address. That key's id, fingerprint
      // and version are recorded in the mail alongside the ciphertext.
      RSAPublicKeyIF publicKeyData = this.dialog.servicesMgr.getPublicKeyByAccount(VaultletMailUtils.getLocalPart(address.getAddress()));
      
      dbd.setEncryptingKeyPairId(publicKeyData.getId());
      dbd.setEncryptingKeySignature(publicKeyData.getFingerprint());
      dbd.setEncryptionVersionId(publicKeyData.getKeyVersion());
      
      if (this.dialog.includeLogCheckBox.isSelected())
      {
        // The extra 128 characters cover the separator banner placed between the comment and the
        // log.
        StringBuffer sb = new StringBuffer(this.dialog.commentTextArea.getText().length() + this.dialog.logTextArea.getText().length() + 128);
        
        sb.append(this.dialog.commentTextArea.getText());
        sb.append(IOUtil.NL);
        sb.append("##################################");
        sb.append(IOUtil.NL);
        sb.append("# ");
        sb.append("session log ");
        sb.append("##################################");
        sb.append(IOUtil.NL);
        sb.append(this.dialog.logTextArea.getText());
        
        // The body is UTF-8, gzipped and then encrypted, so reading it means decrypting and then
        // gunzipping.
        publicKeyData.setInput(GzipUtil.zip(sb.toString().getBytes("UTF-8")));
      } else {
        publicKeyData.setInput(GzipUtil.zip(this.dialog.commentTextArea.getText().getBytes("UTF-8")));
      }
      
      byte[] messageContent = publicKeyData.encrypt();
      // The ciphertext is Base64-encoded because the mail content is held as a string.
      dbd.setContent(new String(Base64.encode(messageContent), "UTF8"));
      dbd.setEncrypted(true);
      
      if (this.dialog.debugEnabled) { System.out.println("Posting 'Ccontact Us' msg via DropBox...");
      }
      int i = this.dialog.servicesMgr.getVaultletMailProxy().queueDropBoxMailForDelivery2(dbd);
      if (this.dialog.debugEnabled) System.out.println("returnCode [" + i + "]");
      
      // Any non-zero return code counts as a failure, except for the bugs contact.
      if (i != 0) {
        // the bugs mailbox still receives the message despite the error code
        if (address.getContactId() == this.dialog.servicesMgr.getBugsContactId())
        {
          if (this.dialog.debugEnabled) {
            System.out.println("GenericServerException sending message to BUGS via DropBox.  Error code [" + i + "]  Just the same, the message was delivered.");
          }
        } else {
          throw new Exception("Generic server error sending message via DropBox");
        }
      }
      if (this.dialog.debugEnabled) { System.out.println("Posting 'Ccontact Us' msg via DropBox... Done!");
      }
      
      ContactUsDialog.stopIndeterminateProgress(this.dialog, false);
      ContactUsDialog.completePostingProgress(this.dialog, 100, ResourceBundle.getBundle("VSGuiUtilsBundle").getString("contact.us.posting.status.2"));
      // A short pause lets the completed progress state be drawn before the progress display
      // closes.
      Thread.sleep(50L);
      this.dialog.closeProgress();
      this.dialog.showMessageDialog(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("contact.us.success.text"), ResourceBundle.getBundle("VSGuiUtilsBundle").getString("contact.us.success.title"), true);
      
      this.dialog.applyOrientation();
    }
    catch (Exception e)
    {
      if (this.dialog.debugEnabled) System.out.println("Unable to post comments: " + e.getMessage());
      if (this.dialog.verbose) { e.printStackTrace();
      }
      this.dialog.closeProgress();
      this.dialog.showErrorMessage(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("contact.us.failure.text") + e.getMessage(), ResourceBundle.getBundle("VSGuiUtilsBundle").getString("contact.us.failure.title"), true);
    }
  }
}
