/*
 * Rates the first entry's length against four thresholds as the user types into it or fills it
 * from a virtual keyboard dialog. The listener objects built in the constructor get this dialog
 * and reach the handlers at the end of the class. Those handlers call updateStrengthFeedback for
 * the first field and checkPassphraseMatch for the second. The confirm field and its keyboard
 * button unlock only once the first entry reaches minLength. Update closes with false, while
 * cancel, Escape and window closing close with true. getPassphraseBytes must be read before
 * clearPassphrases, which empties the field it reads.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import com.lannotia.lib.gui.GuiUtil;
import com.lannotia.lib.moonbounce.wipers.ArrayWiper;
import com.lannotia.lib.moonbounce.wipers.StringWiper;
import com.lannotia.lib.os.OSUtils;
import com.lannotia.vaultletsuite.vsmgr.j2se.BasicServicesMgr;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJDialog;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJFrame;
import com.britelio.vaultletsuite.vsmgr.j2se.utils.VirtualKeyboardDialog;

import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;

/**
 * Asks for a new passphrase twice and rates its length. Update is enabled only when both entries
 * are non-empty and equal; the result is then read through getPassphraseBytes.
 */
public class PassphraseChangeDialog extends VaultletSuiteJDialog {
  /**
   * Length thresholds in characters, tested in ascending order by updateStrengthFeedback. The
   * setters do not enforce minLength <= shortLength <= goodLength <= bestLength, so callers must
   * keep that order for every rating band to be reachable.
   */
  private int minLength = 8;
  private int shortLength = 16;
  private int goodLength = 24;
  private int bestLength = 32;
  private JButton cancelButton;
  /**
   * Set through setDebug; it is passed on to the virtual keyboard and gates the console message
   * printed when the passphrase string cannot be wiped.
   */
  private boolean verbose = false;
  private JButton keyboardButton;
  private JButton confirmKeyboardButton;
  private JPanel buttonPanel;
  private JLabel enterLabel;
  private JLabel lengthLabel;
  private JLabel confirmLabel;
  private JPanel bottomPanel;
  private JPanel mainPanel;
  private JProgressBar strengthBar;
  JPasswordField passphraseField;
  JPasswordField confirmField;
  JButton updateButton;

