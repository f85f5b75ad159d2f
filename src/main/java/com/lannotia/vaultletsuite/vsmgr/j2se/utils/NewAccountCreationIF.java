/*
 * Callback receiving an email, a password and a millisecond expiry value for a created account.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

public interface NewAccountCreationIF {
    void accountCreated(String email, String password, long expiresInMillis);
}
