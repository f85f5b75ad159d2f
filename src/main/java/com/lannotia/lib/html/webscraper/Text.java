package com.lannotia.lib.html.webscraper;

/**
 * The text between two tags of an HTML document, as it stands in the page.
 */
public class Text extends Element {
    private String text;

    /**
     * Creates a <CODE>Text</CODE> object from the text read between tags.
     *
     * @param text  the text.
     */
    public Text(String text) {
        this.text = text;
    }

    /**
     * Gets the text.
     *
     * @return the text as read.
     */
    public String toString() {
        return text;
    }
}
