/*
 * Stand-in for the BFO PDF viewer's org.faceless.pdf2.viewer2.PDFViewer (not served by any
 * registry). Written from its one caller, ConstrainedPdfViewerJFrame: a panel that holds the
 * document panels its importers open. Pages are read and drawn by Apache PDFBox.
 */
package org.faceless.pdf2.viewer2;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PDFViewer extends JPanel {

    private final List importers;
    private final List documentPanels = new ArrayList();

    public PDFViewer(List importers) {
        super(new BorderLayout());
        this.importers = importers;
    }

    public DocumentPanel[] getDocumentPanels() {
        return (DocumentPanel[]) documentPanels.toArray(new DocumentPanel[documentPanels.size()]);
    }

    /** Shows a newly opened document; called by the importer's job. */
    public void addDocumentPanel(DocumentPanel panel) {
        documentPanels.add(panel);
        removeAll();
        add(new JScrollPane(panel), BorderLayout.CENTER);
        revalidate();
        repaint();
    }
}
