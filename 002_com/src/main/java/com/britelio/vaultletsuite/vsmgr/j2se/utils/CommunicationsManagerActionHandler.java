package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action event, whatever its source or command, to access$1100 on the dialog.
 */
final class CommunicationsManagerActionHandler implements ActionListener {
	private CommunicationsManagerJDialog communicationsManagerDialog;
	CommunicationsManagerActionHandler(CommunicationsManagerJDialog dlog) {
		this.communicationsManagerDialog = dlog;
	}
	public final void actionPerformed(ActionEvent e) {
		CommunicationsManagerJDialog.access$1100(this.communicationsManagerDialog,
				e);
	}
}
