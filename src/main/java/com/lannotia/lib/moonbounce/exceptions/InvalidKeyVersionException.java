/*
 * Checked CryptoException subtype with message and no-argument constructors.
 */
package com.lannotia.lib.moonbounce.exceptions;

public class InvalidKeyVersionException extends CryptoException {
    public InvalidKeyVersionException() { super(); }
    public InvalidKeyVersionException (String str) { super(str); }
}
