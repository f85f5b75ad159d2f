/*
 * Adapts typed characters in the signature editor to a static handler on SigEditorDialog.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Routes typed characters, not presses, to SigEditorDialog.signatureAreaKeyTyped.
 */
final class
SigEditorKeyTypedAdapter
	extends KeyAdapter
{
	private SigEditorDialog dialog;

	SigEditorKeyTypedAdapter(SigEditorDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * keyTyped reports characters rather than physical keys, so action keys such as arrows never
	 * reach the handler.
	 */
	@Override
	public final void
	keyTyped(KeyEvent ev) {
		SigEditorDialog.signatureAreaKeyTyped(dialog, ev);
	}
}
