/*
 * Stand-in for kSOAP 1's org.ksoap.SoapObject (kSOAP 1 is not served by any registry).
 * Written from its callers: a named SOAP struct or call holding ordered, typed properties.
 */
package org.ksoap;

import java.util.Vector;

public class SoapObject {

    private final String namespace;
    private final String name;
    private final Vector names = new Vector();
    private final Vector values = new Vector();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public SoapObject addProperty(String name, Object value) {
        names.addElement(name);
        values.addElement(value);
        return this;
    }

    public int getPropertyCount() {
        return values.size();
    }

    public String getPropertyName(int index) {
        return (String) names.elementAt(index);
    }

    public Object getProperty(int index) {
        return values.elementAt(index);
    }

    public Object getProperty(String name) {
        int index = names.indexOf(name);
        if (index < 0) {
            throw new RuntimeException("illegal property: " + name);
        }
        return values.elementAt(index);
    }
}
