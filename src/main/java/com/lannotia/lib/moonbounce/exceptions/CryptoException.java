/*
 * Checked base exception that the crypto-related exceptions extend.
 */
package com.lannotia.lib.moonbounce.exceptions;

public class CryptoException extends Exception {
    public CryptoException() { super(); }
    public CryptoException (String str) { super(str); }
}
