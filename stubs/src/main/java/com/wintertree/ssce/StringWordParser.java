/*
 * Plain stand-in for Wintertree SSCE's com.wintertree.ssce.StringWordParser (SSCE is not served by any
 * registry). Walks the words of a text: a word is a run of letters and digits that may hold an
 * apostrophe or a period between two of them, and a hyphen when hyphenated words are kept whole.
 */
package com.wintertree.ssce;

import com.wintertree.util.UniCharacter;

public class StringWordParser {

    private final String text;
    private final boolean keepHyphenated;
    private int cursor;
    private int end;

    public StringWordParser(String text, boolean keepHyphenated) {
        this.text = text;
        this.keepHyphenated = keepHyphenated;
        find(0);
    }

    private void find(int from) {
        cursor = from;
        while (cursor < text.length() && !UniCharacter.isLetterOrDigit(text.charAt(cursor))) {
            cursor++;
        }
        end = cursor;
        while (end < text.length()) {
            char c = text.charAt(end);
            if (UniCharacter.isLetterOrDigit(c)) {
                end++;
            } else if ((UniCharacter.isApostrophe(c) || c == '.' || (keepHyphenated && c == '-'))
                    && end + 1 < text.length() && UniCharacter.isLetterOrDigit(text.charAt(end + 1))) {
                end += 2;
            } else {
                break;
            }
        }
    }

    public boolean hasMoreElements() {
        return cursor < text.length();
    }

    /** @return the word at the cursor, empty at the end of the text. */
    public String getWord() {
        return text.substring(cursor, end);
    }

    /** @return the offset of the current word in the text. */
    public int getCursor() {
        return cursor;
    }

    public void nextWord() {
        find(end);
    }
}
