/*
 * Connects a button or field in the authentication dialog to one of the dialog's static handlers,
 * keeping the event logic inside the dialog.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes every action event unchanged to AuthenticationDialog.handleVirtualKeyboardAction, with no filtering.
 */
final class
AuthenticationActionListener
	implements ActionListener
{
	private AuthenticationDialog dialog;

	AuthenticationActionListener(AuthenticationDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void
	actionPerformed(ActionEvent ev) {
		// The target is static, so the stored dialog is the first argument; the listener adds no
		// checks of its own.
		AuthenticationDialog.handleVirtualKeyboardAction(dialog, ev);
	}
}
