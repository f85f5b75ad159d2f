package com.britelio.vaultletsuite.vsmgr.j2se.utils;

/** Key listener for the Passphrase Dialog.
 */
final class PassphraseKeyListener extends java.awt.event.KeyAdapter {

	/** My dialog. */
	private PassphraseDialog dialog;
	/**
	 * Holds only the dialog. Key presses go to PassphraseDialog.virtualKeyboardButtonKeyPressed.
	 */
	PassphraseKeyListener(PassphraseDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public final void keyPressed(java.awt.event.KeyEvent event) {
		dialog.virtualKeyboardButtonKeyPressed(event);
	}

}
