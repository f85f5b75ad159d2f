/*
 * Shows PDF bytes in a Swing frame that has a row of page and zoom buttons across the top. The
 * constructor builds the frame, then setPdf creates a PDFViewer, loads the bytes into it through a
 * PDFImporter, and places the viewer in the centre of the main panel. Each button's click and
 * Enter-key handlers call one of the navigation or zoom methods. Those methods act on the viewer's
 * first document panel and keep the page label in step. Because the viewer field stays null until
 * setPdf runs, setPdf must be called before any navigation or zoom method.
 */
package com.lannotia.vaultletsuite.vaultletmail;

import com.lannotia.lib.gui.GuiUtil;
import com.lannotia.lib.os.OSUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.faceless.pdf2.viewer2.DocumentPanel;
import org.faceless.pdf2.viewer2.PDFViewer;
import org.faceless.pdf2.viewer2.feature.PDFImporter;

/**
 * This class wraps a PDF Viewer JFRAME providing PDF Support for Vaultlet Suite.
 *
 */
public class ConstrainedPdfViewerJFrame extends JFrame {
	/**
	 * Only the trace message printed in setPdf reads this flag.
	 */
	private boolean debug = false;	
	/**
	 * Created by setPdf; null until setPdf has been called.
	 */
	private PDFViewer viewer = null;
	private byte[] pdfData = null;

    /** Creates new form ConstrainedPdfViewerJFrame */
    public ConstrainedPdfViewerJFrame() {
        // The components must exist before the mnemonic removal below can act on them.
        initComponents();

        // Mnemonics are removed from this frame's components when running on OS X or when the
        // default locale language is Russian.
        if (OSUtils.isOSX() || Locale.getDefault().getLanguage().equals("ru"))
    		GuiUtil.removeMnemonics(this);    	
    }

    /**
     * Allows user to view the first page of the PDF!
     */
	final void goToFirstPage() {
		// Every navigation and zoom method uses panel 0, the document that setPdf loaded.
		DocumentPanel dp =  viewer.getDocumentPanels()[0];
		// The panel numbers pages from 0, while the label counts from 1, so a 10-page document
		// shows "1/10".
		dp.setPageNumber(0);
		this.pageLabel.setText("1/" + dp.getPDF().getNumberOfPages());
	}

	/**
	 * Allows user to view the last page of the PDF!
	 */
	final void goToLastPage() {
		DocumentPanel dp =  viewer.getDocumentPanels()[0];
		// The last page's index is the page count minus one: for 10 pages it is index 9, and the
		// label reads "10/10".
		dp.setPageNumber(dp.getPDF().getNumberOfPages()-1);
		this.pageLabel.setText(dp.getPDF().getNumberOfPages() + "/" + 
							   dp.getPDF().getNumberOfPages()); 	
	}
	
	/**
	 * Allows user to navigate to the previous page of the PDF!
	 */
	final void goToPreviousPage() {
		DocumentPanel dp =  viewer.getDocumentPanels()[0];
		int currentPageNumber = dp.getPageNumber();
		// When already on page 0, nothing changes, not even the label.
		if (currentPageNumber > 0) {
			currentPageNumber--;
			dp.setPageNumber(currentPageNumber);
			// The label shows the one-based page number: moving from index 3 to index 2 of 8 pages
			// shows "3/8".
			this.pageLabel.setText((currentPageNumber + 1) + "/" + dp.getPDF().getNumberOfPages());
		}
	}

	/**
	 * Allows user to navigate to the next page of the PDF!
	 */
	final void goToNextPage() {
		DocumentPanel dp =  viewer.getDocumentPanels()[0];
		int currentPageNumber = dp.getPageNumber();
		// With 5 pages, index 4 is the last, so a press there changes nothing.
		if (currentPageNumber < (dp.getPDF().getNumberOfPages()-1) ) {
			currentPageNumber++;
			dp.setPageNumber(currentPageNumber);
			this.pageLabel.setText((currentPageNumber + 1) + "/" + dp.getPDF().getNumberOfPages()); 		
		}
	}
	
