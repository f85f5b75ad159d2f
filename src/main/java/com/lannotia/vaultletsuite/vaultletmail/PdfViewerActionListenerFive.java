package com.lannotia.vaultletsuite.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action event to the frame's zoomOutButtonActionPerformed handler. The frame
 * reference is fixed at construction and never replaced.
 */
final class PdfViewerActionListenerFive implements ActionListener
{
    private ConstrainedPdfViewerJFrame frame;

    PdfViewerActionListenerFive(ConstrainedPdfViewerJFrame frame)
    {
        super();
        this.frame = frame;
    }//end PdfViewerActionListenerFive(ConstrainedPdfViewerJFrame)//

    public final void actionPerformed(ActionEvent event)
    {
        frame.zoomOutButtonActionPerformed(event);
    }//end public void actionPerformed(ActionEvent)//
}//end final class PdfViewerActionListenerFive
