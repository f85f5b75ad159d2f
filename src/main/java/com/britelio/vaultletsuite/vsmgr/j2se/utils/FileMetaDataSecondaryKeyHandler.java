package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Runs the hide key handler, so it cannot stand in for FileMetaDataKeyPressHandler.
 */
final class FileMetaDataSecondaryKeyHandler extends KeyAdapter {
	private FileMetaDataDialog fileMetaDataSecondaryDialog;
	FileMetaDataSecondaryKeyHandler(FileMetaDataDialog dlog) {
		this.fileMetaDataSecondaryDialog = dlog;
	}
	@Override
	public final void keyPressed(KeyEvent e) {
		FileMetaDataDialog.handleHideKeyPress(this.fileMetaDataSecondaryDialog, e);
	}
}
