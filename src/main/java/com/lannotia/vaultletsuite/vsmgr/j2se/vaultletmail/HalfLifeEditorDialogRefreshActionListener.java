/*
 * Each action event is handed, with the stored dialog and unchanged, to
 * HalfLifeEditorDialog.handleOkayAction; this listener keeps no state beyond that dialog
 * reference.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HalfLifeEditorDialogRefreshActionListener implements ActionListener
{
	private HalfLifeEditorDialog dialog;
	 
	HalfLifeEditorDialogRefreshActionListener( HalfLifeEditorDialog source )
	{
		this.dialog = source;
	}
	public final void actionPerformed( ActionEvent event )
	{
		HalfLifeEditorDialog.handleOkayAction( dialog, event );
	}
}
