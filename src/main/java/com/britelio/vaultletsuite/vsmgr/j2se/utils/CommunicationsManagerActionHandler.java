package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action event, whatever its source or command, to closeButtonActionPerformed on the dialog.
 */
final class CommunicationsManagerActionHandler implements ActionListener {
	private CommunicationsManagerJDialog communicationsManagerDialog;
	CommunicationsManagerActionHandler(CommunicationsManagerJDialog dlog) {
		this.communicationsManagerDialog = dlog;
	}
	public final void actionPerformed(ActionEvent e) {
		CommunicationsManagerJDialog.closeButtonActionPerformed(this.communicationsManagerDialog,
				e);
	}
}
