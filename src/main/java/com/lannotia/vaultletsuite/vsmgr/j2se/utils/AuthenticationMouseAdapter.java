/*
 * Mouse listener that forwards clicks, pointer entries and pointer exits to the matching static
 * new-account handlers of AuthenticationDialog. It passes along the dialog it was built with, so
 * those handlers know which instance to act on.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class
AuthenticationMouseAdapter
	extends MouseAdapter
{
	private AuthenticationDialog dialog;

	AuthenticationMouseAdapter(AuthenticationDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void
	mouseClicked(MouseEvent ev) {
		AuthenticationDialog.handleNewAccountClicked(dialog, ev);
	}

	@Override
	public final void
	mouseEntered(MouseEvent ev) {
		AuthenticationDialog.handleNewAccountEntered(dialog, ev);
	}

	@Override
	public final void
	mouseExited(MouseEvent ev) {
		AuthenticationDialog.handleNewAccountExited(dialog, ev);
	}
}
