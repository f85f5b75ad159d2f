/*
 * Closes the templates viewer on Enter: it keeps the frame passed in and calls that frame's
 * dismiss method for each Enter key press.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import com.lannotia.lib.gui.GuiUtil;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class DropBoxTemplatesKeyListener extends KeyAdapter {
	private DropBoxTemplatesViewerFrame frame;

	@Override
	public final void keyPressed(KeyEvent evt) {
		if (GuiUtil.isEnterKeystroke(evt)) {
			frame.dismiss();
		}
	}

	DropBoxTemplatesKeyListener(DropBoxTemplatesViewerFrame frame) {
		this.frame = frame;
	}
}
