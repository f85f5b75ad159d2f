package com.britelio.vaultletsuite.vsmgr.j2se.utils;

/**
 * Key listener for the Okay button of a virtual keyboard dialog.
 */
final class VirtualKeyboardKeyListener extends java.awt.event.KeyAdapter {

    /** The dialog. */
	private VirtualKeyboardDialog dialog = null;

    /** Constructs a new listener.
     *
     * @param dialog The dialog.
     */
	VirtualKeyboardKeyListener(VirtualKeyboardDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void keyPressed(java.awt.event.KeyEvent event) {
		// Forwards every key press. okayButtonKeyPressed itself ignores everything except Enter.
		VirtualKeyboardDialog.okayButtonKeyPressed(dialog, event);
	}

}
