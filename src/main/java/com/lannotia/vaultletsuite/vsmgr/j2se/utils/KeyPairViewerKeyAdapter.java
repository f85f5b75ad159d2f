package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Only key presses reach closeButtonKeyPressed; releases and typed keys are ignored.
 */
final class KeyPairViewerKeyAdapter
		extends KeyAdapter {
	private KeyPairViewerDialog dialog;

	KeyPairViewerKeyAdapter(KeyPairViewerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void keyPressed(KeyEvent event) {
		dialog.closeButtonKeyPressed(event);
	}
}
