/*
 * One of two action adapters on ContactUsDialog, each bound to a different static handler.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes to recipientComboBoxActionPerformed, kept apart from ContactUsDialog's main action handler.
 */
final class
ContactUsSecondActionListener
	implements ActionListener
{
	private ContactUsDialog dialog;

	ContactUsSecondActionListener(ContactUsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void
	actionPerformed(ActionEvent ev) {
		// The target is static, so the dialog stored at construction is passed explicitly along
		// with the event.
		ContactUsDialog.recipientComboBoxActionPerformed(dialog, ev);
	}
}
