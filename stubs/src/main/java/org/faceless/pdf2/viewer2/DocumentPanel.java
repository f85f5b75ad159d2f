/*
 * Stand-in for the BFO PDF viewer's org.faceless.pdf2.viewer2.DocumentPanel (not served by any
 * registry). Written from its one caller, ConstrainedPdfViewerJFrame: it shows one page of a
 * document at a zoom factor, with page numbers counted from 0. Apache PDFBox renders the page.
 */
package org.faceless.pdf2.viewer2;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.swing.JPanel;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

public class DocumentPanel extends JPanel {

    private final PDDocument pdf;
    private final PDFRenderer renderer;
    private int pageNumber = 0;
    private float zoom = 1f;
    private BufferedImage image;

    public DocumentPanel(PDDocument pdf) {
        this.pdf = pdf;
        this.renderer = new PDFRenderer(pdf);
        render();
    }

    public PDDocument getPDF() {
        return pdf;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
        render();
    }

    public float getZoom() {
        return zoom;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
        render();
    }

    /** The page drawn at the current page number and zoom; null when the page can't be drawn. */
    public BufferedImage getPageImage() {
        return image;
    }

    private void render() {
        try {
            image = renderer.renderImageWithDPI(pageNumber, 72f * zoom);
        } catch (IOException | RuntimeException e) {
            image = null;
        }
        setPreferredSize(image == null ? new Dimension(0, 0) : new Dimension(image.getWidth(), image.getHeight()));
        revalidate();
        repaint();
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (image != null) {
            g.drawImage(image, 0, 0, null);
        }
    }
}
