/*
 * Plain stand-in for Wintertree SSCE's com.wintertree.util.UniCharacter (SSCE is not served by any
 * registry). Written from its callers: the character classes the background spell checker reads.
 */
package com.wintertree.util;

public class UniCharacter {

    public static boolean isLetterOrDigit(char c) {
        return Character.isLetterOrDigit(c);
    }

    /** The ASCII apostrophe, the right single quotation mark and the modifier letter apostrophe. */
    public static boolean isApostrophe(char c) {
        return c == '\'' || c == '\u2019' || c == '\u02BC';
    }
}
