/*
 * Asks for a passphrase in a password field, which can also be filled from a virtual keyboard
 * dialog, and offers OK and Cancel. The canceled flag starts true, and only closeDialog(false)
 * clears it. That happens on Enter in a non-empty field, an OK click, or Enter on OK. Closing the
 * window, Escape, Cancel and escape requests all pass true. OK stays disabled while the field is
 * empty, kept in step by a document listener, the field's key handler and the virtual keyboard
 * path. closeDialog hides and disposes the window but leaves the field's text in place for
 * getPassphrase.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import com.lannotia.lib.gui.GuiUtil;
import com.lannotia.lib.moonbounce.wipers.ArrayWiper;
import com.lannotia.lib.os.OSUtils;
import com.lannotia.vaultletsuite.vsmgr.j2se.BasicServicesMgr;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJDialog;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJFrame;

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
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Prompt for a passphrase. Callers show it, check wasCanceled, read the characters with
 * getPassphrase, then clear the field with clearPassphrase.
 */
public class PassphraseDialog
    extends VaultletSuiteJDialog {

  private JLabel messageLabel;
  JPasswordField passphraseField;
  private JButton virtualKeyboardButton;
  private JPanel buttonPanel;
  JButton okayButton;
  private JPanel buttonGridPanel;
  private JButton cancelButton;
  /**
   * Stays true unless a confirm path runs, so a dialog closed by any other route reports itself
   * canceled.
   */
  private boolean canceled = true;

  /**
   * Lays out a four-column grid. The message spans all four columns in row 0; the field takes
   * columns 0 to 2 of row 1, with the keyboard button in column 3; the button row spans row 2. OK
   * starts disabled because the field starts empty. Mnemonics take charAt(0) of their
   * TxikiLibGUIBundle entries.
   */
  public PassphraseDialog(VaultletSuiteJFrame frame, boolean modal) {
    super(frame,true);
    messageLabel = new JLabel();
    passphraseField = new JPasswordField();
    virtualKeyboardButton = new JButton();
    buttonPanel = new JPanel();
    buttonGridPanel = new JPanel();
    okayButton = new JButton();
    cancelButton = new JButton();
    getContentPane().setLayout(new GridBagLayout());
    setTitle("Passphrase Dialog");
    // Closing the window from its frame counts as a cancel.
    addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        closeDialog(true);
      }
    });
    // Only Escape reaches closeDialog here. Other keys pressed while the dialog itself has focus
    // are ignored.
    addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyPressed(KeyEvent e) {
       onEscape(e);
      }
    });
    messageLabel.setFont(new Font("Verdana", 0, 12));
    ResourceBundle rb = ResourceBundle.getBundle("TxikiLibGUIBundle");
    messageLabel.setText(rb.getString("dual.passphrase.enter.passphrase"));
    messageLabel.setMinimumSize(new Dimension(360, 15));
    GridBagConstraints gridBagConstraints;
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 4;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 4.0D;
    gridBagConstraints.insets = new Insets(24, 24, 0, 24);
    getContentPane().add(messageLabel, gridBagConstraints);
    passphraseField.setFont(new Font("Dialog", 0, 12));
    passphraseField.setMinimumSize(new Dimension(360, 19));
    passphraseField.addActionListener(new PassphraseDialogActionListener(this));
    passphraseField.addKeyListener(new PassphraseDialogKeyPressAdapter(this));
    // Every insert, removal or attribute change re-checks OK, so pasting and programmatic setText
    // are covered as well as typing.
    passphraseField.getDocument().addDocumentListener(new DocumentListener() {
      public void insertUpdate(DocumentEvent e) {
        updateOkayButton();
      }
      public void removeUpdate(DocumentEvent e) {
        updateOkayButton();
      }
      public void changedUpdate(DocumentEvent e) {
        updateOkayButton();
      }
    });
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.gridwidth = 3;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 4.0D;
    gridBagConstraints.insets = new Insets(4, 24, 0, 0);
    getContentPane().add(passphraseField, gridBagConstraints);
    virtualKeyboardButton.setFont(new Font("Dialog", 0, 12));
    virtualKeyboardButton.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/VirtualKeyboard32x16.png")));
    rb = ResourceBundle.getBundle("TxikiLibGUIBundle");
    virtualKeyboardButton.setToolTipText(
        rb.getString("virtual.keyboard.tooltip"));
    virtualKeyboardButton.addActionListener(
        new PassphraseDialogActionListener2(this));
    virtualKeyboardButton.addKeyListener(new PassphraseKeyListener(this));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.ipadx = -2;
    gridBagConstraints.ipady = -2;
    gridBagConstraints.anchor = GridBagConstraints.NORTH;
    gridBagConstraints.insets = new Insets(4, 0, 0, 24);
    getContentPane().add(virtualKeyboardButton, gridBagConstraints);
    buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));
    buttonPanel.setMinimumSize(new Dimension(360, 35));
    buttonGridPanel.setLayout(new GridLayout(1, 0));
    okayButton.setFont(new Font("Dialog", 0, 12));
    okayButton.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Okay16.png")));
    rb = ResourceBundle.getBundle("TxikiLibGUIBundle");
    okayButton.setMnemonic(rb.getString("okay.button.mnemonic").charAt(0));
    rb = ResourceBundle.getBundle("TxikiLibGUIBundle");
    okayButton.setText(rb.getString("okay.button"));
    okayButton.setEnabled(false);
    okayButton.addActionListener(new PassphraseActionListener(this));
    okayButton.addKeyListener(new PassphraseDialogKeyPressAdapterB(this));
    buttonGridPanel.add(okayButton);
    cancelButton.setFont(new Font("Dialog", 0, 12));
    cancelButton.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Hide16.png")));
    rb = ResourceBundle.getBundle("TxikiLibGUIBundle");
    cancelButton.setMnemonic(rb.getString("cancel.button.mnemonic").charAt(0));
    rb = ResourceBundle.getBundle("TxikiLibGUIBundle");
    cancelButton.setText(rb.getString("cancel.button"));
    cancelButton.addActionListener(new PassphraseDialogActionListenerB(this));
    cancelButton.addKeyListener(new PassphraseDialogKeyAdapter2(this));
    buttonGridPanel.add(cancelButton);
    buttonPanel.add(buttonGridPanel);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.gridwidth = 4;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.insets = new Insets(20, 24, 20, 24);
    getContentPane().add(buttonPanel, gridBagConstraints);
    pack();
    if (BasicServicesMgr.isRightToLeftLanguage()) {
      applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
      buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    }
    // Keeps the packed height but fixes the width at 440 pixels. That is wider than the 360-pixel
    // minimum widths plus the 24-pixel side insets, which total 408.
    setSize(440, getHeight());
    setLocationRelativeTo(frame);
    // The inherited lock icon and status labels are hidden for this prompt.
    lockIconLabel.setVisible(false);
    statusLabel.setVisible(false);
    /*
     * Mnemonics are removed on Mac OS X and for the Russian locale.
     */
    if ((OSUtils.isOSX()) || 
        (Locale.getDefault().getLanguage().equals("ru"))) {
      GuiUtil.removeMnemonics(this);
    }
  }



  /**
   * Records the outcome before hiding, so wasCanceled reports it as soon as the window goes away.
   */
  private void closeDialog(boolean canceled) {
    this.canceled = canceled;
    setVisible(false);
    dispose();
  }

  public void handleEscapeRequest() {
    closeDialog(true);
  }


  
  /**
   * OK is enabled exactly when the field holds at least one character. Typing one character gives
   * a length of 1 and enables OK; deleting it gives 0 and disables OK.
   */
  final void updateOkayButton() {
    if (passphraseField.getPassword().length != 0) {
      okayButton.setEnabled(true);
    } else {
      okayButton.setEnabled(false);
    }
  }

  private void onEscape(KeyEvent evt) {
    if (GuiUtil.isEscapeKeystroke(evt)) {
      closeDialog(true);
    }
  }


  /**
   * Centres the 700 by 480 keyboard dialog on the display. On a 1920 by 1080 display, x is 960 -
   * 350 = 610 and y is 540 - 240 = 300. The result is read only after setVisible returns. Only a
   * result that was not canceled replaces the field's text, while clearPassword and dispose run on
   * both outcomes.
   */
  final void openVirtualKeyboard() {
    VirtualKeyboardDialog virtualKeyboardDialog;
    virtualKeyboardDialog = new VirtualKeyboardDialog(this,true);
    Dimension screenSize = getDisplaySize();
    int virtualKeyboardDialogX = (screenSize.width / 2) - 350;
    int virtualKeyboardDialogY = (screenSize.height / 2) - 240;
    virtualKeyboardDialog.setDebug(debugEnabled);
    ResourceBundle rb = ResourceBundle.getBundle("TxikiLibGUIBundle");
    virtualKeyboardDialog.setTitle(rb.getString("virtual.keyboard.title"));
    virtualKeyboardDialog.setSize(700, 480);
    virtualKeyboardDialog.setLocation(virtualKeyboardDialogX, 
                                      virtualKeyboardDialogY);
    virtualKeyboardDialog.setVisible(true);
    if (!virtualKeyboardDialog.wasCanceled()) {
      // Replaces, rather than appends to, any text already typed.
      passphraseField.setText(new String(virtualKeyboardDialog.getPassword()));
      updateOkayButton();
    }
    virtualKeyboardDialog.clearPassword();
    virtualKeyboardDialog.dispose();
  }


  /**
   * Empties the passphrase field. Call it after getPassphrase's result has been used, because
   * afterwards getPassphrase returns an empty array. The final setText also runs when the field was
   * already empty.
   */
  public final void clearPassphrase() {
    char[] passphrase = passphraseField.getPassword();
    // Zeroes the characters in the array fetched here; a null or empty array has nothing to wipe.
    if ((passphrase != null) && (passphrase.length != 0)) {
      ArrayWiper.zeroArray(passphrase);
      passphraseField.setText("");
    }
    passphraseField.setText("");
  }


  @Override
  public boolean wasCanceled() {
    return canceled;
  }


  /**
   * Reads the field's current characters at call time. An empty field yields an empty array.
   */
  public final char[] getPassphrase() {
    return passphraseField.getPassword();
  }


  public final void setMessage(String text) {
    messageLabel.setText(text);
  }


  /**
   * Enter in the field confirms only when text is present. With an empty field the event is
   * ignored and the dialog stays open.
   */
  void passphraseFieldActionPerformed(ActionEvent evt) {
    if (passphraseField.getPassword().length != 0) {
      okayButton.requestFocus();
      closeDialog(false);
    }
  }


  /**
   * Also re-checks OK on key presses, next to the document listener.
   */
  void passphraseFieldKeyPressed(KeyEvent evt) {
    updateOkayButton();
  }


  void virtualKeyboardButtonActionPerformed(ActionEvent evt) {
    openVirtualKeyboard();
  }


  /**
   * Enter on the focused keyboard button opens the keyboard, the same as a click.
   */
  void virtualKeyboardButtonKeyPressed(KeyEvent evt) {
    if (GuiUtil.isEnterKeystroke(evt)) {
      openVirtualKeyboard();
    }
  }


  /**
   * OK is disabled while the field is empty, so this path confirms only a non-empty passphrase.
   */
  void okayButtonActionPerformed(ActionEvent evt) {
    closeDialog(false);
  }


  void okayButtonKeyPressed(KeyEvent evt) {
    if (GuiUtil.isEnterKeystroke(evt)) {
      closeDialog(false);
    }
  }


  void cancelButtonActionPerformed(ActionEvent evt) {
    closeDialog(true);
  }


  /**
   * Reacts to Escape only, unlike okayButtonKeyPressed, which reacts to Enter.
   */
  void cancelButtonKeyPressed(KeyEvent evt) {
    if (GuiUtil.isEscapeKeystroke(evt)) {
      closeDialog(true);
    }
  }

 
}
