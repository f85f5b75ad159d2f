/*
 * Shows a modal dialog with a caption, a progress bar and a cancel button, and dismisses it by
 * itself once a countdown ends. Every setVisible(true) starts a new ThreadedCountdown thread. That
 * thread ticks the bar forward, waits for the cancel button to be on screen, then clicks it with
 * java.awt.Robot, or with doClick when no Robot can be made. The countdown field is the state the
 * dialog and the thread share: hiding the dialog clears it, and a thread that is no longer the
 * current one clicks nothing. Pressing cancel, or Enter on it, goes through closeDialog, which
 * hides and disposes the dialog.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import com.lannotia.lib.gui.GuiUtil;
import com.lannotia.lib.os.OSUtils;

import java.awt.AWTException;
import java.awt.ComponentOrientation;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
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

    /**
     * Read only when setVisible(true) builds the countdown, so setCountdownMillis must be called
     * before the dialog is shown to take effect.
     */
    private long countdownMillis = 2000L; // 2 seconds by default

    /**
     * When set, stuffEventQueue prints to standard output before and after its click attempt.
     */
    boolean debug = false;

    public ExpiringProgressWithMessageDialog(JFrame parent, boolean modal) {
        super(parent, true);
        getContentPane().setLayout(new GridBagLayout());
        // The title bar's close control therefore does not hide or dispose the dialog by itself.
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
        // Uses the first character of the localized mnemonic text; getBundle and getString throw
        // MissingResourceException if the bundle or the key is absent.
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

    final void closeDialog() {
        setVisible(false);
        dispose();
    }

    public final void setCaption(String caption) {
        captionLabel.setText(caption);
    }

    public final void setCountdownMillis(long countdownMillis) {
        this.countdownMillis = countdownMillis;
    }
    
    /**
     * Volatile because the dialog's thread writes it and the countdown thread reads it; each
     * countdown compares it with itself to learn whether it is still the live one.
     */
    private volatile ThreadedCountdown countdown = null;
    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            // A new thread for every show; a thread left over from an earlier show sees itself
            // replaced and clicks nothing.
            countdown = new ThreadedCountdown(this, countdownMillis);
            countdown.setPriority(Thread.NORM_PRIORITY);
            countdown.start();
        } else {
            // Clearing it, which closeDialog also does through this method, makes a running thread
            // stop waiting for the button and skip the click.
            countdown = null;
        }
        // Comes after the thread starts because the dialog is modal and super.setVisible(true)
        // blocks until the dialog is hidden.
        super.setVisible(visible);
    }

    /**
     * Turned false once Robot creation fails and the doClick fallback is used instead.
     */
    boolean robotEnabled = true;
    public final boolean getRobotEnabled() {
        return robotEnabled;
    }

    static void handleCancelAction(ExpiringProgressWithMessageDialog dialog, ActionEvent event) {
        dialog.closeDialog();
    }

    /**
     * Only Enter closes the dialog; other keys on the button are ignored.
     */
    static void handleCancelKeyPress(ExpiringProgressWithMessageDialog dialog, KeyEvent event) {
        if (GuiUtil.isEnterKeystroke(event)) {
            dialog.closeDialog();
        }
    }
    

    // Counts down in steps of about a hundredth of the total time, advancing the owner's progress bar,
    // then clicks the owner's cancel button.
    public static class ThreadedCountdown extends Thread {

        private long remainingMillis;
        private long stepMillis;
        private ExpiringProgressWithMessageDialog owner;
        private boolean started = false;

        public ThreadedCountdown(ExpiringProgressWithMessageDialog owner, long countdownMillis) {
            this.owner = owner;
            this.remainingMillis = countdownMillis;
            // Example: 2000 ms gives 20 ms steps, so 100 ticks; 300 ms gives 3 ms, which is raised
            // to 5 ms, so 60 ticks.
            stepMillis = this.remainingMillis / 100L;
            if (stepMillis < 5L) {
                stepMillis = 5L;
            }
        }

        @Override
        public void run() {
            try {
                // Each pass sleeps one step and adds one to the bar. When the total is not a
                // multiple of the step, the last pass overshoots: 2050 ms at 20 ms takes 103
                // passes.
                while (remainingMillis > 0L) {
                    sleep(stepMillis);
                    remainingMillis -= stepMillis;
                    owner.progressBar.setValue(owner.progressBar.getValue() + 1);
                }
                if (remainingMillis <= 0L) {
                    // getLocationOnScreen needs the button to be showing, so this waits for that,
                    // but stops waiting once this thread is no longer the dialog's countdown.
                    while (!owner.cancelButton.isShowing() && owner.countdown == this) {
                        sleep(stepMillis);
                    }
                    stuffEventQueue();
                }
            } catch (InterruptedException e) {
                // An interrupt ends the countdown early and still attempts the click.
                stuffEventQueue();
            }
        }

        private void stuffEventQueue() {
            // A stale or cleared countdown must not close the dialog.
            if (owner.countdown != this) {
                return;
            }
            if (owner.debug) {
                System.out.println("Preparing to run robot to stuff event queue...");
            }
            try {
                Robot robot = new Robot();
                // Aims at the button's centre in screen coordinates.
                Point location = owner.cancelButton.getLocationOnScreen();
                location.x += owner.cancelButton.getWidth()/2;
                location.y += owner.cancelButton.getHeight()/2;
                robot.mouseMove(location.x, location.y);
                // A real left press and release travels through the event queue like a user click,
                // so the button fires its action listeners.
                robot.mousePress(InputEvent.BUTTON1_MASK);
                robot.mouseRelease(InputEvent.BUTTON1_MASK);
            } catch (AWTException awtex) {
                awtex.printStackTrace();
                owner.robotEnabled = false; // fall back to clicking the button programmatically
                // Presses the button for 100 ms, which fires its action listeners the same way.
                owner.cancelButton.doClick(100);
            }
            if (owner.debug) {
                System.out.println("Preparing to run robot to stuff event queue... Done?");
            }
        }

    }
}
