/*
 * Stand-in for kSOAP 1's org.ksoap.SoapFault (kSOAP 1 is not served by any registry).
 * Written from its callers: the fault a SOAP call answers with, its faultstring read directly.
 */
package org.ksoap;

import java.io.IOException;

public class SoapFault extends IOException {

    public String faultcode;
    public String faultstring;

    public SoapFault(String faultcode, String faultstring) {
        super(faultstring);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
    }

    public String toString() {
        return "SoapFault - faultcode: '" + faultcode + "' faultstring: '" + faultstring + "'";
    }
}
