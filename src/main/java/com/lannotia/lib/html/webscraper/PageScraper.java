package com.lannotia.lib.html.webscraper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 *  Allows reading HTML character streams as elements (tags, comments, and plain text).
 *  
 */
public class PageScraper {
    /**
     * first to fourth form a four-character lookahead window, with -1 meaning end of stream. Four
     * characters are enough to recognise "<!--".
     */
    private Reader reader;
    private int first;
    private int second = -1;
    private int third = -1;
    private int fourth = -1;


    /**
     * Creates an HTML parser reading from a <CODE>StringBuffer</CODE>.
     *
     * @param text  the text to read.
     * @throws IOException  if an I/O error occurs.
     */
    public PageScraper(StringBuffer text) throws IOException {
        this(new ByteArrayInputStream(text.toString().getBytes()));
    }

    /**
     * Creates an HTML parser reading from a <CODE>String</CODE>.
     *
     * @param text  the text to read.
     * @throws IOException  if an I/O error occurs.
     */
    public PageScraper(String text) throws IOException {
        this(new ByteArrayInputStream(text.getBytes()));
    }

    /**
     * Creates an HTML parser reading from a <CODE>InputStream</CODE>.
     *
     * @param in  the InputStream to read from.
     * @throws IOException  if an I/O error occurs.
     */
    public PageScraper(InputStream in) throws IOException {
        // The constructor already reads four characters, so creating a scraper can block or throw
        // IOException.
        reader = new InputStreamReader(in);
        first = reader.read();
        if (first != -1) second = reader.read();
        if (second != -1) third = reader.read();
        if (third != -1) fourth = reader.read();
    }

    // pushes through the inputstream "buffer"
    private void next() throws IOException {
        // Once first is -1, the window stops shifting and no further reads are made.
        if (first != -1) {
            first = second;
            second = third;
            third = fourth;
            fourth = reader.read();
        }
    }

    // pushes through the inputstream "buffer" the specified number of times
    private void next(int times) throws IOException {
        while (times-- > 0) next();
    }

    /**
     * Reads the next HTML element (tag, comment, or plain text) from
     * the HTML character stream.
     *
     * @return next HTML element or <SAMP>null</SAMP> if the end of file was encountered.
     * @throws IOException  if an I/O error occurs.
     */
    public Element readElement()
            throws IOException {
        StringBuffer buf = new StringBuffer();
        boolean inTag = false, inComment = false;
        while (first != -1) {
            if (inTag) {
                if (first == '>') {
                    // end of tag
                    next();
                    break;
                }
            } else if (inComment) {
                if (first == '-' && second == '-' && third == '>') {
                    // end of comment
                    next(3);
                    break;
                }
            } else if (first == '<') {
                // Text before a '<' is returned first. The '<' stays in first and starts the next
                // element.
                if (buf.length() > 0) break; // don't continue into tag

                // Only "<!--" opens a comment. Other "<!" forms, such as a doctype, become a Tag.
                if (second == '!' && third == '-' && fourth == '-') {
                    // comment section
                    inComment = true;
                    next(4);
                    continue;
                }

                // otherwise, start tag
                inTag = true;
                next();
                continue;
            }

            // add character to buffer
            buf.append((char) first);
            next();
        }

        // return element
        String text = buf.toString();
        // Tag text excludes the brackets, and comment text excludes "<!--" and "-->". A tag or
        // comment cut off by end of stream is still returned. null comes only at the end with
        // nothing buffered.
        if (inTag) return new Tag(text);
        else if (inComment) return new Comment(text);
        else if (text.length() > 0 || first != -1) return new Text(text);
        else return null;
    }

}
