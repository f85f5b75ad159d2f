package com.lannotia.vaultletsuite.vaultletmail;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Forwards every key press to the frame's opwdjPasswordField_keyPressed handler. The frame
 * reference is fixed at construction and never replaced.
 */
final class PdfViewerKeyListenerFive extends KeyAdapter
{
    private ConstrainedPdfViewerJFrame frame;

    PdfViewerKeyListenerFive(ConstrainedPdfViewerJFrame frame)
    {
        super();
        this.frame = frame;
    }//end PdfViewerKeyListenerFive(ConstrainedPdfViewerJFrame)//

    @Override
    public final void keyPressed(KeyEvent event)
    {
        frame.opwdjPasswordField_keyPressed(event);
    }//end public void keyPressed(KeyEvent)//
}//end final class PdfViewerKeyListenerFive
