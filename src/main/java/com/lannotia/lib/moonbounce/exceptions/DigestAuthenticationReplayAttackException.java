/*
 * Checked CryptoException that DigestAuthenticator throws when a timestamp does not exceed the
 * previous one.
 */
package com.lannotia.lib.moonbounce.exceptions;

public class DigestAuthenticationReplayAttackException extends CryptoException {
    public DigestAuthenticationReplayAttackException() { super(); }
    public DigestAuthenticationReplayAttackException(String str) { super(str); }
    
    public String toString() { return super.toString(); }
}
