/*
 * Each text insertion or removal is reported to AddressEditorDialog.onDocumentChanged with true,
 * and the event details are dropped; attribute-only changes reach the empty changedUpdate, so only
 * edits to the text itself count.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class AddressEditorDocumentListener implements DocumentListener
{
	AddressEditorDocumentListener( AddressEditorDialog mom )
	{
		this.mom = mom;
	}

	public final void insertUpdate( DocumentEvent evt )
	{
		AddressEditorDialog.onDocumentChanged( mom, true );
	}

	public final void removeUpdate( DocumentEvent evt )
	{
		AddressEditorDialog.onDocumentChanged( mom, true );
	}

	public final void changedUpdate( DocumentEvent evt )
	{
	}

	private AddressEditorDialog mom;
}
