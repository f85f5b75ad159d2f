package com.lannotia.vaultletsuite.vaultletmail;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Forwards every key press to the frame's nextPageButtonKeyPressed handler. The frame
 * reference is fixed at construction and never replaced.
 */
final class PdfViewerKeyListenerFour extends KeyAdapter
{
    private ConstrainedPdfViewerJFrame frame;

    PdfViewerKeyListenerFour(ConstrainedPdfViewerJFrame frame)
    {
        super();
        this.frame = frame;
    }//end PdfViewerKeyListenerFour(ConstrainedPdfViewerJFrame)//

    @Override
    public final void keyPressed(KeyEvent event)
    {
        frame.nextPageButtonKeyPressed(event);
    }//end public void keyPressed(KeyEvent)//
}//end final class PdfViewerKeyListenerFour
