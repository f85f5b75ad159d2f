/*
 * Connects an action source in the Contact Us dialog to a static handler on ContactUsDialog.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes every action event unchanged to ContactUsDialog.cancelButtonActionPerformed.
 */
final class
ContactUsActionListener
	implements ActionListener
{
	private ContactUsDialog dialog;

	ContactUsActionListener(ContactUsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void
	actionPerformed(ActionEvent ev) {
		// cancelButtonActionPerformed is static, so the held dialog is supplied as its first
		// argument with the event.
		ContactUsDialog.cancelButtonActionPerformed(dialog, ev);
	}
}
