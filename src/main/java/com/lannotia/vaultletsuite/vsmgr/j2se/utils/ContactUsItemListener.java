/*
 * Adapts item events from a Contact Us control to a static handler on ContactUsDialog.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Relays every item state change, unfiltered, to ContactUsDialog.includeLogCheckBoxItemStateChanged.
 */
final class
ContactUsItemListener
	implements ItemListener
{
	private ContactUsDialog dialog;

	ContactUsItemListener(ContactUsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void
	itemStateChanged(ItemEvent ev) {
		// Selections and deselections both arrive here; the handler can tell them apart by
		// ev.getStateChange().
		ContactUsDialog.includeLogCheckBoxItemStateChanged(dialog, ev);
	}
}
