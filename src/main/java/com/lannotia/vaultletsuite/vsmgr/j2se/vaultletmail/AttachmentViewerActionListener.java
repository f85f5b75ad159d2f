package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the source button's action events to AttachmentViewerJFrame.sourceButtonAction for
 * the frame given at construction.
 */
final class AttachmentViewerActionListener implements ActionListener {
	private AttachmentViewerJFrame frame;

	AttachmentViewerActionListener(AttachmentViewerJFrame frame) {
		this.frame = frame;
	}

	public final void actionPerformed(ActionEvent actionevent) {
		AttachmentViewerJFrame.sourceButtonAction(frame, actionevent);
	}
}
