/*
 * Stand-in for kXML 1's org.kxml.io.XmlWriter (kXML 1 is not served by any registry).
 * Written from its callers: writes the tags and escaped text of an org.kxml.kdom tree to a Writer.
 */
package org.kxml.io;

import java.io.IOException;
import java.io.Writer;

public class XmlWriter {

    private final Writer out;

    public XmlWriter(Writer out) {
        this.out = out;
    }

    public void startTag(String name) throws IOException {
        out.write('<');
        out.write(name);
        out.write('>');
    }

    public void endTag(String name) throws IOException {
        out.write("</");
        out.write(name);
        out.write('>');
    }

    public void write(String text) throws IOException {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '<')
                out.write("&lt;");
            else if (c == '>')
                out.write("&gt;");
            else if (c == '&')
                out.write("&amp;");
            else
                out.write(c);
        }
    }

    public void flush() throws IOException {
        out.flush();
    }
}
