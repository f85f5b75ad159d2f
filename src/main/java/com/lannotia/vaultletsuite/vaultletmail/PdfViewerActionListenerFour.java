package com.lannotia.vaultletsuite.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action event to the frame's zoomInButtonActionPerformed handler,
 * unchanged. The frame reference is fixed at construction and never replaced.
 */
final class PdfViewerActionListenerFour implements ActionListener
{
    private ConstrainedPdfViewerJFrame frame;

    PdfViewerActionListenerFour(ConstrainedPdfViewerJFrame frame)
    {
        super();
        this.frame = frame;
    }//end PdfViewerActionListenerFour(ConstrainedPdfViewerJFrame)//

    public final void actionPerformed(ActionEvent event)
    {
        frame.zoomInButtonActionPerformed(event);
    }//end public void actionPerformed(ActionEvent)//
}//end final class PdfViewerActionListenerFour
