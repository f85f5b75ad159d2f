/*
 * Plain stand-in for Wintertree SSCE's com.wintertree.ssce.LicenseKey (SSCE is not served by any
 * registry). The callers hand in the spelling engine's key; this stand-in keeps it and checks nothing.
 */
package com.wintertree.ssce;

public class LicenseKey {

    private static int key;

    public static void setKey(int value) {
        key = value;
    }
}
