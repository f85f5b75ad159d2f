/*
 * Passes each action event to the static DropBoxTemplatesViewerFrame.handleCloseActionPerformed,
 * together with the frame this listener was constructed with.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DropBoxTemplatesViewerFrameActionListener implements ActionListener {

	
	private DropBoxTemplatesViewerFrame frame;

	DropBoxTemplatesViewerFrameActionListener(DropBoxTemplatesViewerFrame frame) {
		this.frame = frame;
	}

	public final void actionPerformed(ActionEvent e) {
		DropBoxTemplatesViewerFrame.handleCloseActionPerformed(this.frame, e);
	}

}
