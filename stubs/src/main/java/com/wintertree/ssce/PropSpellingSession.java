/*
 * Plain stand-in for Wintertree SSCE's com.wintertree.ssce.PropSpellingSession (SSCE is not served by
 * any registry). Checks words against word lists named in the spelling_<lang>.properties it is given:
 *   MainLexicon1, MainLexicon2 ...  word lists on the class path
 *   UserLexicon1, UserLexicon2 ...  word list files (created on the first added word)
 *   MinSuggestDepth                 the largest distance of a suggested word (default 2)
 *   Options                         option bits read with getOption (default 0)
 * check answers 0 for a known word (a hyphenated word when each part is known, and any word
 * with a digit or without a letter), 1 for a known word in the wrong case (the listed form is put
 * into the buffer), 2 for an unknown word, and 8 when a parser has no word left.
 */
package com.wintertree.ssce;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class PropSpellingSession {

    private final List lexicons = new ArrayList();
    private FileTextLexicon[] userLexicons;
    private final EditableLexicon tempLexicon = new EditableLexicon();
    private final int minSuggestDepth;
    private final int options;
    private final WordComparator comparator = new WordComparator();

    public PropSpellingSession(Properties props) throws IOException {
        for (int n = 1; props.getProperty("MainLexicon" + n) != null; n++) {
            String name = props.getProperty("MainLexicon" + n);
            InputStream in = PropSpellingSession.class.getClassLoader().getResourceAsStream(name);
            if (in == null) {
                throw new IOException("Word list not found: " + name);
            }
            lexicons.add(new FileTextLexicon(in));
        }
        List users = new ArrayList();
        for (int n = 1; props.getProperty("UserLexicon" + n) != null; n++) {
            users.add(new FileTextLexicon(new File(props.getProperty("UserLexicon" + n))));
        }
        if (!users.isEmpty()) {
            userLexicons = (FileTextLexicon[]) users.toArray(new FileTextLexicon[users.size()]);
            lexicons.addAll(users);
        }
        lexicons.add(tempLexicon);
        minSuggestDepth = Integer.parseInt(props.getProperty("MinSuggestDepth", "2"));
        options = Integer.parseInt(props.getProperty("Options", "0"));
    }

    /** @return the user word lists, or null when the properties name none. */
    public FileTextLexicon[] getUserLexicons() {
        return userLexicons;
    }

    /** @return the word list kept for this session only (words to ignore). */
    public EditableLexicon getTempLexicon() {
        return tempLexicon;
    }

    public boolean getOption(int option) {
        return (options & option) != 0;
    }

    public int getMinSuggestDepth() {
        return minSuggestDepth;
    }

    public WordComparator getComparator() {
        return comparator;
    }

    public int check(String word, StringBuffer otherWord) {
        word = word.replace('\u2019', '\'').replace('\u02BC', '\'');
        boolean letters = false;
        for (int i = 0; i < word.length(); i++) {
            if (Character.isDigit(word.charAt(i))) {
                return 0;
            }
            letters |= Character.isLetter(word.charAt(i));
        }
        if (!letters) {
            return 0;
        }
        if (isKnown(word) || (word.endsWith("'s") && isKnown(word.substring(0, word.length() - 2)))) {
            return 0;
        }
        if (word.indexOf('-') > 0) {
            String[] parts = word.split("-");
            int status = 0;
            for (int i = 0; i < parts.length && status == 0; i++) {
                status = check(parts[i], otherWord);
            }
            return status == 0 ? 0 : 2;
        }
        for (Iterator it = lexicons.iterator(); it.hasNext();) {
            String listed = ((EditableLexicon) it.next()).findIgnoringCase(word);
            if (listed != null) {
                otherWord.setLength(0);
                otherWord.append(listed);
                return 1;
            }
        }
        return 2;
    }

    /** Answers for the parser's current word, or 8 when it has none left. */
    public int check(StringWordParser parser, StringBuffer otherWord) {
        return parser.hasMoreElements() ? check(parser.getWord(), otherWord) : 8;
    }

    /** A listed word is known as listed, capitalized or in capitals. */
    private boolean isKnown(String word) {
        String lower = word.toLowerCase();
        boolean capitals = word.equals(word.toUpperCase());
        boolean capitalized = word.length() > 0 && word.substring(1).equals(lower.substring(1));
        for (Iterator it = lexicons.iterator(); it.hasNext();) {
            EditableLexicon lexicon = (EditableLexicon) it.next();
            if (lexicon.contains(word) || ((capitals || capitalized) && lexicon.contains(lower))
                    || (capitals && lexicon.findIgnoringCase(word) != null)) {
                return true;
            }
        }
        return false;
    }

    /** Adds the listed words within depth of the word, closest first, in the word's case. */
    public void suggest(String word, int depth, WordComparator comparator, SuggestionSet suggestions) {
        String lower = word.toLowerCase();
        boolean capitals = word.length() > 1 && word.equals(word.toUpperCase());
        boolean capitalized = word.length() > 0 && Character.isUpperCase(word.charAt(0));
        for (Iterator it = lexicons.iterator(); it.hasNext();) {
            for (Iterator words = ((EditableLexicon) it.next()).words.iterator(); words.hasNext();) {
                String candidate = (String) words.next();
                if (Math.abs(candidate.length() - word.length()) > depth) {
                    continue;
                }
                int distance = comparator.compare(lower, candidate.toLowerCase());
                if (distance <= depth) {
                    if (capitals) {
                        candidate = candidate.toUpperCase();
                    } else if (capitalized) {
                        candidate = Character.toUpperCase(candidate.charAt(0)) + candidate.substring(1);
                    }
                    suggestions.add(candidate, distance);
                }
            }
        }
    }
}
