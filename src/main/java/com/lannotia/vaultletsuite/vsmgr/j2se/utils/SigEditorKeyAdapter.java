/*
 * Bridges key presses to a static handler on SigEditorDialog for the one dialog given at
 * construction.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Only key presses reach SigEditorDialog.saveButtonKeyPressed; windowClosing uses SigEditorWindowAdapter.
 */
final class SigEditorKeyAdapter
		extends KeyAdapter {
	private SigEditorDialog dialog;

	SigEditorKeyAdapter(SigEditorDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void keyPressed(KeyEvent event) {
		// The handler is static, so the dialog is passed in explicitly as the first argument.
		SigEditorDialog.saveButtonKeyPressed(dialog, event);
	}
}
