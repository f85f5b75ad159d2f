package com.britelio.vaultletsuite.vsmgr.j2se.utils;

/** Key listener for the Metadata Dialog. */
final class FileMetaDataKeyListener extends java.awt.event.KeyAdapter {

	/** My dialog. */
	private FileMetaDataDialog dialog;
	/**
	 * Holds only the dialog. Key presses go to FileMetaDataDialog.handleNoKeyPress.
	 */
	FileMetaDataKeyListener(FileMetaDataDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public final void keyPressed(java.awt.event.KeyEvent event) {
		FileMetaDataDialog.handleNoKeyPress(dialog, event);
	}

}
