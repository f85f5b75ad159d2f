/*
 * Declares no members, and its private constructor prevents instances from being created.
 */
package com.lannotia.vaultletsuite.vaultletmail;

public class FooUtils {

    private FooUtils() {
        super();
    }
} // FooUtils Class
