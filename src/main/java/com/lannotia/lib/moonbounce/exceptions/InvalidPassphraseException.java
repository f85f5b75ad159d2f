/*
 * Checked CryptoException subtype with message and no-argument constructors.
 */
package com.lannotia.lib.moonbounce.exceptions;

public class InvalidPassphraseException extends CryptoException { 
    public InvalidPassphraseException() { super(); }
    public InvalidPassphraseException (String str) { super(str); }
}
