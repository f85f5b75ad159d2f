/*
 * When the watched component loses focus, the composer frame's updateSendButtonState runs;
 * focusGained has an empty body, so only leaving a field updates it.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class ComposerFocusAdapter extends FocusAdapter
{
	ComposerFocusAdapter( VaultletMailComposerFrame mom )
	{
		this.mom = mom;
	}

	public final void focusGained( FocusEvent evt )
	{
	}

	public final void focusLost( FocusEvent evt )
	{
		mom.updateSendButtonState();
	}

	private VaultletMailComposerFrame mom;
}
