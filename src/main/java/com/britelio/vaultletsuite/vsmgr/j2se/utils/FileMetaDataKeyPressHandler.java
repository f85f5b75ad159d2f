/*
 * Sends each key press, along with the dialog given at construction, to the dialog's static
 * handleYesKeyPress method.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class FileMetaDataKeyPressHandler extends KeyAdapter {
	private FileMetaDataDialog fileMetaDataDialog;
	FileMetaDataKeyPressHandler(FileMetaDataDialog dlog) {
		this.fileMetaDataDialog = dlog;
	}
	/**
	 * Releases and typed keys are ignored.
	 */
	@Override
	public final void keyPressed(KeyEvent e) {
		FileMetaDataDialog.handleYesKeyPress(this.fileMetaDataDialog, e);
	}
}
