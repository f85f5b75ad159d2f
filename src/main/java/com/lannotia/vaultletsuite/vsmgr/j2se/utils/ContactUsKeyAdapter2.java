/*
 * Hands key presses to the static ContactUsDialog.cancelButtonKeyPressed with the stored dialog;
 * other key events are ignored.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class ContactUsKeyAdapter2
		extends KeyAdapter {
	private ContactUsDialog dialog;

	ContactUsKeyAdapter2(ContactUsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void keyPressed(KeyEvent event) {
		ContactUsDialog.cancelButtonKeyPressed(dialog, event);
	}
}
