/*
 * Every action event, whatever its source, goes with the stored dialog to
 * HalfLifeEditorDialog.handleCancelAction; the listener keeps only that dialog reference.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HalfLifeEditorDialogActionListener implements ActionListener
{
	private HalfLifeEditorDialog dialog;
	 
	HalfLifeEditorDialogActionListener( HalfLifeEditorDialog source )
	{
		this.dialog = source;
	}
	public final void actionPerformed( ActionEvent event )
	{
		HalfLifeEditorDialog.handleCancelAction( dialog, event );
	}
}
