/*
 * Runs a two-step modal wizard for revoking a key pair: step 1 asks the user to confirm, and step
 * 2 collects a reason and a hint. initComponents builds both step panels and packs them together.
 * showFirstStep and showSecondStep then swap which panel sits at the centre of the content pane.
 * Okay, by click or by Enter, is the only path that calls close(false); Decline, Cancel, Escape
 * and closing the window all call close(true). Callers read the typed text afterwards through
 * getReason and getHint.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import com.lannotia.lib.gui.GuiUtil;
import com.lannotia.lib.os.OSUtils;
import com.lannotia.vaultletsuite.vsmgr.j2se.BasicServicesMgr;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJDialog;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJFrame;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class KeyPairRevocationWizardDialog extends VaultletSuiteJDialog {

    private JLabel step1Label;
    private JLabel step2Label;
    private JLabel promptLabel;
    private JButton yesButton;
    private JButton declineButton;
    JButton okayButton;
    private JButton cancelButton;
    private JLabel reasonLabel;
    JTextField hintField;
    private JTextField reasonField;
    private JLabel hintLabel;
    private JPanel step1Panel;
    private JPanel step1ButtonPanel;
    private JPanel step1FooterPanel;
    private JPanel step2Panel;
    private JPanel step2ButtonPanel;
    private JPanel step2FooterPanel;

    /**
     * The order matters: showFirstStep and applyOrientation work on panels that initComponents
     * creates. Mnemonics are removed on macOS or under a Russian default locale only after
     * initComponents has set them. The superclass always receives true for modality.
     */
    public KeyPairRevocationWizardDialog(VaultletSuiteJFrame parent, boolean modal) {
        super(parent, true);
        initComponents();
        showFirstStep();
        applyOrientation();
        if (OSUtils.isOSX() || Locale.getDefault().getLanguage().equals("ru")) GuiUtil.removeMnemonics(this);
    }

    /**
     * Both panels are removed and only step 1 is re-added at CENTER, so the content pane holds a
     * single step. Step 2, which initComponents placed in the WEST region, is also hidden. Focus
     * starts on Yes.
     */
    private void showFirstStep() {
        step1Panel.setVisible(true);
        step2Panel.setVisible(false);
        getContentPane().remove(step1Panel);
        getContentPane().remove(step2Panel);
        getContentPane().add(step1Panel, java.awt.BorderLayout.CENTER);
        yesButton.requestFocus();
    }

    /**
     * Mirrors both steps at once, including the hidden one, so either panel is already oriented
     * when it is swapped in. Both footers move to the left, the trailing side for right-to-left
     * text.
     */
    private void applyOrientation() {
        if (BasicServicesMgr.isRightToLeftLanguage()) {
            step1Panel.applyComponentOrientation(java.awt.ComponentOrientation.RIGHT_TO_LEFT);
            step2Panel.applyComponentOrientation(java.awt.ComponentOrientation.RIGHT_TO_LEFT);
            step1FooterPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            step2FooterPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        }
    }

    /**
     * Builds the two steps as GridBagLayout panels. Each ends in a footer holding a one-row
     * GridLayout, which gives its buttons equal widths. pack() runs while both panels are in the
     * content pane, and the later step swaps never repack, so the dialog keeps that size
     * throughout.
     */
    private void initComponents() {
        step1Panel = new JPanel();
        step1Label = new JLabel();
        promptLabel = new JLabel();
        step1FooterPanel = new JPanel();
        step1ButtonPanel = new JPanel();
        yesButton = new JButton();
        declineButton = new JButton();
        step2Panel = new JPanel();
        step2Label = new JLabel();
        reasonLabel = new JLabel();
        reasonField = new JTextField();
        hintLabel = new JLabel();
        hintField = new JTextField();
        step2FooterPanel = new JPanel();
        step2ButtonPanel = new JPanel();
        okayButton = new JButton();
        cancelButton = new JButton();
        setTitle("Passphrase Dialog");
        addWindowListener(new KeyPairRevocationWizardWindowAdapter(this));
        step1Panel.setLayout(new java.awt.GridBagLayout());
        step1Label.setFont(new java.awt.Font("SansSerif", 0, 12));
        step1Label.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Information24.png")));
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("VSGuiUtilsBundle");
        step1Label.setText(bundle.getString("keypair.revocation.process.step.1"));
        java.awt.GridBagConstraints constraints;
        (constraints = new java.awt.GridBagConstraints()).gridx = 0;
        constraints.gridy = 0;
        constraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        constraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        constraints.insets = new java.awt.Insets(24, 24, 0, 24);
        step1Panel.add(step1Label, constraints);
        promptLabel.setFont(new java.awt.Font("SansSerif", 0, 12));
        promptLabel.setText(bundle.getString("keypair.revocation.prompt.step.1"));
        java.awt.GridBagConstraints constraints1;
        (constraints1 = new java.awt.GridBagConstraints()).gridx = 0;
        constraints1.gridy = 1;
        constraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        constraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        // With one column, the column's weight is the largest weight in it (4.0 here against the
        // footer's 1.0). Any positive value gives that column all the extra width.
        constraints1.weightx = 4.0;
        constraints1.insets = new java.awt.Insets(16, 24, 0, 24);
        step1Panel.add(promptLabel, constraints1);
        step1ButtonPanel.setLayout(new GridLayout(1, 0));
        yesButton.setFont(new java.awt.Font("Dialog", 0, 12));
        yesButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Okay16.png")));
        // Each mnemonic is the first character of its localized string; an empty entry would throw
        // StringIndexOutOfBoundsException.
        yesButton.setMnemonic(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("confirmation.button.yes.mnemonic").charAt(0));
        yesButton.setText(bundle.getString("confirmation.button.yes"));
        yesButton.addActionListener(new KeyPairRevocationWizardActionListener2(this));
        yesButton.addKeyListener(new KeyPairRevocationWizardKeyAdapter2(this));
        step1ButtonPanel.add(yesButton);
        declineButton.setFont(new java.awt.Font("Dialog", 0, 12));
        declineButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/XdOut16.png")));
        declineButton.setMnemonic(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("confirmation.button.no.mnemonic").charAt(0));
        declineButton.setText(bundle.getString("confirmation.button.no"));
        declineButton.addActionListener(new KeyPairRevocationWizardActionListener3(this));
        declineButton.addKeyListener(new KeyPairRevocationKeyListener(this));
        step1ButtonPanel.add(declineButton);
        step1FooterPanel.add(step1ButtonPanel);
        java.awt.GridBagConstraints constraints2;
        (constraints2 = new java.awt.GridBagConstraints()).gridx = 0;
        constraints2.gridy = 2;
        constraints2.anchor = java.awt.GridBagConstraints.SOUTHEAST;
        constraints2.weightx = 1.0;
        constraints2.insets = new java.awt.Insets(48, 24, 24, 24);
        step1Panel.add(step1FooterPanel, constraints2);
        getContentPane().add(step1Panel, java.awt.BorderLayout.CENTER);
        step2Panel.setLayout(new java.awt.GridBagLayout());
        step2Label.setFont(new java.awt.Font("SansSerif", 0, 12));
        step2Label.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Information24.png")));
        step2Label.setText(bundle.getString("keypair.revocation.process.step.2"));
        java.awt.GridBagConstraints constraints3;
        (constraints3 = new java.awt.GridBagConstraints()).gridx = 0;
        constraints3.gridy = 0;
        constraints3.gridwidth = 2;
        constraints3.fill = java.awt.GridBagConstraints.HORIZONTAL;
        constraints3.anchor = java.awt.GridBagConstraints.NORTHWEST;
        constraints3.insets = new java.awt.Insets(24, 24, 0, 24);
        step2Panel.add(step2Label, constraints3);
        reasonLabel.setFont(new java.awt.Font("SansSerif", 0, 12));
        reasonLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        // Links the label to the reason field, so assistive technology announces the label with
        // the field.
        reasonLabel.setLabelFor(reasonField);
        reasonLabel.setText(bundle.getString("keypair.revocation.reason.text"));
        reasonLabel.setToolTipText(bundle.getString("keypair.revocation.reason.tooltip"));
        reasonLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
        java.awt.GridBagConstraints constraints4;
        (constraints4 = new java.awt.GridBagConstraints()).gridx = 0;
        constraints4.gridy = 1;
        constraints4.anchor = java.awt.GridBagConstraints.NORTHEAST;
        constraints4.weighty = 1.0;
        constraints4.insets = new java.awt.Insets(16, 24, 0, 4);
        step2Panel.add(reasonLabel, constraints4);
        reasonField.addActionListener(new KeyPairRevocationWizardPrimaryActionListener(this));
        java.awt.GridBagConstraints constraints5;
        (constraints5 = new java.awt.GridBagConstraints()).gridx = 1;
        constraints5.gridy = 1;
        constraints5.fill = java.awt.GridBagConstraints.HORIZONTAL;
        constraints5.anchor = java.awt.GridBagConstraints.NORTHWEST;
        constraints5.weightx = 1.0;
        constraints5.weighty = 1.0;
        constraints5.insets = new java.awt.Insets(16, 0, 0, 24);
        step2Panel.add(reasonField, constraints5);
        hintLabel.setFont(new java.awt.Font("SansSerif", 0, 12));
        hintLabel.setLabelFor(hintField);
        hintLabel.setText(bundle.getString("keypair.revocation.hint.text"));
        hintLabel.setToolTipText(bundle.getString("keypair.revocation.hint.tooltip"));
        java.awt.GridBagConstraints constraints6;
        (constraints6 = new java.awt.GridBagConstraints()).gridx = 0;
        constraints6.gridy = 2;
        constraints6.anchor = java.awt.GridBagConstraints.NORTHWEST;
        constraints6.weighty = 1.0;
        constraints6.insets = new java.awt.Insets(4, 24, 0, 4);
        step2Panel.add(hintLabel, constraints6);
        hintField.addActionListener(new KeyPairRevocationWizardActionListener(this));
        hintField.addKeyListener(new KeyPairRevocationWizardKeyReleaseAdapter(this));
        java.awt.GridBagConstraints constraints7;
        (constraints7 = new java.awt.GridBagConstraints()).gridx = 1;
        constraints7.gridy = 2;
        constraints7.fill = java.awt.GridBagConstraints.HORIZONTAL;
        constraints7.anchor = java.awt.GridBagConstraints.NORTHWEST;
        constraints7.weightx = 1.0;
        constraints7.weighty = 1.0;
        constraints7.insets = new java.awt.Insets(4, 0, 0, 24);
        step2Panel.add(hintField, constraints7);
        step2ButtonPanel.setLayout(new GridLayout(1, 0));
        okayButton.setFont(new java.awt.Font("Dialog", 0, 12));
        okayButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Okay16.png")));
        okayButton.setMnemonic(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("okay.button.mnemonic").charAt(0));
        okayButton.setText(bundle.getString("okay.button.text"));
        // A click closes with false, the same result okayButtonKeyEvent produces on Enter.
        okayButton.addActionListener(new java.awt.event.ActionListener() {
            public final void actionPerformed(java.awt.event.ActionEvent evt) {
                close(false);
            }
        });
        okayButton.addKeyListener(new KeyPairRevocationWizardSecondKeyAdapter(this));
        step2ButtonPanel.add(okayButton);
        cancelButton.setFont(new java.awt.Font("Dialog", 0, 12));
        cancelButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Hide16.png")));
        cancelButton.setMnemonic(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("cancel.button.mnemonic").charAt(0));
        cancelButton.setText(bundle.getString("cancel.button.text"));
        cancelButton.addActionListener(new KeyPairRevocationWizardThirdActionListener(this));
        cancelButton.addKeyListener(new KeyPairRevocationWizardKeyAdapter(this));
        step2ButtonPanel.add(cancelButton);
        step2FooterPanel.add(step2ButtonPanel);
        java.awt.GridBagConstraints constraints8;
        (constraints8 = new java.awt.GridBagConstraints()).gridx = 0;
        constraints8.gridy = 3;
        constraints8.gridwidth = 2;
        constraints8.anchor = java.awt.GridBagConstraints.SOUTHEAST;
        constraints8.weighty = 1.0;
        constraints8.insets = new java.awt.Insets(0, 24, 24, 24);
        step2Panel.add(step2FooterPanel, constraints8);
        // Step 2 starts in the WEST region; both show methods remove it from there before placing
        // one step at CENTER.
        getContentPane().add(step2Panel, java.awt.BorderLayout.WEST);
        pack();
    }

    /**
     * Escape is treated like Cancel and Decline: close(true).
     */
    public void handleEscapeRequest() {
        close(true);
    }

    @Override
    public final void setDebug(boolean d) {
    }

    /**
     * Mirrors showFirstStep: both panels are removed and only step 2 is re-added at CENTER, with
     * focus in the reason field. There is no pack() here, so step 2 keeps the size computed with
     * both panels present.
     */
    final void showSecondStep() {
        step1Panel.setVisible(false);
        step2Panel.setVisible(true);
        getContentPane().remove(step1Panel);
        getContentPane().remove(step2Panel);
        getContentPane().add(step2Panel, java.awt.BorderLayout.CENTER);
        reasonField.requestFocus();
    }

    /**
     * Returns the field's current text, which is "" when nothing was typed. This class never
     * clears the field, so the value stays readable after the dialog closes.
     */
    public final String getReason() {
        return reasonField.getText();
    }

    public final String getHint() {
        return hintField.getText();
    }

    /**
     * Closing the window counts as a cancel, the same close(true) that Decline and Cancel use.
     */
    void formWindowClosing(WindowEvent event) {
        close(true);
    }

    void yesButtonActionPerformed(ActionEvent event) {
        showSecondStep();
    }

    /**
     * Only Enter moves the wizard on to step 2; any other key is ignored.
     */
    void yesButtonKeyEvent(KeyEvent event) {
        if (GuiUtil.isEnterKeystroke(event)) {
            showSecondStep();
        }
    }

    void declineButtonActionPerformed(ActionEvent event) {
        close(true);
    }

    /**
     * Enter on Decline ends the wizard the same way as clicking it.
     */
    void declineButtonKeyEvent(KeyEvent event) {
        if (GuiUtil.isEnterKeystroke(event)) {
            close(true);
        }
    }

    /**
     * Only moves focus to the hint field; hintFieldActionPerformed then moves it to Okay. Neither
     * of these field handlers closes the dialog.
     */
    void reasonFieldActionPerformed(ActionEvent event) {
        hintField.requestFocus();
    }

    void hintFieldActionPerformed(ActionEvent event) {
        okayButton.requestFocus();
    }

    /**
     * Enter on Okay is the keyboard route to close(false).
     */
    void okayButtonKeyEvent(KeyEvent event) {
        if (GuiUtil.isEnterKeystroke(event)) {
            close(false);
        }
    }

    void cancelButtonActionPerformed(ActionEvent event) {
        close(true);
    }

    /**
     * Enter on Cancel closes with true, the same as clicking it.
     */
    void cancelButtonKeyEvent(KeyEvent event) {
        if (GuiUtil.isEnterKeystroke(event)) {
            close(true);
        }
    }
}
