/*
 * Builds a modal prompt that asks the user to confirm revoking a key pair. It has a text field for
 * a hint and Yes/No buttons. The choice is reported through the value passed to close, and the
 * typed text through getHint. initComponents creates every component and gives each listener
 * object this dialog; the static handlers below act on the dialog instance they are handed. Only
 * the Yes handlers close with false; the No handlers, window closing and Escape all close with
 * true, so the caller cannot tell No from a dismissed window.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import com.lannotia.lib.gui.GuiUtil;
import com.lannotia.lib.os.OSUtils;
import com.lannotia.vaultletsuite.vsmgr.j2se.BasicServicesMgr;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJDialog;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJFrame;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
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
import javax.swing.JTextField;

/**
 * Modal dialog with a key pair revocation prompt and a hint text field. The listener classes send
 * their events back through the static handler methods at the bottom.
 */
public class RevokedKeyPairHintDialog extends VaultletSuiteJDialog
{
    /**
     * Holds every row of the dialog and is the only component added to the content pane, so
     * applyOrientation can flip the whole layout through it.
     */
    private JPanel contentPanel4;

    private JLabel promptLabel;
    private JLabel hintLabel;

    JButton yesButton;
    private JButton noButton;

    private JPanel buttonRowPanel;
    private JPanel buttonPanel;

    /**
     * Despite its name, this field holds the hint text that getHint returns, and hintLabel is
     * linked to it.
     */
    private JTextField passphraseField;

    public RevokedKeyPairHintDialog(VaultletSuiteJFrame parent, boolean modal)
    {
        super(parent, true);
        // initComponents must run first, because applyOrientation and the focus request below both
        // use components it creates.
        initComponents();
        applyOrientation();
        passphraseField.requestFocus();

        // Mnemonics are stripped on macOS, or when the default locale's language is Russian. This
        // has to come after initComponents so that the mnemonics set there exist to remove.
        if (OSUtils.isOSX() || Locale.getDefault().getLanguage().equals("ru"))
        {
            GuiUtil.removeMnemonics(this);
        }
    }

    /**
     * Under a right-to-left language this mirrors every component in contentPanel4, so the hint
     * label and field swap sides. It also replaces the right-aligned, zero-gap FlowLayout of the
     * button row with a left-aligned one that uses FlowLayout's default 5-pixel gaps.
     */
    private void applyOrientation()
    {
        if (BasicServicesMgr.isRightToLeftLanguage())
        {
            contentPanel4.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
            buttonRowPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        }
    }

