/*
 * Lays out plain text as lines that fit the page width and prints it through the Java printing
 * system, with a title header and a "Page n of m" footer on each page. attemptToPrint stores the
 * text, fonts and timestamp, shows the print dialog and registers this object as the Printable. On
 * the first print callback the text is split into lines, broken into TextLayouts and grouped into
 * pages. Later callbacks reuse that cached pagination and only draw the requested page.
 */
package com.lannotia.lib.printing;

import com.lannotia.lib.io.IOUtil;
import com.lannotia.lib.moonbounce.exceptions.FatalCryptoException;
import com.lannotia.lib.moonbounce.wipers.StringWiper;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.text.AttributedString;
import java.util.Date;
import java.util.Vector;

public class PlainTextPrinter implements Printable {

	private String printableText;
	private String title;
	/**
	 * Lines of the text, one per element; null means the current text has not been paginated yet,
	 * which is what print checks before laying out pages.
	 */
	private Vector paragraphs = null;
	private Vector printablePageLayouts = null;
	private Font defaultFont;
	private Font headerFont;
	private Font footerFont;
	/**
	 * Captured once per job, so every page footer shows the same timestamp.
	 */
	private Date now;
	private boolean debug;

	public void setDebug(boolean d) {

		this.debug = d;
	}

	/**
	 * Passes the text and every cached line to StringWiper, drops the page layouts, and sets
	 * paragraphs back to null so the next print call paginates again. attemptToPrint does not
	 * clear these caches, so calling it again without reset reuses the previous job's pages.
	 */
	public void reset() throws FatalCryptoException {

		try {

			//first we wipe all texts from memory
			StringWiper.zeroThisString(printableText);
			this.printableText = null;
			this.printableText = "";

			//for the next 2 structures we have to go through each item and clear it
			zeroStringVector(paragraphs);
			this.paragraphs = null;

			zeroLayoutsVector(printablePageLayouts);
			this.printablePageLayouts = null;

			//and finally we call the garbage collector
			System.gc();

		}  catch(IllegalAccessException ex) {

			throw new FatalCryptoException("Unable to wipe all data from this print job: " + ex.getMessage());
		}
	}

	private void zeroStringVector(Vector vector) throws IllegalAccessException {

		//nothing to wipe if no print job was prepared
		if (vector == null) {
			return;
		}

		for(int i=0; i < vector.size(); i++) {

			StringWiper.zeroThisString((String) vector.get(i));
			vector.setElementAt(null, i);

		}
	}

	private void zeroLayoutsVector(Vector vector) throws IllegalAccessException {

		//nothing to wipe if no print job was prepared
		if (vector == null) {
			return;
		}

		for(int i=0; i < vector.size(); i++) {

			vector.setElementAt(null, i);
		}
	}

	/**
	 * Returns false if the user cancels the dialog, and true after printJob.print() returns. The
	 * fonts are created here, so print depends on this method running first.
	 */
	public boolean attemptToPrint(String pt, String t) throws PrinterException {

		defaultFont = new Font("serif", Font.PLAIN, 12);
		headerFont = new Font("serif", Font.BOLD, 12);
		footerFont = new Font("serif", Font.ITALIC, 10);
		this.printableText = pt;
		this.title = t;
		this.now = new Date();

		PrinterJob printJob = PrinterJob.getPrinterJob();


		if(printJob.printDialog()) {

			printJob.setPrintable(this);

			printJob.print();

			return true;

		} else {

			return false;
		}
	}

	/**
	 * readLine splits on \n, \r or \r\n and drops the terminators, so "a\n\nb\n" yields three
	 * lines: "a", "" and "b".
	 */
	private Vector prepareParagraphs(String text) throws IOException {

		Vector paragraphs = new Vector();
		StringReader stringReader = new StringReader(text);
		BufferedReader bufferedReader = new BufferedReader(stringReader);
		String line;

		while((line = bufferedReader.readLine()) != null) {

			paragraphs.add(line);
		}

		return paragraphs;

	}

	/**
	 * Body lines start 18 points below the imageable top, just under the header rule drawn at y
	 * 14.
	 */
	private Point2D.Double getNewPen() {

		return new Point2D.Double(0, 18);
	}

