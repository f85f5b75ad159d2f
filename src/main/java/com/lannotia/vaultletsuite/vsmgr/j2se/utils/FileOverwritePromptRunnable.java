/*
 * Runnable that asks the user whether a decrypted file may overwrite an existing one. It fills a
 * FileMetaDataDialog with the target and source file details, centers it over the decryptor's
 * frame and shows it. A refusal is recorded in the decryptor's overwriteDeclined flag.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import com.britelio.vaultletsuite.vsmgr.j2se.utils.FileMetaDataDialog;

import java.awt.Point;

final class
FileOverwritePromptRunnable
	implements Runnable
{
	private ThreadedFileDecryptor decryptor;

	FileOverwritePromptRunnable(ThreadedFileDecryptor decryptor) {
		this.decryptor = decryptor;
	}

	@Override
	public final void
	run() {
		final FileMetaDataDialog confirmation = new FileMetaDataDialog(decryptor.frame, true);

		confirmation.setLongDescription(false);

		confirmation.setExistingFileDescription(decryptor.targetFile);
		confirmation.setNewFileDescription(decryptor.sourceFile);

		confirmation.setSize(500, 280);
		confirmation.focusYesButton();
		confirmation.setHeaderText(decryptor.bundle.getString("filer.decrypted.overwrite.confirmation.prompt.msg"));
		confirmation.setTitle(decryptor.bundle.getString("filer.overwrite.confirmation.prompt.title"));
		confirmation.removeHideButton(false);

		final Point location = decryptor.frame.getLocation();

		// Centers the dialog using integer division: a frame at (100, 50) sized 800x600 places the
		// 500x280 dialog at (250, 210).
		confirmation.setLocation((location.x + (decryptor.frame.getWidth() - confirmation.getWidth()) / 2),
								 (location.y + (decryptor.frame.getHeight() - confirmation.getHeight()) / 2));

		confirmation.setVisible(true);

		// The result is read after setVisible returns and before dispose.
		final int choice = confirmation.getResult();

		confirmation.dispose();

		if (decryptor.debug) {
			System.out.println("choice [" + choice + "]");
		}

		// Any result other than 1 counts as a refusal. A result of 1 leaves the flag as it was, so
		// this code never resets it to false.
		if (choice != 1) {
			decryptor.overwriteDeclined = true;
			return;
		}
	}
}
