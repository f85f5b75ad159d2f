/*
 * Swing action that adds one fixed word to the checker's user lexicon and then asks the checker to
 * recheck that word's occurrences.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class AddWordAction extends AbstractAction {

	
	private String word;
	
	private BackgroundChecker checker;

	public AddWordAction(BackgroundChecker checker,String label,String word) {
		super(label);
		this.checker = checker;
		this.word = word;
	}



	public final void actionPerformed(ActionEvent e) {

		// Does nothing at all, not even a recheck, when the checker has no user lexicon.
		if (this.checker.userLexicon == null) {
			return;
		}
		try {
			this.checker.userLexicon.addWord(this.word,105,null);
		} catch (Exception ex) { 
			System.err.println("Can't add "+this.word+": "+ex);
		}
		// Runs even when adding failed, because the exception is only printed.
		this.checker.checkOccurrencesOf(this.word);

	}
}
