package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards clicks, entries and exits to three separate dialog methods; presses, releases, motion
 * and wheel events stay ignored by MouseAdapter.
 */
final class GenericDriveLocatorMouseHandler extends MouseAdapter {
	private GenericDriveLocatorJDialog genericDriveLocatorDialog;
	GenericDriveLocatorMouseHandler(GenericDriveLocatorJDialog dlog) {
		this.genericDriveLocatorDialog = dlog;
	}
	@Override
	public final void mouseClicked(MouseEvent e) {
		GenericDriveLocatorJDialog.access$500(this.genericDriveLocatorDialog, e);
	}
	@Override
	public final void mouseEntered(MouseEvent e) {
		GenericDriveLocatorJDialog.access$600(this.genericDriveLocatorDialog, e);
	}
	@Override
	public final void mouseExited(MouseEvent e) {
		GenericDriveLocatorJDialog.access$700(this.genericDriveLocatorDialog, e);
	}
}
