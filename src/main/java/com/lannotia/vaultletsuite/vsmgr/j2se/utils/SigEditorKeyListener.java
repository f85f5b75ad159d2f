package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Passes key presses on to SigEditorDialog.closeButtonKeyPressed with the dialog given at construction.
 */
final class SigEditorKeyListener extends KeyAdapter {
	private SigEditorDialog dialog;

	@Override
	public final void keyPressed(KeyEvent e) {
		SigEditorDialog.closeButtonKeyPressed(dialog, e);
	}

	SigEditorKeyListener(SigEditorDialog dialog) {
		this.dialog = dialog;
	}
}
