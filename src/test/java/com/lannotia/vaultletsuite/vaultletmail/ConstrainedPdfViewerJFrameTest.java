/*
 * Builds a three-page PDF in memory with PDFBox and loads its bytes into the viewer frame. It then
 * presses the frame's buttons, found by their text anywhere in the component tree, and checks the
 * panel's page index, the page label and the zoom.
 */
package com.lannotia.vaultletsuite.vaultletmail;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.io.ByteArrayOutputStream;

import javax.swing.JButton;
import javax.swing.JLabel;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.faceless.pdf2.viewer2.DocumentPanel;
import org.junit.Assume;
import org.junit.Test;

/** A PDF attachment opens in the viewer window; its buttons step through the pages and zoom. */
public class ConstrainedPdfViewerJFrameTest {

    /**
     * Depth-first search that returns the first component of the given type, or null when none is
     * found.
     */
    private static Component find(Container c, Class type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) return child;
            if (child instanceof Container) {
                Component found = find((Container) child, type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Clicks every button below c whose text matches exactly, not only the first one.
     */
    private static void click(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof JButton && text.equals(((JButton) child).getText())) ((JButton) child).doClick();
            else if (child instanceof Container) click((Container) child, text);
        }
    }

    @Test
    public void pagesAndZoomFollowTheButtons() throws Exception {
        // Swing frames cannot be shown without a display, so headless runs skip the test instead
        // of failing it.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        PDDocument doc = new PDDocument();
        for (int i = 0; i < 3; i++) doc.addPage(new PDPage());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        doc.save(out);
        doc.close();

        ConstrainedPdfViewerJFrame frame = new ConstrainedPdfViewerJFrame();
        try {
            frame.setPdf(out.toByteArray());
            DocumentPanel page = (DocumentPanel) find(frame.getContentPane(), DocumentPanel.class);
            click(frame.getContentPane(), ">|");
            // The panel counts pages from 0, so the last of three pages is 2.
            assertEquals(2, page.getPageNumber());
            click(frame.getContentPane(), ">");
            // On the last page the next button leaves the page unchanged.
            assertEquals(2, page.getPageNumber());
            click(frame.getContentPane(), "<");
            assertEquals(1, page.getPageNumber());
            JLabel label = null;
            // The page label is found as a JLabel containing '/' among the siblings of the first
            // JLabel in the frame.
            for (Component c : ((Container) find(frame.getContentPane(), JLabel.class).getParent()).getComponents()) {
                if (c instanceof JLabel && ((JLabel) c).getText().contains("/")) label = (JLabel) c;
            }
            // The label counts from 1, so panel page 1 reads as 2/3.
            assertEquals("2/3", label.getText());
            click(frame.getContentPane(), "+");
            // One press of + must leave a zoom of 1.25, within 0.001.
            assertEquals(1.25f, page.getZoom(), 0.001f);
        } finally {
            frame.dispose();
        }
    }
}
