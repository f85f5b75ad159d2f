/*
 * Sends each key press, along with the dialog given at construction, to the dialog's static
 * closeButtonKeyPressed method.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class VirtualKeyboardKeyHandler extends KeyAdapter {
	private VirtualKeyboardDialog virtualKeyboardDialog;
	VirtualKeyboardKeyHandler(VirtualKeyboardDialog dlog) {
		this.virtualKeyboardDialog = dlog;
	}
	/**
	 * Releases and typed keys do nothing.
	 */
	@Override
	public final void keyPressed(KeyEvent e) {
		VirtualKeyboardDialog.closeButtonKeyPressed(this.virtualKeyboardDialog, e);
	}
}
