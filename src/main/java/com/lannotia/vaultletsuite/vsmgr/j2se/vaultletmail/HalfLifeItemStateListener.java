/*
 * Each item state change, selection or deselection alike, goes with its event to
 * HalfLifeEditorDialog.handleLimitByViewsChanged for the dialog stored at construction.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class HalfLifeItemStateListener implements ItemListener
{
	HalfLifeItemStateListener( HalfLifeEditorDialog mom )
	{
		this.mom = mom;
	}

	public final void itemStateChanged( ItemEvent evt )
	{
		HalfLifeEditorDialog.handleLimitByViewsChanged( mom, evt );
	}

	private HalfLifeEditorDialog mom;
}
