/*
 * Item state changes, both selections and deselections, go to the half-life editor dialog's static
 * handleLimitByTimeChanged along with the dialog.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class HalfLifeItemStateListener2
	implements ItemListener
{
	public final void itemStateChanged( final ItemEvent evt )
	{
		HalfLifeEditorDialog.handleLimitByTimeChanged( dialog, evt );
	}

	HalfLifeItemStateListener2( final HalfLifeEditorDialog dialog )
	{
		this.dialog = dialog;
	}

	private HalfLifeEditorDialog dialog;
}
