/*
 * Passes each action event to the static SSLCertificateViewerDialog.closeButtonActionPerformed
 * with the stored dialog; SSLCertificateViewerKeyAdapter forwards key presses the same way.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SSLCertificateViewerActionListener
		implements ActionListener {
	private SSLCertificateViewerDialog dialog;

	SSLCertificateViewerActionListener(SSLCertificateViewerDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent event) {
		SSLCertificateViewerDialog.closeButtonActionPerformed(dialog, event);
	}
}
