/*
 * Checked CryptoException subtype with message and no-argument constructors.
 */
package com.lannotia.lib.moonbounce.exceptions;

public class FatalCryptoException extends CryptoException {
    public FatalCryptoException() { super(); }
    
    public FatalCryptoException (String str) { super(str); }
}
