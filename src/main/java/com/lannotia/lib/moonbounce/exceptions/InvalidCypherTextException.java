/*
 * Checked CryptoException subtype with message and no-argument constructors.
 */
package com.lannotia.lib.moonbounce.exceptions;

public class InvalidCypherTextException extends CryptoException {
    public InvalidCypherTextException() { super(); }
    public InvalidCypherTextException (String str) { super(str); }
}