  public PassphraseChangeDialog(VaultletSuiteJFrame parent, boolean modal) {
    // The modal argument is not used, so the dialog is always created modal.
    super( parent, true);

    this.mainPanel = new JPanel();
    this.enterLabel = new JLabel();
    this.passphraseField = new JPasswordField();
    this.keyboardButton = new JButton();
    this.confirmLabel = new JLabel();
    this.confirmField = new JPasswordField();
    this.confirmKeyboardButton = new JButton();
    this.lengthLabel = new JLabel();
    this.strengthBar = new JProgressBar();
    this.bottomPanel = new JPanel();
    this.buttonPanel = new JPanel();
    this.updateButton = new JButton();
    this.cancelButton = new JButton();
    // 0 is DO_NOTHING_ON_CLOSE, so the close box does nothing by itself and closing depends on the
    // window listener added next.
    setDefaultCloseOperation( 0);

    setTitle( "Key Generator Dialog");

    setName( "");
    setResizable( false);

    addWindowListener( new PassphraseChangeDialogWindowAdapter( this));

    this.mainPanel.setLayout( new GridBagLayout());

    this.enterLabel.setFont( new Font("SansSerif", 0, 12));
    this.enterLabel.setText( ResourceBundle.getBundle("VSGuiUtilsBundle").getString( "dual.passphrase.enter.passphrase"));
    this.enterLabel.setFocusable( false);

    // fill 2 is HORIZONTAL and anchor 18 is NORTHWEST. Rows start at gridy 2, text controls sit in
    // columns 0 to 1 and the keyboard buttons sit in column 3.
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = 2;
    gridBagConstraints.anchor = 18;
    gridBagConstraints.insets = new Insets( 24, 24, 0, 24);
    this.mainPanel.add( this.enterLabel, gridBagConstraints);

    this.passphraseField.setFont( new Font("Dialog", 0, 12));

    this.passphraseField.addActionListener( new PassphraseChangeCommandListener( this));

    this.passphraseField.addKeyListener( new PassphraseKeyListener( this));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = 2;
    gridBagConstraints.anchor = 18;
    gridBagConstraints.weightx = 1.0D;
    gridBagConstraints.insets = new Insets( 4, 24, 0, 0);
    this.mainPanel.add( this.passphraseField, gridBagConstraints);

    this.keyboardButton.setFont( new Font("Dialog", 0, 12));
    this.keyboardButton.setIcon( new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/VirtualKeyboard32x16.png")));
    this.keyboardButton.setToolTipText( ResourceBundle.getBundle("TxikiLibGUIBundle").getString("virtual.keyboard.tooltip"));

    this.keyboardButton.addActionListener( new PassphraseChangeActionListener2( this));

    this.keyboardButton.addKeyListener( new PassphraseChangeKeyPressAdapter( this));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 3;
    // A negative internal padding makes the icon button 2 pixels smaller in width and height than
    // its minimum size. Anchor 11 is NORTH, which keeps it level with the top of its field's row.
    gridBagConstraints.ipadx = -2;
    gridBagConstraints.ipady = -2;
    gridBagConstraints.anchor = 11;
    gridBagConstraints.insets = new Insets( 4, 0, 0, 24);
    this.mainPanel.add( this.keyboardButton, gridBagConstraints);

    this.confirmLabel.setFont( new Font("SansSerif", 0, 12));
    this.confirmLabel.setText( ResourceBundle.getBundle("VSGuiUtilsBundle").getString( "dual.passphrase.enter.passphrase.2"));
    this.confirmLabel.setFocusable( false);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = 2;
    gridBagConstraints.anchor = 18;
    gridBagConstraints.weightx = 1.0D;
    gridBagConstraints.insets = new Insets( 10, 24, 0, 24);
    this.mainPanel.add( this.confirmLabel, gridBagConstraints);

    // Starts disabled and read-only; updateStrengthFeedback unlocks it once the first entry
    // reaches minLength.
    this.confirmField.setEditable( false);
    this.confirmField.setFont( new Font("Dialog", 0, 12));
    this.confirmField.setEnabled( false);

    this.confirmField.addActionListener( new PassphraseChangeActionListener( this));

    this.confirmField.addKeyListener( new PassphraseChangeKeyReleaseAdapter( this));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 5;
    gridBagConstraints.gridwidth = 3;
    gridBagConstraints.fill = 2;
    gridBagConstraints.anchor = 18;
    gridBagConstraints.weightx = 1.0D;
    gridBagConstraints.insets = new Insets( 4, 24, 0, 0);
    this.mainPanel.add( this.confirmField, gridBagConstraints);

    this.confirmKeyboardButton.setFont( new Font("Dialog", 0, 12));
    this.confirmKeyboardButton.setIcon( new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/VirtualKeyboard32x16.png")));
    this.confirmKeyboardButton.setToolTipText( ResourceBundle.getBundle("TxikiLibGUIBundle").getString("virtual.keyboard.tooltip"));
    this.confirmKeyboardButton.setEnabled( false);

    this.confirmKeyboardButton.addActionListener( new PassphraseChangeActionListener3( this));

    this.confirmKeyboardButton.addKeyListener( new PassphraseChangeKeyAdapter2( this));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 5;
    gridBagConstraints.ipadx = -2;
    gridBagConstraints.ipady = -2;
    gridBagConstraints.anchor = 11;
    gridBagConstraints.insets = new Insets( 4, 0, 0, 24);
    this.mainPanel.add( this.confirmKeyboardButton, gridBagConstraints);

    this.lengthLabel.setFont( new Font("SansSerif", 0, 12));
    this.lengthLabel.setText( ResourceBundle.getBundle("VSGuiUtilsBundle").getString( "dual.passphrase.length.feedback"));
    this.lengthLabel.setFocusable( false);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 6;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = 2;
    gridBagConstraints.anchor = 18;
    gridBagConstraints.weightx = 1.0D;
    gridBagConstraints.insets = new Insets( 10, 24, 0, 24);
    this.mainPanel.add( this.lengthLabel, gridBagConstraints);

    this.strengthBar.setFont( new Font("Dialog", 0, 12));
    // Set to 32 here and again from bestLength after pack; setBestLength keeps it in step, so a
    // full bar means the best band.
    this.strengthBar.setMaximum( 32);
    this.strengthBar.setFocusable( false);
    this.strengthBar.setMinimumSize( new Dimension(10, 19));
    this.strengthBar.setPreferredSize( new Dimension(148, 19));
    // String painting shows the rating message inside the bar, and the bar stays blank until the
    // first rating.
    this.strengthBar.setString( "");
    this.strengthBar.setStringPainted( true);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 7;
    gridBagConstraints.gridwidth = 4;
    gridBagConstraints.fill = 2;
    gridBagConstraints.anchor = 18;
    gridBagConstraints.weightx = 1.0D;
    gridBagConstraints.insets = new Insets( 4, 24, 0, 24);
    this.mainPanel.add( this.strengthBar, gridBagConstraints);

    // FlowLayout alignment 2 is RIGHT, which pushes the button pair to the right edge. The
    // right-to-left branch below switches it to LEFT (0).
    this.bottomPanel.setLayout( new FlowLayout(2, 0, 0));

    this.buttonPanel.setLayout( new GridLayout(1, 2));

    this.updateButton.setFont( new Font("Dialog", 0, 12));
    this.updateButton.setIcon( new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Diskette16.png")));
    // charAt(0) needs a non-empty mnemonic string in the bundle. A missing key makes getString
    // throw MissingResourceException before the dialog is built.
    this.updateButton.setMnemonic( ResourceBundle.getBundle("VSGuiUtilsBundle").getString("update.button.mnemonic").charAt(0));
    this.updateButton.setText( ResourceBundle.getBundle("VSGuiUtilsBundle").getString( "update.button.text"));
    // Stays disabled until checkPassphraseMatch finds two equal, non-empty entries.
    this.updateButton.setEnabled( false);

    this.updateButton.addActionListener( new PassphraseChangeOtherActionListener( this));

    this.updateButton.addKeyListener( new PassphraseChangeUpdateKeyAdapter( this));
    this.buttonPanel.add( this.updateButton);

    this.cancelButton.setFont( new Font("Dialog", 0, 12));
    this.cancelButton.setIcon( new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Hide16.png")));
    this.cancelButton.setMnemonic( ResourceBundle.getBundle("VSGuiUtilsBundle").getString("cancel.button.mnemonic").charAt(0));
    this.cancelButton.setText( ResourceBundle.getBundle("VSGuiUtilsBundle").getString("cancel.button.text"));

    this.cancelButton.addActionListener( new PassphraseChangeSecondActionListener( this));

    this.cancelButton.addKeyListener( new PassphraseChangeKeyAdapter( this));
    this.buttonPanel.add( this.cancelButton);

    this.bottomPanel.add( this.buttonPanel);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 10;
    gridBagConstraints.gridwidth = 4;
    gridBagConstraints.fill = 2;
    gridBagConstraints.anchor = 12;
    gridBagConstraints.weightx = 1.0D;
    gridBagConstraints.insets = new Insets( 24, 24, 24, 24);
    this.mainPanel.add( this.bottomPanel, gridBagConstraints);

    getContentPane().add( this.mainPanel, "Center");

    pack();

    // For right-to-left languages the whole grid is mirrored and the buttons move to the left,
    // which is the trailing side in that orientation.
    if (BasicServicesMgr.isRightToLeftLanguage()) {
      this.mainPanel.applyComponentOrientation( ComponentOrientation.RIGHT_TO_LEFT);
      this.bottomPanel.setLayout( new FlowLayout( 0));
    }

    this.passphraseField.requestFocus();

    // Re-applies the limit from bestLength, 32 at this point, so the bar's full length matches the
    // top rating threshold.
    this.strengthBar.setMaximum( this.bestLength);

    // On macOS and for Russian locales, the mnemonics assigned to the buttons above are stripped
    // again.
    if ((OSUtils.isOSX()) || Locale.getDefault().getLanguage().equals( "ru")) {
      GuiUtil.removeMnemonics( this);
    }
}

  @Override
  public final void setDebug( boolean b)
  {
    this.verbose = b;
  }

  /**
   * Moves focus only when the first entry is long enough, because below minLength the confirm
   * field is disabled and cannot take focus.
   */
  final void focusConfirmField() {
    if (this.passphraseField.getPassword().length >= this.minLength)
      this.confirmField.requestFocus();
  }

  /**
   * Takes effect on the next updateStrengthFeedback; the confirm field's enabled state is not
   * recomputed here.
   */
  public final void setMinLength( int length)
  {
    this.minLength = length;
  }

  public final void setShortLength( int length) {
    this.shortLength = length;
  }

  public final void setGoodLength( int length) {
    this.goodLength = length;
  }

  /**
   * Also moves the bar maximum, so a passphrase of exactly bestLength characters fills the bar.
   */
  public final void setBestLength( int length) {
    this.bestLength = length;
    this.strengthBar.setMaximum( this.bestLength);
}

  /**
   * Recomputes everything derived from the first field's length: the confirm controls' state, the
   * band message, the bar value and, if the confirm field has text, the match state. With the
   * default thresholds, 20 characters passes 8 and 16 but not 24. The confirm field therefore
   * unlocks and the bar shows the good message, filled to 20 of 32.
   */
  final void updateStrengthFeedback()
  {
    int passphraseLength = this.passphraseField.getPassword().length;

    if (passphraseLength >= this.minLength) {
      this.confirmField.setEnabled( true);
      this.confirmField.setEditable( true);
      this.confirmKeyboardButton.setEnabled( true);
    } else {
      this.confirmField.setEnabled( false);
      this.confirmField.setEditable( false);
      this.confirmKeyboardButton.setEnabled( false);
    }

    Object[] messageArguments = new Object[1];

    // A single argument lets each bundle pattern embed the current length.
    messageArguments[0] = new Integer(passphraseLength);

    // The first threshold the length falls below picks the message, and a length of bestLength or
    // more gets the best message. With the defaults, 7 characters is bad, 15 short, 23 good, 31
    // better and 32 best.
    if (passphraseLength < this.minLength) {
      this.strengthBar.setString( MessageFormat.format( ResourceBundle.getBundle("VSGuiUtilsBundle").getString( "dual.passphrase.length.bad"), messageArguments));
    }
    else if (passphraseLength < this.shortLength) {
      this.strengthBar.setString( MessageFormat.format( ResourceBundle.getBundle("VSGuiUtilsBundle").getString( "dual.passphrase.length.short"), messageArguments));
    }
    else if (passphraseLength < this.goodLength) {
      this.strengthBar.setString( MessageFormat.format( ResourceBundle.getBundle("VSGuiUtilsBundle").getString( "dual.passphrase.length.good"), messageArguments));
    }
    else if (passphraseLength < this.bestLength) {
      this.strengthBar.setString( MessageFormat.format( ResourceBundle.getBundle("VSGuiUtilsBundle").getString( "dual.passphrase.length.better"), messageArguments));
    }
    else {
      this.strengthBar.setString( MessageFormat.format( ResourceBundle.getBundle("VSGuiUtilsBundle").getString( "dual.passphrase.length.best"), messageArguments));
    }

    // The bar's model clamps values above its maximum, so a passphrase longer than bestLength just
    // shows a full bar.
    this.strengthBar.setValue( passphraseLength);

    // Re-checks only when the confirm field holds text. Editing the first entry after a match
    // therefore reports a mismatch and disables update again.
    if (this.confirmField.getPassword().length != 0) checkPassphraseMatch();
  }

  /**
   * An empty first entry clears the status and disables update, even though two empty entries
   * would compare equal. Otherwise Arrays.equals compares the two char copies element by element.
   * On a match, update is enabled and takes focus, so a following Enter press closes the dialog as
   * an update.
   */
  final void checkPassphraseMatch()
  {
    if (this.passphraseField.getPassword().length == 0) {
      clearStatus();
      this.updateButton.setEnabled( false); return;
    }

    if (!Arrays.equals(this.passphraseField.getPassword(), this.confirmField.getPassword())) {
      setStatus( ResourceBundle.getBundle("VSGuiUtilsBundle").getString( "dual.passphrase.dont.match"));
      this.updateButton.setEnabled( false);
    } else {
      this.updateButton.setEnabled( true);
      this.updateButton.requestFocus();
      setStatus( ResourceBundle.getBundle("VSGuiUtilsBundle").getString( "dual.passphrase.match"));
    }
  }
  /**
   * Opens a 700 by 480 keyboard dialog centred on the display; on a 1920 by 1080 display it is
   * placed at x = 960 - 350 = 610 and y = 540 - 240 = 300. The result is read once setVisible
   * returns. Unless the keyboard was cancelled, its text replaces the field's text and the same
   * check that typing would trigger runs for that field.
   */
  private void openVirtualKeyboard(JPasswordField field) {
    VirtualKeyboardDialog dialog = new VirtualKeyboardDialog( this, true);

    int width = 700;
    int height = 480;

    Dimension screenSize = getDisplaySize();
    int x = screenSize.width / 2 - width / 2;
    int y = screenSize.height / 2 - height / 2;

    dialog.setDebug( this.verbose);

    dialog.setTitle( ResourceBundle.getBundle("TxikiLibGUIBundle").getString("virtual.keyboard.title"));

    dialog.setSize( width, height);
    dialog.setLocation( x, y);

    dialog.setVisible( true);

    if (!dialog.wasCanceled()) {
      String virtualPassphrase = new String( dialog.getPassword());
      field.setText( virtualPassphrase);

      if (field == this.passphraseField) updateStrengthFeedback();
      else if (field == this.confirmField) checkPassphraseMatch();

    }

    // Runs on both the accepted and the cancelled path, so the keyboard's password is cleared
    // before the dialog is disposed.
    dialog.clearPassword();

    dialog.dispose();
  }

  /**
   * Reads the confirm field, which equals the first field whenever update is enabled, and encodes
   * it as UTF-8. A 10-character ASCII passphrase gives 10 bytes, while any other character takes
   * two to four. If StringWiper throws IllegalAccessException, the bytes are still returned and
   * the failure is only printed in verbose mode. The new array is the caller's to keep or wipe.
   */
  public final byte[] getPassphraseBytes() throws UnsupportedEncodingException {
    String password = new String( this.confirmField.getPassword());

    byte[] passphrase = password.getBytes("UTF8");
    try {
      StringWiper.zeroThisString( password);
    } catch (IllegalAccessException e) {
      if (this.verbose) System.out.println("Unable to wipe passphrase string!");
    }

    return passphrase;
  }

  /**
   * Zeroes the char copies returned by getPassword and clears both fields, skipping empty ones.
   * After this runs, getPassphraseBytes returns an empty array.
   */
  public final void clearPassphrases() {
    char[] pass = this.passphraseField.getPassword();
    if ((pass != null) && (pass.length != 0)) {
      ArrayWiper.zeroArray( pass);
      this.passphraseField.setText("");
    }
    pass = this.confirmField.getPassword();
    if ((pass != null) && (pass.length != 0)) {
      ArrayWiper.zeroArray( pass);
      this.confirmField.setText("");
    }
  }

  /**
   * The cancel button and window closing also call close(true); only the update button's handlers
   * pass false.
   */
  public void handleEscapeRequest() {
    close(true);
  }

  // Event handlers invoked by the listener classes of this dialog
  final void this_windowClosing( WindowEvent e) {
    close( true);
  }

  /**
   * Enter in the first field lands here. The rating is refreshed before focus moves, so the
   * confirm field is already enabled when focus is requested.
   */
  final void passphraseField_actionPerformed( ActionEvent e) {
    updateStrengthFeedback();
    focusConfirmField();
  }

  /**
   * Runs on every key release, so the rating follows each keystroke; Enter also moves focus to the
   * confirm field once the first entry is long enough.
   */
  final void passphraseField_keyReleased( KeyEvent e) {
    updateStrengthFeedback();
    if (isEnterKeystroke( e)) focusConfirmField();
  }

  final void keyboardButton_actionPerformed( ActionEvent e) {
    openVirtualKeyboard( this.passphraseField);
  }

  /**
   * Enter on a focused keyboard button opens the keyboard, the same as a click.
   */
  final void keyboardButton_keyPressed( KeyEvent e) {
    if (GuiUtil.isEnterKeystroke( e)) openVirtualKeyboard( this.passphraseField);
  }

  /**
   * Only moves focus; whether update is enabled depends on the last checkPassphraseMatch run.
   */
  final void confirmField_actionPerformed( ActionEvent e) {
    this.updateButton.requestFocus();
  }

  /**
   * Every key release compares the two entries again, so the status and the update button follow
   * each keystroke.
   */
  final void confirmField_keyReleased( KeyEvent e) {
    checkPassphraseMatch();
  }

  final void confirmKeyboardButton_actionPerformed( ActionEvent e) {
    openVirtualKeyboard( this.confirmField);
  }

  final void confirmKeyboardButton_keyPressed( KeyEvent e) {
    if (GuiUtil.isEnterKeystroke( e)) openVirtualKeyboard( this.confirmField);
  }

  final void updateButton_actionPerformed( ActionEvent e) {
    close( false);
  }

  /**
   * Enter on the update button closes with false, the same outcome as a click.
   */
  final void updateButton_keyPressed( KeyEvent e) {
    if (isEnterKeystroke( e)) close( false);
  }

  final void cancelButton_actionPerformed( ActionEvent e) {
    close( true);
  }

  final void cancelButton_keyPressed( KeyEvent e) {
    if (isEnterKeystroke( e)) close( true);
  }
}
