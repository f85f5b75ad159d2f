package com.lannotia.vaultletsuite.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action event to the frame's previousPageButtonActionPerformed handler. The frame reference
 * is fixed at construction and never replaced.
 */
final class PdfViewerActionListenerThree implements ActionListener
{
    private ConstrainedPdfViewerJFrame frame;

    PdfViewerActionListenerThree(ConstrainedPdfViewerJFrame frame)
    {
        super();
        this.frame = frame;
    }//end PdfViewerActionListenerThree(ConstrainedPdfViewerJFrame)//

    public final void actionPerformed(ActionEvent event)
    {
        frame.previousPageButtonActionPerformed(event);
    }//end public void actionPerformed(ActionEvent)//
}//end final class PdfViewerActionListenerThree
