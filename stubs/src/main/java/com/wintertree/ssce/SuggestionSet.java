/*
 * Plain stand-in for Wintertree SSCE's com.wintertree.ssce.SuggestionSet (SSCE is not served by any
 * registry). Holds up to a given number of suggested words, closest first.
 */
package com.wintertree.ssce;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSet {

    private final int capacity;
    private final List words = new ArrayList();
    private final List scores = new ArrayList();

    public SuggestionSet(int capacity) {
        this.capacity = capacity;
    }

    /** Adds a word by its distance, the lower the closer; a word already held is kept once. */
    void add(String word, int score) {
        if (words.contains(word)) {
            return;
        }
        int at = 0;
        while (at < scores.size() && ((Integer) scores.get(at)).intValue() <= score) {
            at++;
        }
        if (at >= capacity) {
            return;
        }
        words.add(at, word);
        scores.add(at, Integer.valueOf(score));
        if (words.size() > capacity) {
            words.remove(capacity);
            scores.remove(capacity);
        }
    }

    public int size() {
        return words.size();
    }

    public String wordAt(int index) {
        return (String) words.get(index);
    }
}
