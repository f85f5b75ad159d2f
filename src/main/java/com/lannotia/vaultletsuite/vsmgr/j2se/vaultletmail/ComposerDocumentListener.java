/*
 * On each text insertion or removal, calls fireDraftChanged(true) on the composer frame first and
 * then updateSendButtonState, so the send button is updated after the draft change is reported;
 * attribute-only changes trigger neither.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class ComposerDocumentListener implements DocumentListener
{
	ComposerDocumentListener( VaultletMailComposerFrame mom )
	{
		this.mom = mom;
	}

	public final void insertUpdate( DocumentEvent e )
	{
		mom.fireDraftChanged( true );
		mom.updateSendButtonState();
	}

	public final void removeUpdate( DocumentEvent e )
	{
		mom.fireDraftChanged( true );
		mom.updateSendButtonState();
	}

	public final void changedUpdate( DocumentEvent e )
	{
	}

	private VaultletMailComposerFrame mom;
}
