/*
 * Adapts hyperlink events from an HTML viewer pane to a static handler on HtmlViewerDialog.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * A second hyperlink listener that also routes to HtmlViewerDialog.handleHyperlinkUpdate.
 */
final class
HtmlViewerHyperlinkListener2
	implements HyperlinkListener
{
	private HtmlViewerDialog dialog;

	HtmlViewerHyperlinkListener2(HtmlViewerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void
	hyperlinkUpdate(HyperlinkEvent ev) {
		// Entered, exited and activated hyperlink events all arrive; the handler can tell them
		// apart by ev.getEventType().
		HtmlViewerDialog.handleHyperlinkUpdate(dialog, ev);
	}
}
