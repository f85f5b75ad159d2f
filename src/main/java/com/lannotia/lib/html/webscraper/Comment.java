package com.lannotia.lib.html.webscraper;

/**
 * An HTML comment; the text excludes the "&lt;!--" and "--&gt;" that enclose it.
 */
public class Comment extends Element {
    private String comment;

    /**
     * Creates a <CODE>Comment</CODE> object from the text of an HTML comment.
     *
     * @param comment  the comment text.
     */
    public Comment(String comment) {
        this.comment = comment;
    }

    /**
     * Gets the raw text of the <CODE>Comment</CODE>.
     *
     * @return the comment with its enclosing markers.
     */
    public String toString() {
        return "<!--" + comment + "-->";
    }
}
