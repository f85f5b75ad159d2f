/*
 * Plain stand-in for Wintertree SSCE's com.wintertree.ssce.EditableLexicon (SSCE is not served by any
 * registry). Written from its callers: a set of words that words can be added to.
 */
package com.wintertree.ssce;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class EditableLexicon {

    /** Every word as listed, in the order added. */
    protected final Set words = new LinkedHashSet();
    /** Lower-case form to a listed form, for case-insensitive look-ups. */
    protected final Map lowerCaseWords = new HashMap();

    public void addWord(String word) {
        words.add(word);
        lowerCaseWords.put(word.toLowerCase(), word);
    }

    /** The action and the other word are kept by no caller: the word is added. */
    public void addWord(String word, int action, String otherWord) throws Exception {
        addWord(word);
    }

    boolean contains(String word) {
        return words.contains(word);
    }

    /** @return a listed form of the word in any case, or null. */
    String findIgnoringCase(String word) {
        return (String) lowerCaseWords.get(word.toLowerCase());
    }
}
