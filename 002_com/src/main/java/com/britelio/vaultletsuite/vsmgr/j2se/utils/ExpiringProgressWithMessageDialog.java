package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import com.lannotia.lib.gui.GuiUtil;
import com.lannotia.lib.os.OSUtils;

import java.awt.ComponentOrientation;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

// Provides a progress bar, and a caption.
// Closes automatically after the progress bar has been completed.

public class ExpiringProgressWithMessageDialog extends JDialog {

    JProgressBar progressBar = new JProgressBar();
    private JLabel captionLabel = new JLabel();
    JButton cancelButton = new JButton();

    private long countdownMillis = 2000L; // 2 seconds by default

    boolean debug = false;

    public ExpiringProgressWithMessageDialog(JFrame parent, boolean modal) {
        super(parent, true);
        getContentPane().setLayout(new GridBagLayout());
        // The title-bar close does nothing, so the dialog ends only through the cancel button or
        // the countdown.
        this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE); // disable the close button
        this.setTitle("null");
        this.addWindowListener(new ExpiringProgressWindowAdapter(this));

        GridBagConstraints constraints;

        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.gridwidth = 2;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets = new Insets(8, 16, 8, 16); // top, left, bottom, right
        getContentPane().add(progressBar, constraints);
        
        captionLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
        captionLabel.setText("YOur caption here");
        captionLabel.setVerticalAlignment(SwingConstants.TOP);
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.weightx = 1.0;
        constraints.insets = new Insets(8, 16, 0, 16); // top, left, bottom, right
        getContentPane().add(captionLabel, constraints);
        
        cancelButton.setFont(new Font("Dialog", Font.PLAIN, 12));
        // Only the first character of the mnemonic entry is used; an empty entry throws
        // StringIndexOutOfBoundsException.
        cancelButton.setMnemonic(ResourceBundle.getBundle("TxikiLibGUIBundle").getString("cancel.button.mnemonic").charAt(0));
        ResourceBundle baseBundle = ResourceBundle.getBundle("TxikiLibGUIBundle");
        cancelButton.setText(baseBundle.getString("cancel.button"));
        constraints = new GridBagConstraints();
        cancelButton.addActionListener(new ExpiringProgressActionListener(this));
        cancelButton.addKeyListener(new ExpiringProgressKeyAdapter(this));
        constraints.gridx = 0;
        constraints.gridy = 3;
        constraints.anchor = GridBagConstraints.EAST;
        constraints.insets = new Insets(0, 0, 16, 16); // top, left, bottom, right        
        getContentPane().add(cancelButton, constraints);
        
        pack();

        // Runs after every component is added, because applyComponentOrientation only reaches
        // children already present.
        if (GuiUtil.isRightToLeftLanguage()) {
            applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        }
        
        if (OSUtils.isOSX() || Locale.getDefault().getLanguage().equals("ru")) {
            GuiUtil.removeMnemonics(this);
        }

    }

    public final void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * Goes through the overridden setVisible; passing false starts no countdown.
     */
    final void closeDialog() {
        setVisible(false);
        dispose();
    }

    public final void setCaption(String caption) {
        captionLabel.setText(caption);
    }

    /**
     * The value is read when the dialog is shown, so it must be set before setVisible(true).
     */
    public final void setCountdownMillis(long countdownMillis) {
        this.countdownMillis = countdownMillis;
    }
    
    private ExpiringProgressWithMessageDialog$ThreadedCountdown countdown = null;
    @Override
    public void setVisible(boolean visible) {
        // The countdown starts before super.setVisible because this dialog is always modal, and
        // showing it blocks until it is hidden. Every show starts a fresh thread.
        if (visible) {
            countdown = new ExpiringProgressWithMessageDialog$ThreadedCountdown(this, countdownMillis);
            countdown.setPriority(Thread.NORM_PRIORITY);
            countdown.start();
        }
        super.setVisible(visible);
    }

    /**
     * The countdown clears this when no Robot can be created and it clicks the button
     * programmatically instead.
     */
    boolean robotEnabled = true;
    public final boolean getRobotEnabled() {
        return robotEnabled;
    }

    static void handleCancelAction(ExpiringProgressWithMessageDialog dialog, ActionEvent event) {
        dialog.closeDialog();
    }

    static void handleCancelKeyPress(ExpiringProgressWithMessageDialog dialog, KeyEvent event) {
        // Enter on the focused button closes the dialog just like a click.
        if (GuiUtil.isEnterKeystroke(event)) {
            dialog.closeDialog();
        }
    }
    
}
