/*
 * Key presses go to the half-life editor dialog's static handleCancelKeyPressed with the dialog;
 * typed and released keys are ignored.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class HalfLifeKeyListener
	extends KeyAdapter
{
	@Override
	public final void keyPressed( final KeyEvent evt )
	{
		HalfLifeEditorDialog.handleCancelKeyPressed( dialog, evt );
	}

	HalfLifeKeyListener( final HalfLifeEditorDialog dialog )
	{
		this.dialog = dialog;
	}

	private HalfLifeEditorDialog dialog;
}
