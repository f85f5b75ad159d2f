/*
 * Adapts action events from a control in the timed confirmation dialog to one of that dialog's
 * instance handlers, holding only the dialog reference.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A third action listener, still routed to
 * ConfirmationDialogWithTimeOutDefaultAndDetailText.noButtonActionPerformed.
 */
final class
ConfirmationDialogActionListener3
	implements ActionListener
{
	private ConfirmationDialogWithTimeOutDefaultAndDetailText dialog;

	ConfirmationDialogActionListener3(ConfirmationDialogWithTimeOutDefaultAndDetailText dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void
	actionPerformed(ActionEvent ev) {
		// An instance call on the stored dialog, so constructing this with null only fails later,
		// when the first action event arrives.
		dialog.noButtonActionPerformed(ev);
	}
}
