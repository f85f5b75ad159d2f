/*
 * On a window-closing request, calls the static SigEditorDialog.formWindowClosing with the stored
 * dialog and event; other window events do nothing.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class SigEditorWindowAdapter
		extends WindowAdapter {
	private SigEditorDialog dialog;

	SigEditorWindowAdapter(SigEditorDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void windowClosing(WindowEvent event) {
		SigEditorDialog.formWindowClosing(dialog, event);
	}
}
