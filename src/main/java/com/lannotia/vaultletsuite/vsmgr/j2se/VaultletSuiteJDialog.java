/*
 * Base for the suite's escapable dialogs. It adds a bottom bar holding a lock icon and a status
 * label, plus helpers that open modal message, confirmation, text-entry and timed dialogs over
 * this one. updateSecurityIcon picks the lock image from properties kept in a static field, so the
 * last call on any instance wins. Progress runs from showProgress, through updateProgress,
 * setIndeterminate or isProgressDone, to closeProgress, with the progressDialog and progressThread
 * fields tying those steps together.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import com.lannotia.lib.gui.ConfirmationDialog;
import com.lannotia.lib.gui.EscapableDialog;
import com.lannotia.lib.gui.GrowablePromptUtil;
import com.lannotia.lib.gui.MessageDialog;
import com.lannotia.lib.gui.MessageDialogWithTimeOutDefault;
import com.lannotia.lib.gui.ProgressDialog;
import com.lannotia.lib.gui.TextEntryDialog;
import com.lannotia.vaultletsuite.VaultletSuiteUtils;
import com.lannotia.vaultletsuite.VaultletSuiteVars;
import com.lannotia.vaultletsuite.exceptions.OperationCanceledException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

public abstract class VaultletSuiteJDialog extends EscapableDialog {
  public boolean debugEnabled = true;

  protected boolean dismissable = false;
  /**  Properties checked for SSL when choosing the lock icon.  */
  private static Properties properties;



  /**
   * Null means no progress dialog is open; isProgressDone then reports done, and closeProgress
   * resets the field to null.
   */
  ProgressDialog progressDialog;
  /**
   * Set by showProgress and cleared by closeProgress, which first asks it to re-enable the parent.
   */
  private ProgressDialogThread2 progressThread = null;

  protected JLabel statusLabel;
  public JLabel lockIconLabel;

  private JPanel contentPanel;

  public VaultletSuiteJDialog(JFrame parent, boolean modal) {
    super(parent, modal);
    // initLayout must come before applyOrientation, which reads contentPanel and would throw
    // NullPointerException if it were still unset.
    initLayout();
    applyOrientation();
  }

  public VaultletSuiteJDialog(VaultletSuiteJFrame parent, boolean modal) {
    super(parent, modal);
    initLayout();
    applyOrientation();
  }

  public VaultletSuiteJDialog(VaultletSuiteJDialog parent, boolean modal) {
    super(parent, modal);
    initLayout();
    applyOrientation();
  }
  
  /**
   * Only the bottom bar is mirrored, so in a right-to-left language the lock icon moves to the
   * right of the status text.
   */
  private void applyOrientation() {
	  if ( BasicServicesMgr.isRightToLeftLanguage() ) {
		    contentPanel.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
	  }
  }




  private void initLayout() {
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

    contentPanel = new JPanel();
    lockIconLabel = new JLabel();
    contentPanel.setLayout(new GridBagLayout());

    statusLabel = new JLabel();
    statusLabel.setFont(new java.awt.Font("Dialog", 0, 12));
    // A single space instead of an empty string keeps the label's text height, so the bar does not
    // collapse when there is no status.
    statusLabel.setText(" ");
    statusLabel.setBorder(new EtchedBorder());
    // The status label sits in column 1, and with weightx 1.0 and horizontal fill it takes all the
    // spare width of the bar.
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
     gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy=0;
    gridBagConstraints.fill=java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx=1.0;
    contentPanel.add(statusLabel, gridBagConstraints);

    lockIconLabel.setBorder(new EtchedBorder());
    // The lock label keeps its preferred size in column 0 and is pinned to the west edge.
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    contentPanel.add(lockIconLabel, gridBagConstraints);

    getContentPane().add(contentPanel, BorderLayout.SOUTH);

    pack();
  }

  /**
   * The boolean argument, not the debugEnabled field, decides the outcome. True shows a locked or
   * unlocked icon with a matching tooltip, depending on whether hasSecureServiceUrls finds secure
   * URLs in the given properties. False removes the lock label from the bar entirely.
   */
  public final void updateSecurityIcon(VaultletSuiteMgr userProps, Properties properties, boolean debugEnabled )
  {
    // This writes a static field, so every instance of the class shares these properties.
    this.properties = properties;

    if (debugEnabled) { // show a lock reflecting whether SSL is in use
      if (VaultletSuiteUtils.hasSecureServiceUrls(VaultletSuiteJDialog.properties) ) {
    	  lockIconLabel.setToolTipText(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("ssl.present.text"));
        setLockIcon("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Locked16.png");
      } else {
    	  lockIconLabel.setToolTipText(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("ssl.not.present.text"));
        setLockIcon("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Unlocked16.png");
      }
    } else { // don't show a lock
      contentPanel.remove(lockIconLabel);
    }
  }

  /**  utility for setting an icon on this */
  private void setLockIcon(String location) {
    lockIconLabel.setIcon(new ImageIcon(getClass().getResource(location)));
  }

  public void setDebug(boolean flag) {
    this.debugEnabled = flag;
  }

  public final void setDismissable( boolean flag ) {
    dismissable = flag;
  }

  public final boolean isDismissable()
  {
    return dismissable;
  }

  public final void setStatus(String status) {
    // A null or empty status falls back to a single space, the same placeholder clearStatus uses.
    if (status != null && status.length() != 0)
      statusLabel.setText(status);
    else
      statusLabel.setText(" ");
  }

  
  /**
   * Only the key code is compared, so Enter with any modifier counts. KEY_TYPED events carry
   * VK_UNDEFINED as their key code and so return false.
   */
  public static boolean isEnterKeystroke(KeyEvent keyEvent) {
	    final int keyCode;

	    keyCode = keyEvent.getKeyCode();

	    if ( keyCode == KeyEvent.VK_ENTER ) {
	      return true;
	    }

	    return false;
	  }
  
  public final void clearStatus() {
    statusLabel.setText(" ");
  }

  public final void hideStatus(boolean hide) {
    statusLabel.setVisible(false);
  }

  public final void hideLockIcon(boolean hide) {
    lockIconLabel.setVisible(false);
  }

  public final void hideContentPanel(boolean hide) {
    contentPanel.setVisible(false);
  }


  // long titles are cut to 80 characters
  @Override
  public void setTitle(String newTitle) {
    // A 100-character title becomes its first 80 characters plus "...", 83 characters in all. A
    // title of exactly 80 characters is kept as is, and a null title throws NullPointerException.
    if (newTitle.length()>80) {
      super.setTitle ( newTitle.substring(0, 80) + "...");
    } else {
      super.setTitle ( newTitle );
    }
  }




  /**
   * Change the relief of a label to raised (i.e. has a background) or unraised (i.e., no background).
   **/
  public static void styleLabel(JPanel parent, final JLabel label, final boolean raised, final Color borderColor) {
    // Disabled labels are left untouched, whatever the value of raised.
    if ( label.isEnabled() == false ) {
      return;
    }

    // Raised means a beige, opaque background; with a null borderColor the label keeps its
    // existing border.
    if ( raised ) {
      label.setBackground(VaultletSuiteVars.colorBeige);
      label.setOpaque(true);
      if ( borderColor != null ) {
        label.setBorder(BorderFactory.createLineBorder(borderColor));
      }
    } else {
      // Unraised copies the parent's background and turns transparent. A null borderColor gives a
      // 1-pixel empty border, which takes the same space as a 1-pixel line border, so the text
      // does not shift.
      label.setBackground(parent.getBackground());
      label.setOpaque(false);
      if ( borderColor != null ) {
        label.setBorder(BorderFactory.createLineBorder(borderColor));
      } else {
          label.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
      }
    }
  }

  public final void showWaitCursor() {
    setCursor(new Cursor(Cursor.WAIT_CURSOR));
  }

  public final void showDefaultCursor() {
    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
  }


  /**
   * Opens a modal TextEntryDialog prefilled with initialInput and centered on this dialog, and
   * blocks until it closes. Cancelling throws OperationCanceledException; otherwise the entered
   * text is returned.
   */
  public final String promptForText(String message, String title, String initialInput, boolean relativeToParent) throws OperationCanceledException {
    TextEntryDialog dialog = new TextEntryDialog(this, true);
    dialog.setSize(300, 101);
    dialog.setPrompt(message);
    dialog.setTitle(title);
    dialog.setInput(initialInput);
    dialog.setLocationRelativeTo(this);
    dialog.pack();
    dialog.setVisible(true, true);
    if (dialog.wasCanceled()) {
        throw new OperationCanceledException();
    }
    return dialog.getInput();
}


  public final void showMessageDialog(String message, String title, boolean relativeToParent) {
	  // The message and info variants pass type 0 and the error variants pass 1; MessageDialog
	  // interprets the value.
	  showDialog( message, title, 0, relativeToParent);
    }

  public final void showInfoMessage(String message, String title)
  {
	  showDialog( message, title, 0, true);
  }

  public final void showErrorMessage( String message, String title, boolean relativeToParent ) {
	    	showDialog( message, title, 1, relativeToParent);
	  }

  public final void showErrorMessageDefault(String message, String title) {
    showDialog( message, title, 1, true);
  }

  private void showDialog(String prompt, String title, int messageType, boolean relativeToParent) {
      MessageDialog dialog = new MessageDialog(this, true);
      dialog.setSize(300, 101);
      dialog.setMessageType(messageType);
      dialog.setTitle(title);
      dialog.setPrompt(prompt);
      // When relativeToParent is false, the dialog is centered on getDisplaySize instead: on a
      // 1920x1080 display the 300x101 dialog goes to 810,490. GrowablePromptUtil then shows it and
      // grows it to fit the prompt.
      if (relativeToParent) {
          dialog.setLocationRelativeTo(this);
      } else {
          Dimension displaySize = VaultletSuiteJDialog.getDisplaySize();
          dialog.setLocation(displaySize.width / 2 - dialog.getWidth() / 2, displaySize.height / 2 - dialog.getHeight() / 2);
      }
      GrowablePromptUtil growable = new GrowablePromptUtil();
      GrowablePromptUtil.setDebug( debugEnabled );
      growable.setVisibleAndGrowToDisplayPrompt(this, dialog, dialog, relativeToParent);
  }


  /**
   * Blocks on a modal ConfirmationDialog whose initial focus is cancelChoice. Only a choice of 1
   * yields true; the dialog is then disposed and focus returns here.
   */
  public final boolean confirm(String message, String title, int cancelChoice, boolean relativeToParent) {
      boolean result = false;
      ConfirmationDialog dialog = new ConfirmationDialog(this, true);
      dialog.setSize(300, 101);
      dialog.setDefaultFocus(cancelChoice);
      dialog.setTitle(title);
      dialog.setPrompt(message);
      dialog.setLocationRelativeTo(this);
      dialog.setVisible(true, true);
      if (dialog.getChoice() == 1) {
          result = true;
      }
      dialog.dispose();
      requestFocus();
      return result;
  }

  public final boolean confirmYes(String message, String title) {
    return confirm(message, title, 1, true);
  }

	  public final void showTimedMessage(String message, String title)
	  {
		  MessageDialogWithTimeOutDefault dialog = new MessageDialogWithTimeOutDefault(this, true);
	        dialog.setSize(300, 101);
	        dialog.setMessageType(0);
	        dialog.setTitle(title);
	        dialog.setPrompt(message);
	        dialog.setLocationRelativeTo(this);

	        dialog.setVisible(true, true);
	  }

  /**
   * Get screen dimension params, dealing with work arounds
   */

  public static Dimension getDisplaySize() {
    Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();

    // The test is width greater than twice the height. A 3840x1080 screen gives 1920x1080, while
    // 1920x1080 is returned unchanged because 1920 is not above 2160.
    if (dimension.width > 2 * dimension.height) {
      // Very wide screen: probably two monitors side by side, use half of it

      return new Dimension(dimension.width / 2, dimension.height);
    } else {
      return dimension;
    }

  }



  ////////////////////////////////////////
  //// START PROGRESS DIALOG UTILITIES
  ////////////////////////////////////////

  /**
   * Update the progress dialog.
   *
   * @param percent The percentage complete
   * @param message A status message for the progress dialog
   */
  public final void updateProgress(int percent, String message) {
    // The status bar is updated on the calling thread, while the progress dialog update is queued
    // for the event dispatch thread through ProgressStatusTask.
    setStatus(message);
    try {
      SwingUtilities.invokeLater(new ProgressStatusTask(this, percent, message));
    }
    catch (Exception e) {
      if (debugEnabled)
        System.out.println("Unable to updateProgressDialog: " + e.getMessage());
    }
  }

  public final void setIndeterminate(boolean flag) {
    try {
        progressDialog.setIndeterminateProgress(flag);
    }
    catch (NullPointerException npe) {
      // no progress dialog shown
    }
  }

  /**
   * Check to see whether the user has cancelled the progress dialog
   */
  public final boolean isProgressDone() {
    // A loop that polls this stops both when the user cancels and after closeProgress has cleared
    // the dialog.
    if ((progressDialog == null) || progressDialog.wasCanceled()) {
      return true;
    } else {
      return false;
    }
  }

  /**
  *
  * Close the progress dialog
  */

 public final void closeProgress() {
   // Status and focus are reset on every call, and the null checks mean a repeated call closes
   // nothing a second time.
   clearStatus();
   requestFocus();

   if (progressDialog != null) {
     progressDialog.close(true);
     progressDialog = null;
   }

   if ( progressThread != null ) {
     progressThread.enableParent( true );
     progressThread = null;
   }
 }

 public final void showProgress(String title, String message, int percent, boolean fullScreenSize)
 {
   // Closing first means at most one progress dialog and one thread are tracked at a time.
   closeProgress();

   progressThread = new ProgressDialogThread2(this, this, title, message, percent);
   progressThread.setCentered(fullScreenSize);
   progressThread.setPriority(Thread.NORM_PRIORITY);

   if (debugEnabled) {
     System.out.println ("calling SwingUtilities.invokeLater( threadedProgressDialog )...");
   }
   // The thread object is queued as a Runnable, so its run method executes on the event dispatch
   // thread.
   SwingUtilities.invokeLater ( progressThread );
   if (debugEnabled) {
     System.out.println ("calling SwingUtilities.invokeLater( threadedProgressDialog )... Done!");
   }

   // Polls every 25 ms until the thread reports the dialog as shown. An interrupt ends the wait
   // early and is only logged in debug mode.
   try
   {
       // wait until the progress dialog is on screen
       while ( progressThread.isShown() == false )
       {
         Thread.sleep(25);
       }
      }
      catch (InterruptedException e)
      {
       if ( debugEnabled ) {
         System.err.println("InterruptedException in displayProgressDialog(): " + e.getMessage() );
       }
    }

 }


  ////////////////////////////////////////
  //// END PROGRESS DIALOG UTILITIES
  ////////////////////////////////////////



}
