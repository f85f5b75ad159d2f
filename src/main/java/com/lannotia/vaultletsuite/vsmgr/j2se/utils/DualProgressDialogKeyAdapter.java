/*
 * Hands every key-press event to the static DualProgressDialog.handleKeyPressed with its dialog;
 * releases and typed keys are ignored.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class DualProgressDialogKeyAdapter extends KeyAdapter {
	
	
	private DualProgressDialog dialog;

	DualProgressDialogKeyAdapter(DualProgressDialog dialog) {this.dialog = dialog;}

	@Override
	public final void keyPressed(KeyEvent e) {
		DualProgressDialog.handleKeyPressed(this.dialog, e);
	}

}
