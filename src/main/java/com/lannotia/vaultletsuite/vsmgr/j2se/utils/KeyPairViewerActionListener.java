/*
 * Adapts action events in the key pair viewer to an instance handler on KeyPairViewerDialog.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes every action event unchanged to KeyPairViewerDialog.closeButtonActionPerformed.
 */
final class
KeyPairViewerActionListener
	implements ActionListener
{
	private KeyPairViewerDialog dialog;

	KeyPairViewerActionListener(KeyPairViewerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void
	actionPerformed(ActionEvent ev) {
		// An instance call, so a null dialog passed to the constructor fails here with
		// NullPointerException.
		dialog.closeButtonActionPerformed(ev);
	}
}
