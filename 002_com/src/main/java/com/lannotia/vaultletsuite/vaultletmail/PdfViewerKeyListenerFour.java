package com.lannotia.vaultletsuite.vaultletmail;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Forwards every key press to the frame's mainpageCanvasJPanel_keypressed handler. The frame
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
        frame.mainpageCanvasJPanel_keypressed(event);
    }//end public void keyPressed(KeyEvent)//
}//end final class PdfViewerKeyListenerFour
