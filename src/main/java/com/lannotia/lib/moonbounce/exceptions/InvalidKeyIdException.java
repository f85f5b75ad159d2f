/*
 * Checked CryptoException subtype with message and no-argument constructors.
 */
package com.lannotia.lib.moonbounce.exceptions;

public class InvalidKeyIdException extends CryptoException {
    public InvalidKeyIdException() { super(); }
    public InvalidKeyIdException (String str) { super(str); }
}
