package com.lannotia.vaultletsuite.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action event to the frame's lastPageButtonActionPerformed handler. The
 * frame reference is fixed at construction and never replaced.
 */
final class PdfViewerActionListenerOne implements ActionListener
{
    private ConstrainedPdfViewerJFrame frame;

    PdfViewerActionListenerOne(ConstrainedPdfViewerJFrame frame)
    {
        super();
        this.frame = frame;
    }//end PdfViewerActionListenerOne(ConstrainedPdfViewerJFrame)//

    public final void actionPerformed(ActionEvent event)
    {
        frame.lastPageButtonActionPerformed(event);
    }//end public void actionPerformed(ActionEvent)//
}//end final class PdfViewerActionListenerOne
