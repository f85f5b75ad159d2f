package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class GenericDriveLocatorKeyHandler extends KeyAdapter {
	private GenericDriveLocatorJDialog genericDriveLocatorKeyDialog;
	GenericDriveLocatorKeyHandler(GenericDriveLocatorJDialog dlog) {
		this.genericDriveLocatorKeyDialog = dlog;
	}
	/**
	 * Handles key presses only; cancelButtonKeyReleased gets every press, including modifier keys and
	 * auto-repeat presses.
	 */
	@Override
	public final void keyPressed(KeyEvent e) {
		this.genericDriveLocatorKeyDialog.cancelButtonKeyReleased(e);
	}
}
