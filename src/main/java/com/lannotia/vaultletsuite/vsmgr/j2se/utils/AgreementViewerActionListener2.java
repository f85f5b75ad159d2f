/*
 * Passes every action event to the static AgreementViewerDialog.handleNoAction, supplying the
 * dialog captured at construction as its first argument.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AgreementViewerActionListener2
		implements ActionListener {
	private AgreementViewerDialog dialog;

	AgreementViewerActionListener2(AgreementViewerDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent event) {
		AgreementViewerDialog.handleNoAction(dialog, event);
	}
}
