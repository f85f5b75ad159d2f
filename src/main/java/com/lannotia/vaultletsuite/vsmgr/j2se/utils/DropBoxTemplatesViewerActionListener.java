/*
 * Routes each action event to the static
 * DropBoxTemplatesViewerFrame.handleSelectAllActionPerformed, passing along the frame captured
 * when the listener was built.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DropBoxTemplatesViewerActionListener
		implements ActionListener {
	private DropBoxTemplatesViewerFrame frame;

	DropBoxTemplatesViewerActionListener(DropBoxTemplatesViewerFrame frame) {
		this.frame = frame;
	}

	public final void actionPerformed(ActionEvent event) {
		DropBoxTemplatesViewerFrame.handleSelectAllActionPerformed(frame, event);
	}
}
