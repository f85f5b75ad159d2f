/*
 * Shows a non-modal dialog with two labelled progress bars, one for overall status and one for
 * detail, stacked above a cancel button. initComponents lays the widgets out in one GridBag column
 * and wires the window, action and key listeners. The constructor then sets the labels from the
 * two text fields. Window closing, Escape, a cancel click and Enter on the cancel button each end
 * in close(true).
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import com.lannotia.lib.gui.EscapableDialog;
import com.lannotia.lib.gui.GuiUtil;
import com.lannotia.lib.os.OSUtils;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JFrame;

public class DualProgressDialog extends EscapableDialog{

	/**
	 * Field initializers run after the superclass constructor but before the constructor body, so
	 * both strings are loaded by the time the labels are set from them.
	 */
	private String statusText = ResourceBundle.getBundle("VSGuiUtilsBundle").getString("dual.progress.status.label");
	private String detailText = ResourceBundle.getBundle("VSGuiUtilsBundle").getString("dual.progress.status.label");

	private javax.swing.JButton cancelButton;
	private javax.swing.JLabel statusLabel;
	private javax.swing.JLabel detailLabel;
	private javax.swing.JProgressBar progressBar;
	private javax.swing.JProgressBar detailProgressBar;

	public DualProgressDialog(JFrame parent, boolean modal) {

		// The superclass receives false, so the dialog does not block its parent.
		super(parent,false);

		initComponents();
		
		statusLabel.setText(statusText);
		detailLabel.setText(detailText);

		// Focus starts on cancel so that an Enter press reaches the key adapter and
		// handleKeyPressed.
		cancelButton.requestFocusInWindow();
		// On OS X, or with a Russian default locale, the mnemonics set in initComponents are
		// removed.
		if(OSUtils.isOSX() || Locale.getDefault().getLanguage().equals("ru")){
			GuiUtil.removeMnemonics(this);
		}
	}

	private void initComponents()//GEN-BEGIN:initComponents
	{
		statusLabel = new javax.swing.JLabel();
		progressBar = new javax.swing.JProgressBar();
		detailLabel = new javax.swing.JLabel();
		detailProgressBar = new javax.swing.JProgressBar();
		cancelButton = new javax.swing.JButton();

		getContentPane().setLayout(new java.awt.GridBagLayout());

		// The close box does nothing by itself. The window adapter added below routes closing to
		// handleWindowClosing, which calls close(true) like the other exits.
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		setTitle("Progress Dialog");
		setResizable(false);
		addWindowListener(new com.lannotia.vaultletsuite.vsmgr.j2se.utils.DualProgressWindowAdapter(this));

		statusLabel.setFont(new java.awt.Font("SansSerif", 0, 12));
		statusLabel.setText(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("dual.progress.status.label"));
		java.awt.GridBagConstraints gridBagConstraints;
		// One column with five rows: status label at row 0, its bar at 1, detail label at 2,
		// detail bar at 3 and cancel at 4. Labels and bars fill horizontally with weightx 1, so
		// they stretch to the dialog width inside 16-pixel side margins. Each label sits 4 pixels
		// above its bar, since the label's bottom inset is 0 and the bar's top inset is 4.
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(16, 16, 0, 16);
		getContentPane().add(statusLabel, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(4, 16, 8, 16);
		getContentPane().add(progressBar, gridBagConstraints);

		detailLabel.setFont(new java.awt.Font("SansSerif", 0, 12));
		detailLabel.setText(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("dual.progress.status.label"));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		// The top inset of 8, plus the 8 below the first bar, puts a 16-pixel gap between the two
		// label-and-bar pairs.
		gridBagConstraints.insets = new java.awt.Insets(8, 16, 0, 16);
		getContentPane().add(detailLabel, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(4, 16, 8, 16);
		getContentPane().add(detailProgressBar, gridBagConstraints);

		cancelButton.setFont(new java.awt.Font("Dialog", 0, 12));
		cancelButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Hide16.png")));
		cancelButton.setMnemonic(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("cancel.button.mnemonic").charAt(0));
		cancelButton.setText(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("cancel.button.text"));
		cancelButton.addActionListener(new com.lannotia.vaultletsuite.vsmgr.j2se.utils.DualProgressActionListener(this));
		cancelButton.addKeyListener(new com.lannotia.vaultletsuite.vsmgr.j2se.utils.DualProgressDialogKeyAdapter(this));
		// No fill is set, so the button keeps its preferred size and the EAST anchor places it at
		// the right edge.
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(16, 8, 16, 16);
		getContentPane().add(cancelButton, gridBagConstraints);

		// pack sizes the dialog to its components' preferred sizes. With setResizable(false)
		// above, that size stays fixed.
		pack();
	}//GEN-END:initComponents
	
	public void handleEscapeRequest() {
		close(true);
	}

	static void handleWindowClosing(DualProgressDialog dialog, WindowEvent e) {
		dialog.close(true);
	}

	static void handleActionPerformed(DualProgressDialog dialog, ActionEvent e) {
		dialog.close(true);
	}

	/**
	 * Only Enter closes the dialog. This handler ignores every other key pressed on the cancel
	 * button.
	 */
	static void handleKeyPressed(DualProgressDialog dialog, KeyEvent e) {
		if (GuiUtil.isEnterKeystroke(e)) {
			dialog.close(true);
		}
	}

}
