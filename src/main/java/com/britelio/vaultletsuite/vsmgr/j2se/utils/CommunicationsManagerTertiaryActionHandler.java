package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls vsNewsCheckBoxActionPerformed; the dialog is fixed at construction, so one instance serves exactly one
 * dialog.
 */
final class CommunicationsManagerTertiaryActionHandler implements ActionListener {
	private CommunicationsManagerJDialog communicationsManagerTertiaryDialog;
	CommunicationsManagerTertiaryActionHandler(CommunicationsManagerJDialog dlog) {
		this.communicationsManagerTertiaryDialog = dlog;
	}
	public final void actionPerformed(ActionEvent e) {
		CommunicationsManagerJDialog.vsNewsCheckBoxActionPerformed(this.communicationsManagerTertiaryDialog, e);
	}
}
