/*
 * Part of the stand-in for the suite's server (see StandInServer): one stored mail. The mail travels as
 * the XMLEncoder document of the client's VaultletMailData; the server reads and sets its bean
 * properties in that document and hands it back as the same XML text.
 */
package standin.server;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MailRecord {

    final Document xml;
    final Element bean;
    long id, senderId, recipientId;
    boolean delivered;
    long inTrashSinceMillis;

    MailRecord(byte[] xmlEncoderBytes) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        xml = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xmlEncoderBytes));
        bean = (Element) xml.getDocumentElement().getElementsByTagName("object").item(0);
        if (bean == null) {
            throw new Store.Fault("corrupt.utf.data.format", "no mail object in the document");
        }
    }

    MailRecord(MailRecord original) throws Exception {
        this(original.toXml().getBytes("UTF-8"));
    }

    private Element property(String name) {
        for (Node n = bean.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && name.equals(((Element) n).getAttribute("property"))) {
                return (Element) n;
            }
        }
        return null;
    }

    /** The text of a simple property (string, long, int, boolean), or null when it holds its default. */
    String get(String name) {
        Element p = property(name);
        return p == null ? null : p.getTextContent().trim();
    }

    long getLong(String name) {
        String value = get(name);
        return value == null || value.length() == 0 ? 0 : Long.parseLong(value);
    }

    /** The entries of a String[] property such as tos. */
    String[] getStrings(String name) {
        Element p = property(name);
        if (p == null) {
            return new String[0];
        }
        NodeList strings = p.getElementsByTagName("string");
        String[] values = new String[strings.getLength()];
        for (int i = 0; i < values.length; i++) {
            values[i] = strings.item(i).getTextContent();
        }
        return values;
    }

    /** Sets a simple property; type is the XMLEncoder tag: long, int, boolean or string. */
    void set(String name, String type, Object value) {
        Element old = property(name);
        Element p = xml.createElement("void");
        p.setAttribute("property", name);
        Element v = xml.createElement(type);
        v.setTextContent(String.valueOf(value));
        p.appendChild(v);
        if (old != null) {
            bean.replaceChild(p, old);
        } else {
            bean.appendChild(p);
        }
    }

    /** Sets the first entry of a String[] property such as froms. */
    void setFirstString(String name, String value) {
        property(name).getElementsByTagName("string").item(0).setTextContent(value);
    }

    /** Removes a property, which then holds its default. */
    void remove(String name) {
        Element p = property(name);
        if (p != null) {
            bean.removeChild(p);
        }
    }

    /** Removes the index-th attachment part added to bodyParts; false when there is none. */
    boolean removeBodyPart(int index) {
        Element parts = property("bodyParts");
        Node list = parts == null ? null : parts.getElementsByTagName("object").item(0); // the ArrayList
        int i = 0;
        for (Node n = list == null ? null : list.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && "add".equals(((Element) n).getAttribute("method")) && i++ == index) {
                list.removeChild(n);
                return true;
            }
        }
        return false;
    }

    int statusId() {
        return (int) getLong("statusId");
    }

    boolean isExpired() {
        long expiration = getLong("expirationMillis");
        return expiration > 0 && expiration < System.currentTimeMillis();
    }

    String toXml() throws Exception {
        StringWriter out = new StringWriter();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(xml), new StreamResult(out));
        return out.toString();
    }
}