	/**
	 * Advances a pen by ascent, descent and leading for each layout, and closes the current page
	 * when the pen passes the body height. Exceptions are printed, and whatever pages were built
	 * are returned.
	 */
	private Vector preparePageLayouts(Graphics2D g2d, PageFormat pageFormat, Vector paragraphs, Font font) {

		if(debug) System.out.println("preparePageLayouts() called");

		boolean antiAliased = true;
		boolean useFractionalMetrics = true;
		Vector layouts = new Vector();
		LineBreakMeasurer lineMeasurer;
		String paragraph;
		PrintablePageLayout currentLayout = new PrintablePageLayout();

		try {
			//text anchors relative to the margin of the page
			g2d.translate(pageFormat.getImageableX(), pageFormat.getImageableY());

			Point2D.Double pen = getNewPen();

			double height = this.calculateBodyHeight(pageFormat);
			double width = pageFormat.getImageableWidth();

			if(debug) {
				System.out.println("actual width of page [" + pageFormat.getWidth() / 72 + "] inches, [" + pageFormat.getWidth() + "] points");
				System.out.println("actual height of page [" + pageFormat.getHeight() / 72 + "] inches, [" + pageFormat.getHeight() + "] points");
				System.out.println("imagable width of page [" + width / 72 + "] inches, [" + width + "] points");
				System.out.println("imagable height of page [" + height / 72 + "] inches, [" + height + "] points");
			}

			for(int i=0; i<paragraphs.size(); i++) {

				paragraph = (String) paragraphs.get(i);

				// An AttributedString of length zero cannot take a font attribute, so a blank line
				// becomes one space and still takes up one line of height.
				if (paragraph.length() == 0) {
					paragraph = " ";
				}

				AttributedString paragraphText = new AttributedString(paragraph);
				paragraphText.addAttribute(TextAttribute.FONT, font);

				lineMeasurer = new LineBreakMeasurer(paragraphText.getIterator(), g2d.getFontRenderContext());

				int iii=0;
				TextLayout layout;
				// nextLayout returns null once the whole line has been used; a line wider than the
				// page yields several layouts.
				while((layout = lineMeasurer.nextLayout((float) width)) != null) {

					//pen.y moves down to the baseline of the current text layout
					pen.y += layout.getAscent();

					currentLayout.addLayout(layout);

					//pen.y now points to the bottom end of the current text layout
					pen.y += (layout.getDescent() + layout.getLeading());

					if(debug) System.out.println("layout [" + iii++ + "] pen.y = [" + pen.y + "], height = [" + height + "]");

					// The layout that crossed the limit has already been added, so it stays on the
					// page being closed, and the next page starts at the pen's top offset.
					// Example: an imageable height of 648 points gives a limit of 594.
					if( pen.y > this.calculateBodyHeight( pageFormat ) ) {

						if(debug) {
							System.out.println("***************************************************");
							System.out.println("NEW PAGE! pen.y = [" + pen.y + "] > height [" + height + "]");
							System.out.println("***************************************************");
						}

						layouts.add(currentLayout);

						if(debug) System.out.println("added full page layout to layouts vector");

						currentLayout = new PrintablePageLayout();

						if(debug) System.out.println("Created a new PrintablePageLayout");

						pen = this.getNewPen();
					} else {
						if(debug) {
							System.out.println("pen.y <= calculateBodyHeight( pageFormat )");
							System.out.println("moving pen.y to next y withing currentLayout");
						}
					}
				}
			}

			// Appends the last, partly filled page if it holds any layouts; the first clause
			// covers text that never filled a whole page.
			if(layouts.size()==0 && currentLayout.getSize() > 0 ||
					(currentLayout != (PrintablePageLayout) layouts.lastElement() && currentLayout.getSize() > 0)) {

				if(debug) System.out.println("adding last pageLayout obj to layouts vector");

				layouts.add(currentLayout);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		//undo the margin translation so print() can apply it to the same graphics object
		g2d.translate(-pageFormat.getImageableX(), -pageFormat.getImageableY());

		return layouts;
	}

	/**
	 * Keeps the body 54 points above the bottom of the imageable area, leaving room for the footer
	 * rule at height - 18 and the footer text at height - 4.
	 */
	private double calculateBodyHeight(PageFormat pageFormat) {

		//let's give it some extra margin
		return (pageFormat.getImageableHeight() - 54);
	}

	/**
	 * The printing system may call this several times for the same page. Pagination uses the
	 * graphics and page format of the first call and is reused for every later call.
	 */
	public int print(Graphics g, PageFormat pageFormat, int page) {

		System.out.println("print(" + page + ") called...");

		Graphics2D g2d = (Graphics2D)g;
		boolean antiAliased = true;
		boolean useFractionalMetrics = true;

		if(paragraphs == null) {

			System.out.println("initializing paragraphs and pageLayout vectors...");

			try {
				paragraphs = this.prepareParagraphs(printableText);
				printablePageLayouts = preparePageLayouts(g2d, pageFormat, paragraphs, defaultFont);
			} catch (IOException e) {
				System.out.println("IOException preparing paragraphs: " + e.getMessage());
				return(Printable.NO_SUCH_PAGE);
			}
		} else {
			System.out.println("paragraphs and pageLayout vectors ALREADY initialized");
		}

		// page is zero-based: with 3 pages, pages 0 to 2 exist and page 3 ends the job. Empty text
		// produces no pages, so page 0 already returns NO_SUCH_PAGE.
		if (page > printablePageLayouts.size() - 1) {

			return(Printable.NO_SUCH_PAGE);

		} else {

			System.out.println("attempting to print page...");

			try {
				//text anchors relative to the margin of the page
				g2d.translate(pageFormat.getImageableX(), pageFormat.getImageableY());

				// header
				g2d.setPaint(Color.black);
				g2d.setFont(headerFont);

				g2d.drawString(title, 0, 10);

				Line2D.Double line = new Line2D.Double(0, 14, pageFormat.getImageableWidth(), 14);
				g2d.draw(line);

				line = new Line2D.Double(0, pageFormat.getImageableHeight() - 18, pageFormat.getImageableWidth(), pageFormat.getImageableHeight() - 18);
				g2d.draw(line);

				// Example: page index 1 of 5 pages gives "Page 2 of 5, " followed by the job's
				// timestamp.
				StringBuffer footer = new StringBuffer("Page ");
				footer.append(page+1);
				footer.append(" of ");
				footer.append(printablePageLayouts.size());
				footer.append(", ");
				footer.append(now.toString());

				g2d.setFont(footerFont);
				g2d.drawString(footer.toString(), (float) 0, (float) pageFormat.getImageableHeight() - 4 );

				g2d.setFont(defaultFont);

				Point2D.Double pen = this.getNewPen();

				PrintablePageLayout requestedPageLayout = (PrintablePageLayout) printablePageLayouts.get(page);

				// Uses the same pen arithmetic as preparePageLayouts, so lines land where
				// pagination measured them.
				for(int j=0; j < requestedPageLayout.getSize(); j++) {

					if(debug)System.out.println("printing layout[" + j + "] for page [" + page + "], pen.y [" + pen.y + "]...");

					TextLayout layout = requestedPageLayout.getLayout(j);

					//pen.y moves down to the baseline of the current text layout
					pen.y += layout.getAscent();

					layout.draw(g2d, (float)pen.x, (float)pen.y);

					//pen.y now points to the bottom end of the current text layout
					pen.y += (layout.getDescent() + layout.getLeading());

				}

			} catch (Exception e) {
				// Drawing errors are only printed, and the page is still reported as existing.
				e.printStackTrace();
			}

			return(Printable.PAGE_EXISTS);
		}

	}

	/**
	 * Reads the file named by the first argument, rejoins its lines with "\n" and prints it with
	 * debug output on. Any failure, including a missing argument, is printed.
	 */
	public static void main(String[] args) {

		BufferedReader reader = null;

		try {

			reader = new BufferedReader(new FileReader(new File(args[0])));

			StringBuffer toBePrinted = new StringBuffer();
			String line;

			while((line = reader.readLine()) != null) {

				toBePrinted.append(line);
				toBePrinted.append("\n");
			}

			PlainTextPrinter printer = new PlainTextPrinter();
			printer.setDebug(true);
			printer.attemptToPrint(toBePrinted.toString(), "Your Title Here?");

		} catch(Exception ex) {

			ex.printStackTrace();

		} finally {

			//never forget to free resources
			IOUtil.closeReaderBrusquely(reader);

		}
	}

}
