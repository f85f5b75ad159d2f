/*
 * Forwards every action event unchanged to closeButtonActionPerformed on the HtmlViewerFrame given
 * at construction, holding no other state.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HtmlViewerActionListener
		implements ActionListener {
	private HtmlViewerFrame frame;

	HtmlViewerActionListener(HtmlViewerFrame frame) {
		this.frame = frame;
	}

	public final void actionPerformed(ActionEvent event) {
		frame.closeButtonActionPerformed(event);
	}
}
