package com.britelio.vaultletsuite.vsmgr.j2se.utils;

/**
 * Sends button actions to the metadata dialog's yes handler.
 */
final class FileMetaDataListener implements java.awt.event.ActionListener
{
	private FileMetaDataDialog	dialog;

	FileMetaDataListener(FileMetaDataDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(java.awt.event.ActionEvent event)
	{
		FileMetaDataDialog.handleYesAction(dialog, event);
	}
}
