package com.lannotia.lib.html.webscraper;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Keeps the raw attribute text and parses it into name/value pairs only the first time get needs
 * them.
 */
public class Attributes {
    private String attrs;
    private String attrsLower;
    private Hashtable hashtable;

    /**
     * null becomes empty, and surrounding whitespace is trimmed, so toString returns the trimmed
     * text.
     */
    public Attributes(String attrs) {
        if (attrs == null) {
            attrs = "";
        }
        this.attrs = attrs.trim();
        this.attrsLower = this.attrs.toLowerCase();
    }

    
    /**
     * Indicates if the <CODE>Tag</CODE> has an attribute.
     *
     * @param name  the name of the attribute.
     * @return <SAMP>true</SAMP> if the attribute is present. Otherwise
     * <SAMP>false</SAMP> is returned.
     */
    public boolean exists(String name) {
        return get(name) != null;
    }

    /**
     * Gets the value of an attribute.
     *
     * @param name  the case-insensitive name of the attribute.
     * @return the value of the attribute or <SAMP>null</SAMP> if the attribute
     * is not present.
     */
    public String get(String name) {
        // Lookup is case-insensitive because stored names are lowercased as well. A null name
        // throws NullPointerException.
        name = name.toLowerCase();
        if (hashtable == null) {
            // This substring test only avoids parsing when the name cannot be present. A hit
            // inside a value still parses, and get can then return null.
            if (attrsLower.indexOf(name) == -1) {
                return null;
            } else {
                parse();
            }
        }
        return (String) hashtable.get(name);
    }


    /* Parses the attribute string into a hashtable. */
    private void parse() {
        // The loop runs to i == len with a sentinel character, so a final word is flushed and an
        // unclosed quoted string is ended.
        Vector tokens = new Vector();
        int len = attrs.length();
        char ch, delim = ' ';
        boolean inWord = false, inString = false;
        StringBuffer buf = new StringBuffer(len);

        // Extract tokens from attribute string
        for (int i = 0; i <= len; i++) {
            if (inWord) {
                ch = i < len ? attrs.charAt(i) : ' ';
                if (ch <= ' ' || ch == '=') {
                    if (buf.length() > 0) {
                        tokens.addElement(buf.toString());
                        buf.setLength(0);
                    }
                    if (ch == '=') {
                        tokens.addElement("=");
                    }
                    inWord = false;
                } else {
                    buf.append(ch);
                }
            } else if (inString) {
                ch = i < len ? attrs.charAt(i) : delim;
                if (ch == delim) {
                    tokens.addElement(buf.toString());
                    buf.setLength(0);
                    inString = false;
                } else {
                    buf.append(ch);
                }
            } else {
                ch = i < len ? attrs.charAt(i) : ' ';
                // A quote opens a string only between tokens. The quotes are dropped, and the
                // inner text becomes one token even if it holds spaces or '='.
                if (ch == '\'' || ch == '"') {
                    delim = ch;
                    inString = true;
                } else if (ch > ' ') {
                    buf.append(ch);
                    inWord = true;
                }
            }
        }

        // Generate hashtable
        hashtable = new Hashtable();
        int tokenCount = tokens.size();
        String name = null, token;
        boolean nextIsValue = false;

        // Tokens pair as name, "=", value. A name without "=" maps to "", so `href="x" checked`
        // gives href=x and checked="". A repeated name keeps its last value, and values keep their
        // case.
        for (int i = 0; i < tokenCount; i++) {
            token = (String) tokens.elementAt(i);
            if (nextIsValue) {
                hashtable.put(name, token);
                name = null;
                nextIsValue = false;
            } else if (name == null) {
                name = token.toLowerCase();
            } else if (!token.equals("=")) {
                hashtable.put(name, "");
                name = token.toLowerCase();
            } else {
                nextIsValue = true;
            }
        }

        // A trailing name, or "name=" at the end, maps to "".
        if (name != null) {
            hashtable.put(name, "");
        }
    }


    /**
     * Gets the raw text of the attribute section of the <CODE>Tag</CODE>.
     *
     * @return the String representation of the attribute section.
     */
    public String toString() {
        return attrs;
    }

}
