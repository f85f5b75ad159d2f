package com.britelio.vaultletsuite.vsmgr.j2se.utils;

/** Key listener for the Tell A Friend dialog.
 */
final class TellAFriendKeyListener2 extends java.awt.event.KeyAdapter {

	/** My dialog. */
	private TellAFriendJDialog dialog;
	/**
	 * Holds only the dialog. Key presses go to TellAFriendJDialog.sendButtonKeyPressed.
	 */
	TellAFriendKeyListener2(TellAFriendJDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public final void keyPressed(java.awt.event.KeyEvent event) {
		TellAFriendJDialog.sendButtonKeyPressed(dialog, event);
	}

}
