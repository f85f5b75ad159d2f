/*
 * Stand-in for kXML 1's org.kxml.kdom.Element (kXML 1 is not served by any registry).
 * Written from its callers: a named node whose children are elements (type 4) and text (type 128).
 */
package org.kxml.kdom;

import java.io.IOException;
import java.util.Vector;

import org.kxml.io.XmlWriter;
import org.kxml.parser.XmlParser;

public class Element {

    public static final int ELEMENT = 4;
    public static final int TEXT = 128;

    private String name;
    private final Vector children = new Vector();

    public Element() {
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Adds an Element (type ELEMENT) or a String (type TEXT); a null text adds nothing. */
    public void addChild(int type, Object child) {
        if (type == ELEMENT && !(child instanceof Element))
            throw new IllegalArgumentException("type " + type + " needs an Element");
        if (child != null)
            children.addElement(type == TEXT ? child.toString() : child);
    }

    public int getChildCount() {
        return children.size();
    }

    Object getChild(int index) {
        return children.elementAt(index);
    }

    /** The first child element of that name, or null. */
    public Element getElement(String name) {
        for (int i = 0; i < children.size(); i++) {
            Object child = children.elementAt(i);
            if (child instanceof Element && name.equals(((Element) child).getName()))
                return (Element) child;
        }
        return null;
    }

    /** The text children joined; "" when there are none. */
    public String getText() {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < children.size(); i++) {
            if (children.elementAt(i) instanceof String)
                text.append(children.elementAt(i));
        }
        return text.toString();
    }

    /** Reads the children up to this element's end tag; whitespace between tags is dropped. */
    void parseChildren(XmlParser parser) throws IOException {
        while (true) {
            int type = parser.next();
            if (type == XmlParser.START_TAG) {
                Element child = new Element();
                child.setName(parser.getName());
                child.parseChildren(parser);
                children.addElement(child);
            } else if (type == XmlParser.TEXT) {
                if (parser.getText().trim().length() > 0)
                    children.addElement(parser.getText());
            } else
                return;
        }
    }

    void writeChildren(XmlWriter writer) throws IOException {
        for (int i = 0; i < children.size(); i++) {
            Object child = children.elementAt(i);
            if (child instanceof Element) {
                Element element = (Element) child;
                writer.startTag(element.getName());
                element.writeChildren(writer);
                writer.endTag(element.getName());
            } else
                writer.write((String) child);
        }
    }
}
