/*
 * Forwards mouse-enter and mouse-exit events from the component it is registered on to the server
 * storage dialog's updateRadio hover handlers. Every other mouse event falls through to
 * MouseAdapter's empty defaults.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

/** Mouse listener for the server storage manager dialog. */
final class ServerStorageMouseListener2 extends java.awt.event.MouseAdapter {

	/** My dialog. */
	private ServerStorageMgrJDialog dialog;


	ServerStorageMouseListener2(ServerStorageMgrJDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void mouseEntered(java.awt.event.MouseEvent event) {
		dialog.updateRadio_mouseEntered(event);
    }

	@Override
	public final void mouseExited(java.awt.event.MouseEvent event) {
		dialog.updateRadio_mouseExited(event);
	}

}
