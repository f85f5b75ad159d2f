package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ServerStorageItemStateHandler implements ItemListener {
	private ServerStorageMgrJDialog serverStorageMgrDialog;
	ServerStorageItemStateHandler(ServerStorageMgrJDialog dlog) {
		this.serverStorageMgrDialog = dlog;
	}
	/**
	 * Runs on both SELECTED and DESELECTED changes; archiveRadio_itemStateChanged receives each event unfiltered.
	 */
	public final void itemStateChanged(ItemEvent e) {
		this.serverStorageMgrDialog.archiveRadio_itemStateChanged(e);
	}
}
