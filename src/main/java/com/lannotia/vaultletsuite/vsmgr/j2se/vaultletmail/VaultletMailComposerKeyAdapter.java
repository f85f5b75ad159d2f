/*
 * Key listener tied to one composer frame. Each key press is handed to the frame's
 * buttonKeyPressed method, which decides what to do.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class VaultletMailComposerKeyAdapter
extends KeyAdapter
{
	private VaultletMailComposerFrame frame;

	VaultletMailComposerKeyAdapter( VaultletMailComposerFrame frame )
	{ this.frame=frame; }

	@Override
	public final void keyPressed( KeyEvent ke )
	{ frame.buttonKeyPressed(ke); }
}
