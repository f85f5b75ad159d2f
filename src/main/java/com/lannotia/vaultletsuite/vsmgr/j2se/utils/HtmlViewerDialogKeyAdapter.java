/*
 * Hands every key-press event to the static HtmlViewerDialog.handleKeyPressed with its dialog;
 * releases and typed keys are ignored.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class HtmlViewerDialogKeyAdapter extends KeyAdapter {

	private HtmlViewerDialog dialog;
	
	HtmlViewerDialogKeyAdapter(HtmlViewerDialog dialog) {this.dialog = dialog;}

	@Override
	public final void keyPressed(KeyEvent e) {
		HtmlViewerDialog.handleKeyPressed(this.dialog, e); 
	}

}