	/**
	 * Allows user to zoom in the PDF
	 */
	final void zoomIn() {
		DocumentPanel dp =  viewer.getDocumentPanels()[0];
		// Each press adds 0.25 to the current zoom, so 1.0 becomes 1.25.
		dp.setZoom(dp.getZoom() + 0.25f);
	}

	/**
	 * Allows user to zoom out the PDF
	 */
	final void zoomOut() {
		DocumentPanel dp =  viewer.getDocumentPanels()[0];
		// Each press subtracts 0.25, so 1.0 becomes 0.75. The result goes to the panel without any
		// further check.
		dp.setZoom(dp.getZoom() - 0.25f);
	}
	
	public final void setDebug(boolean debug) {
		this.debug = debug;
	}

	/**
	 * Each call builds a new viewer from the given bytes and adds it to the main panel.
	 */
	public final void setPdf(byte[] pdfData) {
		this.pdfData = pdfData;
		if (this.debug) System.out.println("ConstrainedPdfViewerJFrame.setPdf() called...");
		// The same importer is both given to the viewer as its feature and used to load the
		// stream.
		PDFImporter importer = new PDFImporter();
		List importers = Arrays.asList(new Object[] { importer });
		this.viewer = new PDFViewer(importers);

		ByteArrayInputStream inputStream = new ByteArrayInputStream(this.pdfData);
		// The loading job reads the PDF from the in-memory stream into the new viewer.
		importer.getImporter(this.viewer, inputStream, null, null).start(this.viewer, "");

		// The viewer fills the centre, below the navigation bar that initComponents placed at the
		// north.
		this.mainPanel.add(viewer, BorderLayout.CENTER);		            
	}	

	// Handlers called by the button listeners; key handlers react to Enter only.

	void firstPageButtonActionPerformed(ActionEvent evt) {
		goToFirstPage();
	}

	/**
	 * Any key other than Enter is ignored; the other key handlers below follow the same rule.
	 */
	void firstPageButtonKeyPressed(KeyEvent evt) {
		if (GuiUtil.isEnterKeystroke(evt))
			goToFirstPage();
	}

	void previousPageButtonActionPerformed(ActionEvent evt) {
		goToPreviousPage();
	}

	void previousPageButtonKeyPressed(KeyEvent evt) {
		if (GuiUtil.isEnterKeystroke(evt))
			goToPreviousPage();
	}

	void nextPageButtonActionPerformed(ActionEvent evt) {
		goToNextPage();
	}

	void nextPageButtonKeyPressed(KeyEvent evt) {
		if (GuiUtil.isEnterKeystroke(evt))
			goToNextPage();
	}

	void lastPageButtonActionPerformed(ActionEvent evt) {
		goToLastPage();
	}

	void lastPageButtonKeyPressed(KeyEvent evt) {
		if (GuiUtil.isEnterKeystroke(evt))
			goToLastPage();
	}

	void zoomInButtonActionPerformed(ActionEvent evt) {
		zoomIn();
	}

	void zoomInButtonKeyPressed(KeyEvent evt) {
		if (GuiUtil.isEnterKeystroke(evt))
			zoomIn();
	}

	void zoomOutButtonActionPerformed(ActionEvent evt) {
		zoomOut();
	}

	void zoomOutButtonKeyPressed(KeyEvent evt) {
		if (GuiUtil.isEnterKeystroke(evt))
			zoomOut();
	}
	
