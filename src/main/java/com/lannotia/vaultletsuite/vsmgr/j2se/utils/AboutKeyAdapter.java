/*
 * Adapts key presses in the About dialog to a handler method on that dialog.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Sends every key press unchanged to AboutDialog.closeButtonKeyPressed.
 */
final class
AboutKeyAdapter
	extends KeyAdapter
{
	private AboutDialog dialog;

	AboutKeyAdapter(AboutDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Key releases and typed characters are not overridden, so KeyAdapter's empty methods ignore
	 * them.
	 */
	@Override
	public final void
	keyPressed(KeyEvent ev) {
		dialog.closeButtonKeyPressed(ev);
	}
}
