/*
 * Forwards action events to the half-life editor dialog's static handleQuantityAction, passing the
 * dialog given at construction and the event.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HalfLifeSecondaryActionListener
	implements ActionListener
{
	public final void actionPerformed( final ActionEvent evt )
	{
		HalfLifeEditorDialog.handleQuantityAction( dialog, evt );
	}

	HalfLifeSecondaryActionListener( final HalfLifeEditorDialog dialog )
	{
		this.dialog = dialog;
	}

	private HalfLifeEditorDialog dialog;
}
