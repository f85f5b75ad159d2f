/*
 * Adapts key presses in the Contact Us dialog to a static handler on ContactUsDialog.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Sends every key press unchanged to ContactUsDialog.sendButtonKeyPressed.
 */
final class
ContactUsKeyAdapter
	extends KeyAdapter
{
	private ContactUsDialog dialog;

	ContactUsKeyAdapter(ContactUsDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Releases and typed characters keep KeyAdapter's empty defaults and never reach the dialog.
	 */
	@Override
	public final void
	keyPressed(KeyEvent ev) {
		ContactUsDialog.sendButtonKeyPressed(dialog, ev);
	}
}
