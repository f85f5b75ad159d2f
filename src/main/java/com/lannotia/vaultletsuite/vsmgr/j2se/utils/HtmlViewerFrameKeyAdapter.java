/*
 * Sends every key-press event to the frame's closeButtonKeyEvent method; key releases and typed
 * keys are ignored here.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class HtmlViewerFrameKeyAdapter extends KeyAdapter {

	private HtmlViewerFrame frame;
	
	HtmlViewerFrameKeyAdapter(HtmlViewerFrame frame) { this.frame = frame;}

	@Override
	public final void keyPressed(KeyEvent e) {
		this.frame.closeButtonKeyEvent(e); 
	}

}
