package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Handles the same mouse events as GenericDriveLocatorMouseHandler but for the secondary archive
 * label on cachingPanel, so swapping the two handlers changes which dialog methods run.
 */
final class GenericDriveLocatorSecondaryMouseHandler extends MouseAdapter {
	private GenericDriveLocatorJDialog genericDriveLocatorSecondaryDialog;
	GenericDriveLocatorSecondaryMouseHandler(GenericDriveLocatorJDialog dlog) {
		this.genericDriveLocatorSecondaryDialog = dlog;
	}
	@Override
	public final void mouseClicked(MouseEvent e) {
		this.genericDriveLocatorSecondaryDialog.secondaryArchiveLabelMouseClicked(e);
	}
	@Override
	public final void mouseEntered(MouseEvent e) {
		this.genericDriveLocatorSecondaryDialog.labelMouseEntered(this.genericDriveLocatorSecondaryDialog.cachingPanel, e);
	}
	@Override
	public final void mouseExited(MouseEvent e) {
		this.genericDriveLocatorSecondaryDialog.labelMouseExited(this.genericDriveLocatorSecondaryDialog.cachingPanel, e);
	}
}
