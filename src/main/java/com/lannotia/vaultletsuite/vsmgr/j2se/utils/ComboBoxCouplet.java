/*
 * Holds one public text value and returns it from toString, null when unset.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

public class ComboBoxCouplet {
    public String text;
    @Override
    public String toString() {
        return text;
    }
}
