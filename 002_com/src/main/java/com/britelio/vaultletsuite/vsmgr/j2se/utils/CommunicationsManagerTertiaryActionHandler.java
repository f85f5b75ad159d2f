package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls access$200; the dialog is fixed at construction, so one instance serves exactly one
 * dialog.
 */
final class CommunicationsManagerTertiaryActionHandler implements ActionListener {
	private CommunicationsManagerJDialog communicationsManagerTertiaryDialog;
	CommunicationsManagerTertiaryActionHandler(CommunicationsManagerJDialog dlog) {
		this.communicationsManagerTertiaryDialog = dlog;
	}
	public final void actionPerformed(ActionEvent e) {
		CommunicationsManagerJDialog.access$200(this.communicationsManagerTertiaryDialog, e);
	}
}
