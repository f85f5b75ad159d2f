package com.lannotia.vaultletsuite.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action event to the frame's firstPageButtonActionPerformed handler. The frame
 * reference is fixed at construction and never replaced.
 */
final class PdfViewerActionListenerTwo implements ActionListener
{
    private ConstrainedPdfViewerJFrame frame;

    PdfViewerActionListenerTwo(ConstrainedPdfViewerJFrame frame)
    {
        super();
        this.frame = frame;
    }//end PdfViewerActionListenerTwo(ConstrainedPdfViewerJFrame)//

    public final void actionPerformed(ActionEvent event)
    {
        frame.firstPageButtonActionPerformed(event);
    }//end public void actionPerformed(ActionEvent)//
}//end final class PdfViewerActionListenerTwo
