/*
 * Shows a modal-capable dialog that asks for a passphrase twice and accepts it only when both
 * entries match and the first is not empty. Each key release in either field runs
 * testForEquivalency, which updates the status label and enables the OK button only on a match.
 * OK, Enter on OK, or Enter in the second field on a match closes the dialog as accepted; Cancel,
 * the window close box and Escape close it as canceled. Closing only hides the dialog, so a caller
 * can still read getPassphrase, check wasCanceled, and then call reset to wipe both fields.
 */
package com.lannotia.lib.gui;

import com.lannotia.lib.moonbounce.wipers.ArrayWiper;

import java.awt.ComponentOrientation;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/*
 * A helper class that prompts for a passphrase and
 * requires it to be repeated before it will be accepted.
 */
public class DualPassphraseDialog extends EscapableDialog {

	/**
	 * When true, txt_passphrase2ActionPerformed prints whether the fields matched to standard
	 * output.
	 */
	private boolean debug = true;

	/**
	 * Order matters: the components must exist before the orientation is applied to them, and pack
	 * inside initComponents must run before setLocationRelativeTo so the dialog's final size is
	 * used for centring.
	 */
	public DualPassphraseDialog(JFrame parent, boolean modal) {
		super(parent, modal);
		initComponents();
		doConditionalRightToLeftLayout();
		setLocationRelativeTo(parent);

		// request focus on first field text.
		txt_passphrase1.requestFocus();
	}

	/**
	 * Mirrors the layout for right-to-left locales; the button bar's FlowLayout is replaced so the
	 * buttons sit on the left, using FlowLayout's default gaps rather than the zero gaps set in
	 * initComponents.
	 */
	private void doConditionalRightToLeftLayout() {

		if (GuiUtil.isRightToLeftLanguage()) {
			applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
			pan_buttonBarLayout.setLayout(new FlowLayout(FlowLayout.LEFT));
		}
	}

