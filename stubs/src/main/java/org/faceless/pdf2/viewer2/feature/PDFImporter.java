/*
 * Stand-in for the BFO PDF viewer's org.faceless.pdf2.viewer2.feature.PDFImporter (not served by
 * any registry). Written from its one caller, ConstrainedPdfViewerJFrame: getImporter gives a job
 * whose start reads the PDF from the stream with Apache PDFBox and shows it in the viewer.
 */
package org.faceless.pdf2.viewer2.feature;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.faceless.pdf2.viewer2.DocumentPanel;
import org.faceless.pdf2.viewer2.PDFViewer;

public class PDFImporter {

    public ImportJob getImporter(PDFViewer viewer, InputStream in, String name, File file) {
        return new ImportJob(in);
    }

    public static class ImportJob {
        private final InputStream in;

        ImportJob(InputStream in) {
            this.in = in;
        }

        /** Opens the document and adds its panel to the viewer; a stream that is no PDF opens nothing. */
        public void start(PDFViewer viewer, String password) {
            try {
                viewer.addDocumentPanel(new DocumentPanel(PDDocument.load(in, password)));
            } catch (IOException e) {
                System.out.println("Unable to open the PDF: " + e.getMessage());
            }
        }
    }
}
