package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes to spellCheckBoxActionPerformed, kept apart from SigEditorDialog's main action handler.
 */
final class
SigEditorSecondActionListener
	implements ActionListener
{
	private SigEditorDialog dialog;

	SigEditorSecondActionListener(SigEditorDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void
	actionPerformed(ActionEvent ev) {
		SigEditorDialog.spellCheckBoxActionPerformed(dialog, ev);
	}
}
