/*
 * Checked CryptoException subtype, constructed either bare or with a message.
 */
package com.lannotia.lib.moonbounce.exceptions;

public class FatalRSADecryptionOverflowException extends CryptoException {
    public FatalRSADecryptionOverflowException() { super(); }
    public FatalRSADecryptionOverflowException(String str) { super(str); }
}
