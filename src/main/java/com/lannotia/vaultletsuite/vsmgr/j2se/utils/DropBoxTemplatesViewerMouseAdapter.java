/*
 * Forwards mouse presses and releases to two static handlers on DropBoxTemplatesViewerFrame, each
 * receiving the stored frame and the event; clicks, moves and drags keep MouseAdapter's empty
 * defaults.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class DropBoxTemplatesViewerMouseAdapter
		extends MouseAdapter {
	private DropBoxTemplatesViewerFrame frame;

	DropBoxTemplatesViewerMouseAdapter(DropBoxTemplatesViewerFrame frame) {
		this.frame = frame;
	}

	@Override
	public final void mousePressed(MouseEvent event) {
		DropBoxTemplatesViewerFrame.handleMousePressed(frame, event);
	}

	@Override
	public final void mouseReleased(MouseEvent event) {
		DropBoxTemplatesViewerFrame.handleMouseReleased(frame, event);
	}
}
