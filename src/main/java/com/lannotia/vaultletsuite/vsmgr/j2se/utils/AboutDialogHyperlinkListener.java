/*
 * Forwards every hyperlink event from a text pane to the about dialog it was built with, which
 * does all the handling in textPaneHyperlinkUpdate.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

final class AboutDialogHyperlinkListener implements HyperlinkListener {

	
	private AboutDialog dialog;

	AboutDialogHyperlinkListener(AboutDialog dialog) {
		this.dialog = dialog;
	}

	public final void hyperlinkUpdate(HyperlinkEvent e) {
		this.dialog.textPaneHyperlinkUpdate(e);
	}

}
