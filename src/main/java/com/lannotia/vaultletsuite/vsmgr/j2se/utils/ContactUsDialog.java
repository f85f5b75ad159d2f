/*
 * Builds a modal dialog where the user picks one of four support contacts, writes a comment and,
 * for the bugs contact only, can attach the session log. Choosing the bugs entry enables and ticks
 * the log checkbox. Ticking it reads the log file into a read-only area below the comment. Send
 * rejects a blank comment, then hands the work to a ThreadedCommentPoster thread. That thread
 * gzips the text, encrypts it with the recipient's public key, Base64-encodes it and queues it as
 * mail. It closes the dialog on success and leaves it open with an error on failure.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import com.lannotia.lib.gui.GuiUtil;
import com.lannotia.lib.io.GzipUtil;
import com.lannotia.lib.io.IOUtil;
import com.lannotia.lib.moonbounce.interfaces.RSAPublicKeyIF;
import com.lannotia.lib.os.OSUtils;
import com.lannotia.vaultletsuite.ejb.interfaces.VaultletMailData;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailFactory;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailUtils;
import com.lannotia.vaultletsuite.vsmgr.j2se.BasicServicesMgr;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJDialog;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJFrame;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteMgr;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.bouncycastle.util.encoders.Base64;

/**
 * Event handlers are static methods that take the dialog as an argument, and they reach the
 * package-private component fields directly, as does the nested poster thread.
 */
