package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import com.lannotia.lib.gui.EscapableDialog;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJFrame;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Billing stand-in for the account and subscription payment manager: no payment service can be
 * reached from here, so it always shows the account as unpaid and only offers Close.
 */
public class AccountAndSubscriptionPaymentMgrJDialog extends EscapableDialog {

	private JLabel statusLabel = new JLabel("", SwingConstants.CENTER);

	public AccountAndSubscriptionPaymentMgrJDialog(VaultletSuiteJFrame frame, boolean modal) {
		super(frame, modal);
		JButton closeJButton = new JButton("Close");
		closeJButton.addActionListener(new AccountAndSubscriptionPaymentMgrActionListener1(this));
		getContentPane().add(statusLabel, BorderLayout.CENTER);
		getContentPane().add(closeJButton, BorderLayout.SOUTH);
		setBasicSubscriber(true);
	}

	public void setBasicSubscriber(boolean basic) {
		statusLabel.setText("Subscription: " + (basic ? "basic" : "paid") + " - payments are not available (unpaid).");
	}

	void closeJButtonActionPerformed(ActionEvent evt) {
		dispose();
	}

	@Override
	public void handleEscapeRequest() {
		dispose();
	}
}
