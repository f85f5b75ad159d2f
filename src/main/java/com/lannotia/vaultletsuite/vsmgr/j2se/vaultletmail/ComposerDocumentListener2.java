/*
 * Calls the composer frame's updateSendButtonState after each text insertion or removal in a
 * listened document, so the state follows the text; attribute-only changes are ignored.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class ComposerDocumentListener2
	implements DocumentListener
{
	public final void insertUpdate( final DocumentEvent evt )
	{
		frame.updateSendButtonState();
	}

	public final void removeUpdate( final DocumentEvent evt )
	{
		frame.updateSendButtonState();
	}

	public final void changedUpdate( final DocumentEvent evt )
	{
	}

	ComposerDocumentListener2( final VaultletMailComposerFrame frame )
	{
		this.frame = frame;
	}

	private VaultletMailComposerFrame frame;
}
