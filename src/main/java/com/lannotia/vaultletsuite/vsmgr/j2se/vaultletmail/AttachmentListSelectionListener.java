/*
 * Accepts list selection events for an attachment list editor dialog, but valueChanged has an
 * empty body, so a selection change triggers nothing here.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class AttachmentListSelectionListener implements ListSelectionListener
{
	AttachmentListSelectionListener( AttachmentListEditorDialog mom )
	{
		this.mom = mom;
	}

	public final void valueChanged( ListSelectionEvent evt )
	{
	}

	private AttachmentListEditorDialog mom;
}
