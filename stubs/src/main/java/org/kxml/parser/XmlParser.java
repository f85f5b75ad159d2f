/*
 * Stand-in for kXML 1's org.kxml.parser.XmlParser (kXML 1 is not served by any registry).
 * Written from its callers: a pull parser over a Reader, read by org.kxml.kdom.Document.parse.
 * The parsing is handed on to the JDK's StAX reader.
 */
package org.kxml.parser;

import java.io.IOException;
import java.io.Reader;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class XmlParser {

    public static final int START_TAG = XMLStreamReader.START_ELEMENT;
    public static final int END_TAG = XMLStreamReader.END_ELEMENT;
    public static final int TEXT = XMLStreamReader.CHARACTERS;
    public static final int END_DOCUMENT = XMLStreamReader.END_DOCUMENT;

    private final XMLStreamReader reader;

    public XmlParser(Reader in) throws IOException {
        try {
            XMLInputFactory factory = XMLInputFactory.newInstance();
            factory.setProperty(XMLInputFactory.IS_COALESCING, Boolean.TRUE);
            factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
            reader = factory.createXMLStreamReader(in);
        } catch (XMLStreamException e) {
            throw new IOException(e.getMessage());
        }
    }

    /** Moves to the next start tag, end tag, text or the end; returns its type. */
    public int next() throws IOException {
        try {
            while (true) {
                int type = reader.next();
                if (type == START_TAG || type == END_TAG || type == END_DOCUMENT)
                    return type;
                if (type == TEXT || type == XMLStreamReader.CDATA || type == XMLStreamReader.SPACE)
                    return TEXT;
            }
        } catch (XMLStreamException e) {
            throw new IOException(e.getMessage());
        }
    }

    /** The name of the current tag. */
    public String getName() {
        return reader.getLocalName();
    }

    /** The text of the current text event. */
    public String getText() {
        return reader.getText();
    }
}
