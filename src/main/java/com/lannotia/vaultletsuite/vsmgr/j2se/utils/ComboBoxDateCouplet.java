/*
 * Holds no state, and its toString always returns null instead of text.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

public class ComboBoxDateCouplet {
    @Override
    public String toString() {
        return null;
    }

}
