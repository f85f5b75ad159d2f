/*
 * Routes mouse events to the dialog given at construction: clicks call
 * withRoamingLabelMouseClicked, while entry and exit call the shared label hover methods with the
 * dialog's optionsPanel.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class GenericDriveLocatorMouseHandler extends MouseAdapter {
	private GenericDriveLocatorJDialog genericDriveLocatorDialog;
	GenericDriveLocatorMouseHandler(GenericDriveLocatorJDialog dlog) {
		this.genericDriveLocatorDialog = dlog;
	}
	@Override
	public final void mouseClicked(MouseEvent e) {
		this.genericDriveLocatorDialog.withRoamingLabelMouseClicked(e);
	}
	@Override
	public final void mouseEntered(MouseEvent e) {
		// The secondary handler passes cachingPanel to these same methods instead.
		this.genericDriveLocatorDialog.labelMouseEntered(this.genericDriveLocatorDialog.optionsPanel, e);
	}
	@Override
	public final void mouseExited(MouseEvent e) {
		this.genericDriveLocatorDialog.labelMouseExited(this.genericDriveLocatorDialog.optionsPanel, e);
	}
}