    /**
     * Builds the frame's components.
     */
    private void initComponents() {
        // Each field is created here before the layout code below configures it, so these fields
        // are never null after construction.
        mainPanel = new JPanel();
        navPanel = new JPanel();
        buttonPanel = new JPanel();
        firstPageButton = new JButton();
        previousPageButton = new JButton();
        pageLabel = new JLabel();
        nextPageButton = new JButton();
        lastPageButton = new JButton();
        spacerLabel = new JLabel();
        zoomInButton = new JButton();
        zoomOutButton = new JButton();
        new JPanel();
        new JPanel();
        new JButton();

        // Closing the window disposes of this frame only and leaves the rest of the application
        // running.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        mainPanel.setLayout(new BorderLayout());

        // Left-aligned with zero gaps, so the button row sits tight at the top-left corner.
        navPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

        // One row with as many columns as components, so every button, label and spacer gets an
        // equal-width cell.
        buttonPanel.setLayout(new GridLayout(1, 0));

        // Font style 0 is Font.PLAIN.
        firstPageButton.setFont(new Font("Dialog", 0, 12));
        firstPageButton.setText("|<");
        firstPageButton.setToolTipText("");
        // Every button gets an action listener for clicks and a key listener for Enter, so both
        // inputs run the same handler.
        firstPageButton.addActionListener(new PdfViewerActionListenerTwo(this));
        firstPageButton.addKeyListener(new PdfViewerKeyListenerTwo(this));

        buttonPanel.add(firstPageButton);

        previousPageButton.setFont(new Font("Dialog", 0, 12));
        previousPageButton.setText("<");
        previousPageButton.setToolTipText("");
        previousPageButton.addActionListener(new PdfViewerActionListenerThree(this));
        previousPageButton.addKeyListener(new PdfViewerKeyListenerOne(this));

        buttonPanel.add(previousPageButton);

        pageLabel.setFont(new Font("Dialog", 0, 12));
        // Alignment 0 is SwingConstants.CENTER.
        pageLabel.setHorizontalAlignment(0);
        // This placeholder stays until a navigation method replaces it with "page/total".
        pageLabel.setText(" 1 ");

        buttonPanel.add(pageLabel);

        nextPageButton.setFont(new Font("Dialog", 0, 12));
        nextPageButton.setText(">");
        nextPageButton.setToolTipText("");
        nextPageButton.addActionListener(new PdfViewerActionListener(this));
        nextPageButton.addKeyListener(new PdfViewerKeyListenerFour(this));

        buttonPanel.add(nextPageButton);

        lastPageButton.setFont(new Font("Dialog", 0, 12));
        lastPageButton.setText(">|");
        lastPageButton.setToolTipText("");
        lastPageButton.addActionListener(new PdfViewerActionListenerOne(this));
        lastPageButton.addKeyListener(new PdfViewerKeyListenerSix(this));

        buttonPanel.add(lastPageButton);

        // The blank cell separates the page buttons from the zoom buttons.
        spacerLabel.setText("   ");
        buttonPanel.add(spacerLabel);

        zoomInButton.setFont(new Font("Dialog", 0, 12));
        zoomInButton.setText("+");
        zoomInButton.setToolTipText("");
        zoomInButton.addActionListener(new PdfViewerActionListenerFour(this));
        zoomInButton.addKeyListener(new PdfViewerKeyListenerThree(this));

        buttonPanel.add(zoomInButton);

        zoomOutButton.setFont(new Font("Dialog", 0, 12));
        zoomOutButton.setText("-");
        zoomOutButton.setToolTipText("");
        zoomOutButton.addActionListener(new PdfViewerActionListenerFive(this));
        zoomOutButton.addKeyListener(new PdfViewerKeyListenerFive(this));

        buttonPanel.add(zoomOutButton);

        navPanel.add(buttonPanel);

        mainPanel.add(navPanel, BorderLayout.NORTH);

        getContentPane().add(mainPanel, BorderLayout.CENTER);

        // Sizes the frame to its preferred size as it stands now, before setPdf has added a
        // viewer.
        pack();
    }

    private JPanel mainPanel;  
    private JPanel navPanel;
    private JPanel buttonPanel;
    private JButton firstPageButton;
    private JButton lastPageButton;
    private JButton nextPageButton;
    private JButton previousPageButton;
    private JButton zoomInButton;
    private JButton zoomOutButton;
    private JLabel pageLabel;
    private JLabel spacerLabel;
}
