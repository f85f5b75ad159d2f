/*
 * Passes each action event to the static SigEditorDialog.saveButtonActionPerformed, together with
 * the dialog given at construction.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SigEditorDialogActionListener implements ActionListener {

	
	private SigEditorDialog dialog;

	SigEditorDialogActionListener(SigEditorDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		SigEditorDialog.saveButtonActionPerformed(dialog, e);
	}

}
