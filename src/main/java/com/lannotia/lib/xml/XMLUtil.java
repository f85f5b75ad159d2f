package com.lannotia.lib.xml;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLUtil {
    public static int getElementCount(Document doc, String tagName) {
        // getElementsByTagName on the root element matches descendants only, so a tag equal to the
        // root's own name is never counted.
        NodeList reps = doc.getDocumentElement()
                .getElementsByTagName(tagName);

        return reps.getLength();
    }

    public static Node getNode(Document doc, String tagName, int i) {
        NodeList reps = doc.getDocumentElement()
                .getElementsByTagName(tagName);

        return reps.item(i);
    }

    public static Node getNode(Document doc, String tagName) {
        NodeList reps = doc.getDocumentElement()
                .getElementsByTagName(tagName);

        return reps.item(0);
    }

    public static void setValue(Document doc, String tagName, int i, String val) {
        NodeList nodeList = doc.getDocumentElement()
                .getElementsByTagName(tagName);
        NodeList nodeListChildren = nodeList.item(i)
                .getChildNodes();
        // Only the first child node's value is replaced, which for a text node is its text; an
        // element with no children throws NullPointerException.
        nodeListChildren.item(0).setNodeValue(val);
    }
    
    /**
     * Returns the value of the node present on the i+1 position for the Document doc
     * @param doc Document to search the node
     * @param tagName Tag name of the node that are looking for
     * @param i Position of the node among the nodes with that tag name
     * @return The value of the node expressed as a String
     */
    public static String getValue(Document doc, String tagName, int i) {
        NodeList nodeList = doc.getDocumentElement()
                .getElementsByTagName(tagName);
        // item(i) gives null when fewer than i+1 elements match, and an element without children
        // gives null at item(0); both surface as NullPointerException.
        NodeList nodeListChildren = nodeList.item(i)
                .getChildNodes();
        return nodeListChildren.item(0).getNodeValue();
    }

    public static String getValue(Document doc, String tagName) {
        NodeList nodeList = doc.getDocumentElement()
                .getElementsByTagName(tagName);
        NodeList nodeListChildren = nodeList.item(0)
                .getChildNodes();
        return nodeListChildren.item(0).getNodeValue();
    }

    public static String getValue(Document doc, String tagName, String defaultString) {
        // A missing match or an element with no children ends in NullPointerException, which is
        // turned into defaultString here.
        try {
            return getValue(doc, tagName);
        } catch (NullPointerException npe) {
            return defaultString;
        }
    }
    
    /**
     * Returns the value of the node present on the i+1 position for the Document doc,
     * If the node can't be found, it will return the default String defaultString
     * @param doc Document to search the node
     * @param tagName Tag name of the node that are looking for
     * @param i Position of the node among the nodes with that tag name
     * @param defaultString Default String that this method will return if the node couldn't be found
     * @return The value of the node expressed as a String or Default String
     */
    public static String getValue(Document doc, String tagName, int i, String defaultString){
        try{
            return getValue(doc, tagName, i);
        }catch(NullPointerException npe){
            return defaultString;
        }
    }
}
