/*
 * Action that adds a word to the checker session's temporary lexicon and then asks the checker to
 * recheck that word's occurrences in the text.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class
BackgroundCheckerAddWordAction
	extends AbstractAction
{
    private String word;
    private BackgroundChecker checker;

    /** Creates a new instance of BackgroundCheckerAddWordAction */
    public BackgroundCheckerAddWordAction(BackgroundChecker checker, String word, String onDict) {
        super(word);
        this.checker = checker;
        // The action is labelled with word, but the field keeps onDict, and that is the text that
        // gets added and rechecked.
        this.word = onDict;
    }

    @Override
	public final void
	actionPerformed(ActionEvent e) {
        try {
            checker.session.getTempLexicon().addWord(word);
        } catch (Exception tlex) {
            System.err.println("Can't add " + word + ": " + tlex);
        }
        // Runs even when adding failed, because the exception is only logged.
        checker.checkOccurrencesOf(word);
    }
}
