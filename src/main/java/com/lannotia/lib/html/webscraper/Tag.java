package com.lannotia.lib.html.webscraper;

public class Tag extends Element {
    private String name = "";
    private boolean isEnd;
    private Attributes attributes;

    /**
     * Creates a <CODE>Tag</CODE> object from an HTML tag. A
     * <CODE>Tag</CODE> has a name and set of attributes and is
     * part of an HTML document.
     * 
     * @param tag  the HTML of the tag.
     */
    public Tag(String tag) {
        // Extract tag name
        tag = tag.trim();
        int len = tag.length();

        // An empty tag such as "<>" keeps the name "" and has no attributes.
        if (len > 0) {
            int begin = 0, end;
            if (tag.charAt(0) == '/') {
                isEnd = true;
                begin++;
            }
            while (begin < len && tag.charAt(begin) <= ' ') begin++;
            end = begin;
            while (end < len && tag.charAt(end) > ' ') end++;
            // The name keeps its case. For "a href=x" the name is "a" and the attributes are "
            // href=x", which Attributes trims.
            name = tag.substring(begin, end);

            // Create attribute set
            if (end < len) attributes = new Attributes(tag.substring(end));
        }
    }


    /**
     * Gets the attributes for a <CODE>Tag</CODE>.
     *
     * @return the attributes of the tag.
     */
    public Attributes getAttributes() {
        // null when nothing follows the name.
        return attributes;
    }

    /**
     * Gets the name of a <CODE>Tag</CODE>.
     *
     * @return the name of the tag.
     */
    public String getName() {
        return name;
    }

    /**
     * Indicates if the <CODE>Tag</CODE> is an end tag.
     *
     * @return <SAMP>true</SAMP> if the tag is an end tag. Otherwise
     * <SAMP>false</SAMP> is returned.
     */
    public boolean isEndTag() {
        return isEnd;
    }

    /**
     * Gets the raw text of the <CODE>Tag</CODE>.
     *
     * @return the String representation of the tag.
     */
    public String toString() {
        // Rebuilt from name and trimmed attributes, so the original spacing is not preserved.
        StringBuffer retVal = new StringBuffer();
        retVal.append('<');
        if (isEnd) retVal.append('/');
        retVal.append(name);
        if (attributes != null) {
            retVal.append(' ');
            retVal.append(attributes.toString());
        }
        retVal.append('>');
        return retVal.toString();
    }



}
