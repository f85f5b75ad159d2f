/*
 * Checked CryptoException subtype with message and no-argument constructors.
 */
package com.lannotia.lib.moonbounce.exceptions;

public class InvalidFactoryVersionException extends CryptoException {
    public InvalidFactoryVersionException() { super(); }
    public InvalidFactoryVersionException (String str) { super(str); }
}
