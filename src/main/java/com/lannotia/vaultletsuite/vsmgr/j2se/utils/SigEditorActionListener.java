/*
 * Adapts action events in the signature editor to a static handler on SigEditorDialog.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes every action event unchanged to SigEditorDialog.closeButtonActionPerformed.
 */
final class
SigEditorActionListener
	implements ActionListener
{
	private SigEditorDialog dialog;

	SigEditorActionListener(SigEditorDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void
	actionPerformed(ActionEvent ev) {
		// The target is static, so the dialog stored at construction is passed explicitly along
		// with the event.
		SigEditorDialog.closeButtonActionPerformed(dialog, ev);
	}
}