    private void initComponents()
    {
        //------------------------------------------------------------------
        // Initialize variables
        //----------------------
        contentPanel4 = new JPanel();

        promptLabel = new JLabel();
        hintLabel = new JLabel();

        passphraseField = new JTextField();

        buttonRowPanel = new JPanel();
        buttonPanel = new JPanel();
        yesButton = new JButton();
        noButton = new JButton();

        //------------------------------------------------------------------
        // Set the frame properties
        //--------------------------
        setTitle("Passphrase Dialog");
        addWindowListener(new RevokedKeyPairHintWindowListener(this));

        // Rows 0, 2 and 3 are used; row 1 holds nothing, so GridBagLayout gives it no height.
        contentPanel4.setLayout(new GridBagLayout());
        promptLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
        promptLabel.setIcon(new ImageIcon(getClass().getResource(
                        "/com/lannotia/vaultletsuite" +
                        "/vsmgr/j2se/images/Help24.png")));

        ResourceBundle msgsRes =
            ResourceBundle.getBundle("VSGuiUtilsBundle");
        promptLabel.setText(
            msgsRes.getString("keypair.revocation.confirmation.prompt"));
        GridBagConstraints gridBagConstraints;
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // Spans both columns. Fill 2 is GridBagConstraints.HORIZONTAL and anchor 18 is NORTHWEST,
        // so the prompt stretches across the top and is pinned to the left.
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = 2;
        gridBagConstraints.anchor = 18;
        gridBagConstraints.insets = new Insets(24, 24, 0, 24);
        contentPanel4.add(promptLabel, gridBagConstraints);

        hintLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
        hintLabel.setLabelFor(passphraseField);
        hintLabel.setText(msgsRes.getString("keypair.revocation.hint.label"));
        hintLabel.setToolTipText(
                msgsRes.getString("keypair.revocation.tooltip.text"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = 18;
        // weighty 1.0 here and on the button row splits any extra height between rows 2 and 3,
        // while the prompt row keeps its preferred height.
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(24, 24, 0, 4);
        contentPanel4.add(hintLabel, gridBagConstraints);

        passphraseField.setFont(new Font("SansSerif", Font.PLAIN, 12));
        passphraseField.addActionListener(
            new RevokedKeyPairHintButtonListener(this));
        passphraseField.addKeyListener(
            new RevokedKeyPairHintKeyReleaseAdapter(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = 2;
        gridBagConstraints.anchor = 18;
        // Only the field has weightx 1.0, so it takes all extra width and the label keeps its
        // preferred width.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(24, 0, 0, 24);
        contentPanel4.add(passphraseField, gridBagConstraints);

        // Zero gaps keep the buttons flush with the right edge, inside the 24-pixel insets.
        buttonRowPanel.setLayout(
            new FlowLayout(FlowLayout.RIGHT, 0, 0));

        // One row with any number of columns, so Yes and No get equal widths.
        buttonPanel.setLayout(new GridLayout(1, 0));

        yesButton.setFont(new Font("SansSerif", Font.PLAIN, 12));
        yesButton.setIcon(new ImageIcon(getClass().getResource(
                "/com/lannotia/vaultletsuite" +
                "/vsmgr/j2se/images/Okay16.png")));

        msgsRes = ResourceBundle.getBundle("VSGuiUtilsBundle");
        // charAt(0) takes the first character of the bundle value; an empty value throws
        // StringIndexOutOfBoundsException during construction.
        yesButton.setMnemonic(
            msgsRes.getString("confirmation.button.yes.mnemonic").charAt(0));
        yesButton.setText(msgsRes.getString("confirmation.button.yes"));
        yesButton.addActionListener(
            new RevokedKeyPairHintActionListener(this));
        yesButton.addKeyListener(
            new RevokedKeyPairHintKeyAdapter2(this));
        buttonPanel.add(yesButton);

        noButton.setFont(new Font("SansSerif", Font.PLAIN, 12));
        noButton.setIcon(new ImageIcon(getClass().getResource(
                        "/com/lannotia/vaultletsuite" +
                        "/vsmgr/j2se/images/XdOut16.png")));
        noButton.setMnemonic(
            msgsRes.getString("confirmation.button.no.mnemonic").charAt(0));
        noButton.setText(msgsRes.getString("confirmation.button.no"));
        noButton.addActionListener(
            new RevokedKeyPairHintActionListener2(this));
        noButton.addKeyListener(
            new RevokedKeyPairHintKeyAdapter(this));
        buttonPanel.add(noButton);

        buttonRowPanel.add(buttonPanel);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = 2;
        // Anchor 14 is SOUTHEAST, placing the button row at the bottom right.
        gridBagConstraints.anchor = 14;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 24, 24, 24);
        contentPanel4.add(buttonRowPanel, gridBagConstraints);

        getContentPane().add(contentPanel4, BorderLayout.CENTER);
        pack();
    }

    /**
     * Escape closes with true, the same value as the window-close path in formWindowClosing.
     */
    public void handleEscapeRequest()
    {
        close(true);
    }

    @Override
    public final void setDebug(boolean dFlag)
    {
    }

    /**
     * Reads the field's current text on each call rather than keeping a copy.
     */
    public final String getHint()
    {
        String passphrase = passphraseField.getText();
        return (passphrase);
    }

    //--------------------------------------------------------------------------
    // Handlers used by the dialog's listener classes
    //-------------------------------------------------
    static void formWindowClosing(RevokedKeyPairHintDialog dialog, WindowEvent event)
    {
        dialog.close(true);
    }

    static void passphraseFieldActionPerformed(RevokedKeyPairHintDialog dialog, ActionEvent event)
    {
        // An action event from the text field, such as Enter, does not close the dialog; it only
        // moves focus to Yes.
        dialog.yesButton.requestFocus();
    }

    static void yesButtonActionPerformed(RevokedKeyPairHintDialog dialog, ActionEvent event)
    {
        // The only value of false passed to close anywhere in this class.
        dialog.close(false);
    }

    static void yesButtonKeyPressed(RevokedKeyPairHintDialog dialog, KeyEvent event)
    {
        // Keys other than Enter are ignored here.
        if (GuiUtil.isEnterKeystroke(event))
        {
            dialog.close(false);
        }
    }

    static void noButtonActionPerformed(RevokedKeyPairHintDialog dialog, ActionEvent event)
    {
        dialog.close(true);
    }

    static void noButtonKeyPressed(RevokedKeyPairHintDialog dialog, KeyEvent event)
    {
        if (GuiUtil.isEnterKeystroke(event))
        {
            dialog.close(true);
        }
    }
}