public class ContactUsDialog
extends VaultletSuiteJDialog
{
  private JPanel contentPanel3 = new JPanel();
  private JButton cancelButton;
  private JButton sendButton;
  JComboBox recipientComboBox;
  private JPanel recipientPanel;
  JCheckBox includeLogCheckBox;
  private JPanel centerPanel;
  private JScrollPane commentScrollPane;
  JTextArea commentTextArea;
  private JPanel commentPanel;
  JPanel logPanel;
  private JScrollPane logScrollPane;
  JTextArea logTextArea;
  private JPanel buttonBar;
  private JPanel buttonPanel;
  
  /**
   * The second parameter is not read; the dialog is always modal.
   */
  public ContactUsDialog(VaultletSuiteJFrame _parent, boolean _t)
  {
    super(_parent, true);
    
    // Value 2 is DISPOSE_ON_CLOSE, so the window frame's close box disposes the dialog just as
    // closeDialog does.
    setDefaultCloseOperation(2);
    setModal(true);
    contentPanel3.setLayout(new BorderLayout());
    recipientPanel = new JPanel();
    
    // FlowLayout alignment 0 is LEFT; the right-to-left branch below swaps it to 2, RIGHT.
    recipientPanel.setLayout(new FlowLayout(0));
    recipientComboBox = new JComboBox();
    recipientComboBox.setFont(new Font("Dialog", 0, 12));
    recipientComboBox.addActionListener(new ContactUsSecondActionListener(this));
    recipientPanel.add(recipientComboBox);
    
    includeLogCheckBox = new JCheckBox();
    includeLogCheckBox.setFont(new Font("Dialog", 0, 12));
    includeLogCheckBox.setMnemonic(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("contact.us.include.log.mnemonic").charAt(0));
    includeLogCheckBox.setText(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("contact.us.include.log.text"));
    includeLogCheckBox.addItemListener(new ContactUsItemListener(this));
    includeLogCheckBox.addActionListener(new ContactUsListener(this));
    recipientPanel.add(includeLogCheckBox);
    
    contentPanel3.add(recipientPanel, "North");
    centerPanel = new JPanel();
    centerPanel.setLayout(new GridBagLayout());
    commentPanel = new JPanel();
    commentPanel.setLayout(new GridBagLayout());
    commentScrollPane = new JScrollPane();
    // Policy 31 is HORIZONTAL_SCROLLBAR_NEVER; the comment area word-wraps instead of scrolling
    // sideways.
    commentScrollPane.setHorizontalScrollBarPolicy(31);
    commentTextArea = new JTextArea();
    commentTextArea.setLineWrap(true);
    commentTextArea.setTabSize(4);
    commentTextArea.setWrapStyleWord(true);
    commentScrollPane.setViewportView(commentTextArea);
    
    GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.fill = 1;
    gridBagConstraints1.weightx = 1.0D;
    gridBagConstraints1.weighty = 1.0D;
    commentPanel.add(commentScrollPane, gridBagConstraints1);
    
    // The comment and log panels each get weighty 0.5, so when the log is visible they split the
    // extra height evenly.
    GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
    gridBagConstraints6.gridx = 0;
    gridBagConstraints6.gridy = 0;
    gridBagConstraints6.fill = 1;
    gridBagConstraints6.weightx = 1.0D;
    gridBagConstraints6.weighty = 0.5D;
    centerPanel.add(commentPanel, gridBagConstraints6);
    
    logPanel = new JPanel();
    logPanel.setLayout(new GridBagLayout());
    logScrollPane = new JScrollPane();
    logTextArea = new JTextArea();
    logTextArea.setEditable(false);
    logTextArea.setLineWrap(true);
    logTextArea.setWrapStyleWord(true);
    logScrollPane.setViewportView(logTextArea);
    
    GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
    gridBagConstraints10.gridx = 0;
    gridBagConstraints10.gridy = 0;
    gridBagConstraints10.fill = 1;
    gridBagConstraints10.weightx = 1.0D;
    gridBagConstraints10.weighty = 1.0D;
    logPanel.add(logScrollPane, gridBagConstraints10);
    
    GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
    gridBagConstraints2.gridx = 0;
    gridBagConstraints2.gridy = 1;
    gridBagConstraints2.fill = 1;
    gridBagConstraints2.weightx = 1.0D;
    gridBagConstraints2.weighty = 0.5D;
    centerPanel.add(logPanel, gridBagConstraints2);
    contentPanel3.add(centerPanel, "Center");
    
    buttonBar = new JPanel();
    buttonBar.setLayout(new FlowLayout(2));
    buttonPanel = new JPanel();
    buttonPanel.setLayout(new GridLayout(1, 0));
    sendButton = new JButton();
    sendButton.setFont(new Font("Dialog", 0, 12));
    sendButton.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/SendMail16.png")));
    sendButton.setMnemonic(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("send.button.mnemonic").charAt(0));
    sendButton.setText(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("send.button.text"));
    sendButton.setToolTipText("");
    sendButton.addActionListener(new ContactUsDialogActionListener(this));
    sendButton.addKeyListener(new ContactUsKeyAdapter(this));
    buttonPanel.add(sendButton);
    
    cancelButton = new JButton();
    cancelButton.setFont(new Font("Dialog", 0, 12));
    cancelButton.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Hide16.png")));
    cancelButton.setMnemonic(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("cancel.button.mnemonic").charAt(0));
    cancelButton.setText(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("cancel.button.text"));
    cancelButton.setToolTipText("");
    cancelButton.addActionListener(new ContactUsActionListener(this));
    cancelButton.addKeyListener(new ContactUsKeyAdapter2(this));
    buttonPanel.add(cancelButton);
    
    buttonBar.add(buttonPanel);
    contentPanel3.add(buttonBar, "South");
    
    getContentPane().add(contentPanel3, "Center");
    pack();
    
    // Orientation is applied after pack, and the two flow layouts are swapped so the recipient row
    // sits on the right and the buttons on the left.
    if (BasicServicesMgr.isRightToLeftLanguage())
    {
      contentPanel3.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
      recipientPanel.setLayout(new FlowLayout(2));
      buttonBar.setLayout(new FlowLayout(0));
    }
    
    // servicesMgr must be set before the contact entries are built below and before any handler
    // runs, because those read contact IDs and addresses from it.
    this.suiteMgr = VaultletSuiteJFrame.getMgr();
    this.servicesMgr = this.suiteMgr.getBasicServices();
    this.verbose = this.servicesMgr.isVerbose();
    
    commentTextArea.requestFocus();
    
    // Each entry pairs a localized subject with the address and contact ID that the services
    // manager holds for that category; rfe is added first, so it starts selected.
    ComboBoxContactAddress rfeAddress = new ComboBoxContactAddress(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("contact.us.subject.1"), this.servicesMgr.getRfeAddress(), this.servicesMgr.getRfeContactId());
    ComboBoxContactAddress helpAddress = new ComboBoxContactAddress(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("contact.us.subject.2"), this.servicesMgr.getHelpAddress(), this.servicesMgr.getHelpContactId());
    ComboBoxContactAddress bugsAddress = new ComboBoxContactAddress(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("contact.us.subject.3"), this.servicesMgr.getBugsAddress(), this.servicesMgr.getBugsContactId());
    ComboBoxContactAddress infoAddress = new ComboBoxContactAddress(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("contact.us.subject.4"), this.servicesMgr.getInfoAddress(), this.servicesMgr.getInfoContactId());
    
    // Adding the first item to an empty JComboBox selects it and fires an ActionEvent. With the
    // flag off, recipientComboBoxActionPerformed returns at once, so the checkbox stays disabled,
    // as set just below.
    this.listenersActive = false;
    recipientComboBox.addItem(rfeAddress);
    recipientComboBox.addItem(helpAddress);
    recipientComboBox.addItem(bugsAddress);
    recipientComboBox.addItem(infoAddress);
    
    logPanel.setVisible(false);
    includeLogCheckBox.setEnabled(false);
    
    // On OS X or with a Russian default locale the mnemonics set above are stripped from the
    // dialog's components.
    if ((OSUtils.isOSX()) || 
      (Locale.getDefault().getLanguage().equals("ru"))) {
      GuiUtil.removeMnemonics(this);
    }
    
    this.listenersActive = true;
  }
  
  /**
   * These initializers run before the constructor body even though they appear after it, so the
   * null and true here do not overwrite what the constructor sets.
   */
  BasicServicesMgr servicesMgr = null;
  boolean verbose;
  boolean listenersActive = true;
  
  @Override
  public final void setDebug(boolean _b)
  {
    this.debugEnabled = _b;
  }
  
  private VaultletSuiteMgr suiteMgr = null;
  
  /**
   * Runs on the caller's thread, normally the event thread, and returns as soon as the poster
   * thread starts, so the "Done" trace prints before the send finishes.
   */
  final void beginThreadedMsgSend()
  {
    if (this.debugEnabled) {
      System.out.println("beginThreadedMsgSend() called...");
    }
    
    // Trimming makes a comment of only spaces or newlines count as empty; the user gets an error
    // and no thread is started.
    if (commentTextArea.getText().trim().length() == 0)
    {
      showErrorMessage(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("contact.us.empty.msg.msg"), ResourceBundle.getBundle("VSGuiUtilsBundle").getString("contact.us.empty.msg.title"), true);
      return;
    }
    
    ThreadedCommentPoster t = new ThreadedCommentPoster(this);
    // Priority 10 is Thread.MAX_PRIORITY.
    t.setPriority(10);
    t.start();
    if (this.debugEnabled) System.out.println("send() called... Done!");
  }
  
  /**
   * Hide then dispose; reached from Cancel, Escape and a successful send.
   */
  public final void closeDialog()
  {
    setVisible(false);
    dispose();
  }
  
  public void handleEscapeRequest()
  {
    closeDialog();
  }
  
  static void recipientComboBoxActionPerformed(ContactUsDialog dialog, ActionEvent evt)
  {
    // Skipped while the constructor fills the combo box.
    if (dialog.listenersActive)
    {
      ComboBoxContactAddress selectedItem = (ComboBoxContactAddress) dialog.recipientComboBox.getSelectedItem();
      // the session log can only be attached to bug reports
      if (selectedItem.getContactId() == dialog.servicesMgr.getBugsContactId())
      {
        dialog.includeLogCheckBox.setEnabled(true);
        // setSelected fires an ItemEvent to the checkbox's item listener whenever the state
        // actually changes. Moving from bugs to another contact unticks it, and moving to bugs
        // ticks it.
        dialog.includeLogCheckBox.setSelected(true);
        return;
      }
      dialog.includeLogCheckBox.setEnabled(false);
      dialog.includeLogCheckBox.setSelected(false);
    }
  }
  
  /**
   * Ticking loads the log and shows its panel. Unticking empties the area and hides the panel, so
   * each new tick rereads the file.
   */
  static void includeLogCheckBoxItemStateChanged(ContactUsDialog dialog, ItemEvent evt)
  {
    if (dialog.debugEnabled) {
      System.out.println("chk_includeLogItemStateChanged() called...");
    }
    if (!dialog.includeLogCheckBox.isSelected())
    {
      dialog.logTextArea.setText("");
      dialog.logPanel.setVisible(false);
      return;
    }
    dialog.loadLogText();
    dialog.logPanel.setVisible(true);
  }
  
  /**
   * Fills logTextArea with one of four texts: a logging-disabled note, a missing-file note, the
   * file contents, or an error with a stack trace. Whichever text it holds is what gets sent when
   * the box is ticked.
   */
  private void loadLogText()
  {
    if (this.debugEnabled) {
      System.out.println("loadLogText() called");
    }
    if (!this.servicesMgr.isLoggingEnabled())
    {
      logTextArea.setText("No log file to include, logging = false");
    }
    else
    {
      File logFile = this.servicesMgr.getLogFile();
      if (logFile != null && logFile.exists())
      {
        // The buffer is presized to the file's byte length to limit regrowth while appending.
        StringBuffer sb = new StringBuffer((int) logFile.length());
        FileReader fileReader = null;
        BufferedReader reader = null;
        try
        {
          fileReader = new FileReader(logFile);
          reader = new BufferedReader(fileReader);
          String line;
          // readLine strips each terminator and IOUtil.NEWLINE is appended in its place, so line
          // endings come out uniform whatever the file used.
          while ((line = reader.readLine()) != null)
          {
            sb.append(line);
            sb.append(IOUtil.NEWLINE);
          }
          logTextArea.setText(sb.toString());
        }
        catch (IOException e)
        {
          // On a read error the stack trace becomes the log text, and it is attached to the
          // message if the box stays ticked.
          logTextArea.setText("Unable to set log text: " + IOUtil.getStackTrace(e));
        }
        finally
        {
          // Closing the BufferedReader also closes the FileReader it wraps; close failures are
          // swallowed so cleanup continues.
          if (reader != null) {
            try {
              reader.close();
            } catch (IOException e) {
              // ignored
            }
          }
          if (fileReader != null) {
            try {
              fileReader.close();
            } catch (IOException e) {
              // ignored
            }
          }
          // Runs on success and on failure, scrolling both areas back to their first line.
          logTextArea.setCaretPosition(0);
          commentTextArea.setCaretPosition(0);
        }
      }
      else
      {
        logTextArea.setText("No log file to include, logFile doesn't exist!");
      }
    }
  }
  
  static void sendButtonActionPerformed(ContactUsDialog dialog, ActionEvent evt)
  {
    dialog.beginThreadedMsgSend();
  }
  
  /**
   * Enter on the focused Send button sends, matching a click.
   */
  static void sendButtonKeyPressed(ContactUsDialog dialog, KeyEvent evt)
  {
    if (isEnterKeystroke(evt)) {
      dialog.beginThreadedMsgSend();
    }
  }
  
  static void cancelButtonActionPerformed(ContactUsDialog dialog, ActionEvent evt)
  {
    dialog.closeDialog();
  }
  
  static void cancelButtonKeyPressed(ContactUsDialog dialog, KeyEvent evt)
  {
    if (isEnterKeystroke(evt)) {
      dialog.closeDialog();
    }
  }
  
  /**
   * Opens the progress display at 0 with the given title and message.
   */
  static void showPostingProgress(ContactUsDialog dialog, String title, String message, int value, boolean flag)
  {
    dialog.showProgress(title, message, 0, true);
  }
  
  static void startIndeterminateProgress(ContactUsDialog dialog, boolean indeterminate)
  {
    dialog.setIndeterminate(true);
  }
  
  static void stopIndeterminateProgress(ContactUsDialog dialog, boolean indeterminate)
  {
    dialog.setIndeterminate(false);
  }
  
  static void completePostingProgress(ContactUsDialog dialog, int value, String message)
  {
    // Always sets the bar to 100 with the completion message.
    dialog.updateProgress(100, message);
  }

/**
 * Performs the whole send off the event thread. It reads the selected contact, comment, checkbox
 * and log straight from the dialog's components, and finishes by closing the dialog or by showing
 * an error.
 */
public static class ThreadedCommentPoster
  extends Thread
{
  private ContactUsDialog dialog;
  
  public ThreadedCommentPoster(ContactUsDialog _dialog)
  {
    this.dialog = _dialog;
  }
  
  @Override
  public void run()
  {
    // Any exception from lookup, encoding, encryption or queueing lands in the single catch below.
    try
    {
      ContactUsDialog.showPostingProgress(this.dialog, ResourceBundle.getBundle("VSGuiUtilsBundle").getString("contact.us.posting.status.title"), 
        ResourceBundle.getBundle("VSGuiUtilsBundle").getString("contact.us.posting.status.1"), 0, true);
      
      ContactUsDialog.startIndeterminateProgress(this.dialog, true);
      
      VaultletMailFactory dbdf = new VaultletMailFactory();
      
      VaultletMailData dbd = dbdf.createMailData();
      
      ComboBoxContactAddress address = (ComboBoxContactAddress)this.dialog.recipientComboBox.getSelectedItem();
      
      String[] recipients = { address.getAddress() };
      
      // The sender account is the user account with the email domain appended directly, with no
      // separator added.
      String senderAccount = this.dialog.servicesMgr.getUserMgrProxy().getUserAccount() + this.dialog.servicesMgr.getEmailDomain();
      // Trim drops the joining space when a name part is empty; first "" and last "Ng" give "Ng".
      String senderName = (this.dialog.servicesMgr.getUserMgrProxy().getCurrentUser().getFirstName() + " " + this.dialog.servicesMgr.getUserMgrProxy().getCurrentUser().getLastName()).trim();
      
      this.dialog.servicesMgr.populateMail(dbd, "UTF-8", address.getSubject(), recipients, senderAccount, senderName, 
        this.dialog.servicesMgr.getUserMgrProxy().getCachedServerTime());
      
      dbd.setRecipientId(address.getContactId());
      
      // Signing fields get 0 and an empty string; only the encryption fields below carry real key
      // data.
      dbd.setSigningKeyPairId(0L);
      dbd.setSigningKeySignature("");
      
      // The recipient key is found by the local part of the contact address. Its ID, fingerprint
      // and version are stored in the mail data alongside the ciphertext made with it.
      RSAPublicKeyIF publicKeyData = this.dialog.servicesMgr.getPublicKeyByAccount(VaultletMailUtils.getLocalPart(address.getAddress()));
      
      dbd.setEncryptingKeyPairId(publicKeyData.getId());
      dbd.setEncryptingKeySignature(publicKeyData.getFingerprint());
      dbd.setEncryptionVersionId(publicKeyData.getKeyVersion());
      
      // The combined body is the comment, a line break, a hash-rule line, a "# session log" header
      // line ending in another rule, and then the log text. The 128 extra capacity covers these
      // separators.
      if (this.dialog.includeLogCheckBox.isSelected())
      {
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
        
        // The text is turned into UTF-8 bytes and gzipped before it becomes the key's input, so
        // the compressed form is what encrypt() works on.
        publicKeyData.setInput(GzipUtil.zip(sb.toString().getBytes("UTF-8")));
      } else {
        publicKeyData.setInput(GzipUtil.zip(this.dialog.commentTextArea.getText().getBytes("UTF-8")));
      }
      
      byte[] messageContent = publicKeyData.encrypt();
      // The Base64 output is plain ASCII, so decoding it as UTF-8 keeps it intact; the content
      // field holds text, not raw bytes.
      dbd.setContent(new String(Base64.encode(messageContent), "UTF8"));
      dbd.setEncrypted(true);
      
      if (this.dialog.debugEnabled) { System.out.println("Posting 'Ccontact Us' msg via DropBox...");
      }
      // A return code of 0 means the mail was queued.
      int i = this.dialog.servicesMgr.getVaultletMailProxy().queueDropBoxMailForDelivery2(dbd);
      if (this.dialog.debugEnabled) System.out.println("returnCode [" + i + "]");
      
      // A nonzero code throws into the catch, except for the bugs contact, which is still reported
      // to the user as sent.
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
      // Pauses 50 ms after the bar reaches 100% before the progress display closes.
      Thread.sleep(50L);
      this.dialog.closeProgress();
      this.dialog.showMessageDialog(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("contact.us.success.text"), ResourceBundle.getBundle("VSGuiUtilsBundle").getString("contact.us.success.title"), true);
      
      this.dialog.closeDialog();
    }
    catch (Exception e)
    {
      // On failure the progress display is closed and the exception message is appended to a
      // localized error. The dialog stays open with the user's text, so Send can be pressed again.
      if (this.dialog.debugEnabled) System.out.println("Unable to post comments: " + e.getMessage());
      if (this.dialog.verbose) { e.printStackTrace();
      }
      this.dialog.closeProgress();
      this.dialog.showErrorMessage(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("contact.us.failure.text") + e.getMessage(), ResourceBundle.getBundle("VSGuiUtilsBundle").getString("contact.us.failure.title"), true);
    }
  }
}
}
