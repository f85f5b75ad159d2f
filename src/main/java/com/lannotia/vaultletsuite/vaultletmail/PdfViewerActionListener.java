package com.lannotia.vaultletsuite.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends every action event to the frame's nextPageButtonActionPerformed, whatever the event's source.
 */
final class PdfViewerActionListener implements ActionListener {
	private ConstrainedPdfViewerJFrame frame = null;
	
	PdfViewerActionListener( ConstrainedPdfViewerJFrame frame ) {
		this.frame = frame;
	}
	
	public final void actionPerformed( ActionEvent e ) {
		this.frame.nextPageButtonActionPerformed( e );
	}
}
