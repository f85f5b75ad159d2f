package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls plainTextEmailRadioActionPerformed, unlike the other CommunicationsManagerJDialog listeners, so the component this
 * instance is attached to decides which dialog method runs.
 */
final class CommunicationsManagerSecondaryActionHandler implements ActionListener {
	private CommunicationsManagerJDialog communicationsManagerSecondaryDialog;
	CommunicationsManagerSecondaryActionHandler(CommunicationsManagerJDialog dlog) {
		this.communicationsManagerSecondaryDialog = dlog;
	}
	public final void actionPerformed(ActionEvent e) {
		CommunicationsManagerJDialog.plainTextEmailRadioActionPerformed(this.communicationsManagerSecondaryDialog, e);
	}
}