	/**
	 * Builds a one-column GridBagLayout of six rows (caption 1, field 1, caption 2, field 2,
	 * status, button bar), each spanning four cells and stretched horizontally, then packs the
	 * dialog.
	 */
	private void initComponents() {

        lbl_caption1 = new JLabel();
        txt_passphrase1 = new JPasswordField();
        lbl_caption2 = new JLabel();
        txt_passphrase2 = new JPasswordField();
        lbl_status = new JLabel();
        pan_buttonBarLayout = new JPanel();
        jPanel2 = new JPanel();
        btn_okay = new JButton();
        btn_cancel = new JButton();

        getContentPane().setLayout(new GridBagLayout());

        setTitle("Passphrase Dialog");
        addWindowListener(new WindowAdapter() {
            @Override
			public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });

        lbl_caption1.setFont(new Font("SansSerif", 0, 12));
        lbl_caption1.setText(ResourceBundle.getBundle("TxikiLibGUIBundle").getString("dual.passphrase.enter.passphrase"));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 4.0;
        gridBagConstraints.insets = new Insets(24, 24, 0, 24);
        getContentPane().add(lbl_caption1, gridBagConstraints);

        txt_passphrase1.setFont(new Font("Dialog", 0, 12));
        txt_passphrase1.addActionListener(new ActionListener() {

            @Override
			public void actionPerformed(ActionEvent evt) {
                txt_passphrase1ActionPerformed(evt);
            }
        });

        // Key release is used rather than key press because the typed character is already in the
        // field when it fires, so the comparison sees the current text.
        txt_passphrase1.addKeyListener(new KeyAdapter() {

            @Override
			public void keyReleased(KeyEvent evt) {
                txt_passphrase1KeyReleased(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 4.0;
        gridBagConstraints.insets = new Insets(4, 24, 0, 24);
        getContentPane().add(txt_passphrase1, gridBagConstraints);

        lbl_caption2.setFont(new Font("SansSerif", 0, 12));
        lbl_caption2.setText(ResourceBundle.getBundle("TxikiLibGUIBundle").getString("dual.passphrase.enter.passphrase.2"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 4.0;
        gridBagConstraints.insets = new Insets(10, 24, 0, 24);
        getContentPane().add(lbl_caption2, gridBagConstraints);

        txt_passphrase2.setFont(new Font("Dialog", 0, 12));
        txt_passphrase2.addActionListener(new ActionListener() {

            @Override
			public void actionPerformed(ActionEvent evt) {
                txt_passphrase2ActionPerformed(evt);
            }
        });

        txt_passphrase2.addKeyListener(new KeyAdapter() {

            @Override
			public void keyReleased(KeyEvent evt) {
                txt_passphrase2KeyReleased(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 4.0;
        gridBagConstraints.insets = new Insets(4, 24, 0, 24);
        getContentPane().add(txt_passphrase2, gridBagConstraints);

        lbl_status.setFont(new Font("Dialog", 0, 12));
        // A single space rather than empty text keeps the status row's height, so the layout does
        // not jump when a message appears.
        lbl_status.setText(" ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(20, 24, 0, 24);
        getContentPane().add(lbl_status, gridBagConstraints);

        pan_buttonBarLayout.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));

        jPanel2.setLayout(new GridLayout(1, 0));

        btn_okay.setFont(new Font("Dialog", 0, 12));
        btn_okay.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Okay16.png")));
        btn_okay.setMnemonic(ResourceBundle.getBundle("TxikiLibGUIBundle").getString("okay.button.mnemonic").charAt(0));
        btn_okay.setText(ResourceBundle.getBundle("TxikiLibGUIBundle").getString("okay.button"));
        // OK starts disabled and is enabled only by testForEquivalency once both fields hold the
        // same non-empty text.
        btn_okay.setEnabled(false);
        btn_okay.addActionListener(new ActionListener() {

            @Override
			public void actionPerformed(ActionEvent evt) {
                btn_okayActionPerformed(evt);
            }
        });

        btn_okay.addKeyListener(new KeyAdapter() {

            @Override
			public void keyPressed(KeyEvent evt) {
                btn_okayKeyPressed(evt);
            }
        });

        jPanel2.add(btn_okay);

        btn_cancel.setFont(new Font("Dialog", 0, 12));
        btn_cancel.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Hide16.png")));
        // charAt(0) takes the first character of the bundle string as the mnemonic, so that
        // resource string must not be empty.
        btn_cancel.setMnemonic(ResourceBundle.getBundle("TxikiLibGUIBundle").getString("cancel.button.mnemonic").charAt(0));
        btn_cancel.setText(ResourceBundle.getBundle("TxikiLibGUIBundle").getString("cancel.button"));
        btn_cancel.addActionListener(new ActionListener() {

            @Override
			public void actionPerformed(ActionEvent evt) {
                btn_cancelActionPerformed(evt);
            }
        });

        btn_cancel.addKeyListener(new KeyAdapter() {

            @Override
			public void keyPressed(KeyEvent evt) {
                btn_cancelKeyPressed(evt);
            }
        });

        jPanel2.add(btn_cancel);
        pan_buttonBarLayout.add(jPanel2);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(16, 24, 16, 24);
        getContentPane().add(pan_buttonBarLayout, gridBagConstraints);
        pack();
    }

	/**
	 * Enter while OK has focus accepts the dialog; btn_cancelKeyPressed does the same for Cancel
	 * but closes as canceled.
	 */
	private void btn_okayKeyPressed(KeyEvent evt) {

		if (GuiUtil.isEnterKeystroke(evt))
			close(false);
	}

	private void btn_cancelKeyPressed(KeyEvent evt) {

		if (GuiUtil.isEnterKeystroke(evt))
			close(true);
	}

	private void txt_passphrase1KeyReleased(KeyEvent evt) {
		testForEquivalency();
	}

	private void txt_passphrase2KeyReleased(KeyEvent evt) {
		testForEquivalency();
	}

	/**
	 * Enter in the second field accepts only when the first field is non-empty and equal to the
	 * second; otherwise the dialog stays open and nothing changes on screen.
	 */
	private void txt_passphrase2ActionPerformed(ActionEvent evt) {

		if (txt_passphrase1.getPassword().length != 0
				&& Arrays.equals(txt_passphrase1.getPassword(), txt_passphrase2.getPassword())) {
			if (debug)
				System.out.println("password fields are equal?");

			close(false);
		} else if (debug)
			System.out.println("password fields are NOT equal");
	}

	/**
	 * Enter in the first field moves on to the second field, enabling it and its caption.
	 */
	private void txt_passphrase1ActionPerformed(ActionEvent evt) {
		lbl_caption2.setEnabled(true);
		txt_passphrase2.setEnabled(true);
		txt_passphrase2.requestFocus();
	}

	private void btn_okayActionPerformed(ActionEvent evt) {
		close(false);
	}

	private void btn_cancelActionPerformed(ActionEvent evt) {
		close(true);
	}

	/*
	 * Closes the dialog
	 */
	private void closeDialog(WindowEvent evt) {
		// Closing the window by its frame control counts as a cancel.
		close(true);
	}

	/**
	 * Three cases: first field non-empty and different, e.g. "ab" vs "a", shows the mismatch text
	 * and disables OK; first field non-empty and equal, e.g. "ab" vs "ab", shows the match text,
	 * enables OK and moves focus to it, so a following Enter accepts via btn_okayKeyPressed; first
	 * field empty blanks the status and disables OK whatever the second holds.
	 */
	private void testForEquivalency() {

		if (txt_passphrase1.getPassword().length != 0
				&& !Arrays.equals(txt_passphrase1.getPassword(), txt_passphrase2.getPassword())) {
			lbl_status.setText(ResourceBundle.getBundle("TxikiLibGUIBundle").getString("dual.passphrase.dont.match"));
			btn_okay.setEnabled(false);
		} else if (txt_passphrase1.getPassword().length != 0
				&& Arrays.equals(txt_passphrase1.getPassword(), txt_passphrase2.getPassword())) {
			lbl_status.setText(ResourceBundle.getBundle("TxikiLibGUIBundle").getString("dual.passphrase.match"));
			btn_okay.setEnabled(true);
			btn_okay.requestFocus();
		} else {
			lbl_status.setText(" ");
			btn_okay.setEnabled(false);
		}
	}

	/**
	 * Wipe the contents of the two password fields.
	 */
	public void reset() {
		// Each field is zeroed and cleared only when it holds text; empty fields are left as they
		// are.
		char[] password = txt_passphrase1.getPassword();
		if (password != null && password.length != 0) {
			ArrayWiper.zeroArray(password);
			txt_passphrase1.setText("");
		}
		password = txt_passphrase2.getPassword();
		if (password != null && password.length != 0) {
			ArrayWiper.zeroArray(password);
			txt_passphrase2.setText("");
		}
	}

	/**
	 * Returns the first field's characters, which testForEquivalency has shown equal to the second
	 * when the dialog was accepted; the caller should check wasCanceled first.
	 */
	public char[] getPassphrase() {
		return txt_passphrase1.getPassword();
	}

	@Override
	public void close(boolean canceled) {
		// Hides rather than disposes, so a modal setVisible(true) call returns to the caller while
		// the field contents stay readable.
		wasCanceled = canceled;
        setVisible(false);
	}

	@Override
	public void handleEscapeRequest() {

		// Escape cancels only while the Cancel button is visible; otherwise the request is
		// ignored.
		if (this.btn_cancel.isVisible())
			close(true);
	}

    // Variables declaration - do not modify
    private JButton btn_cancel;
    private JButton btn_okay;
    private JPanel jPanel2;
    private JLabel lbl_caption1;
    private JLabel lbl_caption2;
    private JLabel lbl_status;
    private JPanel pan_buttonBarLayout;
    private JPasswordField txt_passphrase1;
    private JPasswordField txt_passphrase2;
    // End of variables declaration
}
