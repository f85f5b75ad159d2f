package com.lannotia.vaultletsuite.vaultletmail;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Forwards every key press to the frame's previousPageButtonKeyPressed handler. The
 * frame reference is fixed at construction and never replaced.
 */
final class PdfViewerKeyListenerOne extends KeyAdapter
{
    private ConstrainedPdfViewerJFrame frame;

    PdfViewerKeyListenerOne(ConstrainedPdfViewerJFrame frame)
    {
        super();
        this.frame = frame;
    }//end PdfViewerKeyListenerOne(ConstrainedPdfViewerJFrame)//

    @Override
    public final void keyPressed(KeyEvent event)
    {
        frame.previousPageButtonKeyPressed(event);
    }//end public void keyPressed(KeyEvent)//
}//end final class PdfViewerKeyListenerOne
