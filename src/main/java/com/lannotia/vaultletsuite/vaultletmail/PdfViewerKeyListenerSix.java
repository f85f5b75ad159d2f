package com.lannotia.vaultletsuite.vaultletmail;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Forwards every key press to the frame's lastPageButtonKeyPressed handler. The frame
 * reference is fixed at construction and never replaced.
 */
final class PdfViewerKeyListenerSix extends KeyAdapter
{
    private ConstrainedPdfViewerJFrame frame;

    PdfViewerKeyListenerSix(ConstrainedPdfViewerJFrame frame)
    {
        super();
        this.frame = frame;
    }//end PdfViewerKeyListenerSix(ConstrainedPdfViewerJFrame)//

    @Override
    public final void keyPressed(KeyEvent event)
    {
        frame.lastPageButtonKeyPressed(event);
    }//end public void keyPressed(KeyEvent)//
}//end final class PdfViewerKeyListenerSix
