package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Key presses go to closeButtonKeyPressed; action events are handled by
 * SSLCertificateViewerActionListener.
 */
final class SSLCertificateViewerKeyAdapter
		extends KeyAdapter {
	private SSLCertificateViewerDialog dialog;

	SSLCertificateViewerKeyAdapter(SSLCertificateViewerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void keyPressed(KeyEvent event) {
		SSLCertificateViewerDialog.closeButtonKeyPressed(dialog, event);
	}
}
