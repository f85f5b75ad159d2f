/*
 * Checked CryptoException subtype, constructed either bare or with a message.
 */
package com.lannotia.lib.moonbounce.exceptions;

public class InvalidSignatureVersionException extends CryptoException {
    public InvalidSignatureVersionException() { super(); }
    public InvalidSignatureVersionException (String str) { super(str); }
}
