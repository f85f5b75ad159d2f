/*
 * Stand-in for kXML 1's org.kxml.kdom.Document (kXML 1 is not served by any registry).
 * Written from its callers: the top of an element tree, read from an XmlParser and written to an XmlWriter.
 */
package org.kxml.kdom;

import java.io.IOException;

import org.kxml.io.XmlWriter;
import org.kxml.parser.XmlParser;

public class Document extends Element {

    public Document() {
    }

    public void parse(XmlParser parser) throws IOException {
        parseChildren(parser);
    }

    /** The first element child, or null. */
    public Element getRootElement() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChild(i) instanceof Element)
                return (Element) getChild(i);
        }
        return null;
    }

    public void write(XmlWriter writer) throws IOException {
        writeChildren(writer);
        writer.flush();
    }
}
