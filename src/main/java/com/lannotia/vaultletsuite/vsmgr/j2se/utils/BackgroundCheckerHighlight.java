package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import javax.swing.text.BadLocationException;
import javax.swing.text.Position;

/**
 * A highlight in the checker's text component that follows its position in the document.
 */
final class BackgroundCheckerHighlight {


	private Object highlight;
	/**
	 * Document position that shifts with edits before it; setLength repaints the highlight from
	 * its current offset.
	 */
	private Position position;
	private int length;
	private BackgroundChecker checker;

	/**
	 * Creates a new highlight and adds it to the highlighter of the checker's text component.
	 */
	public BackgroundCheckerHighlight(BackgroundChecker checker, String label, int position)
			throws BadLocationException {
		this.checker = checker;
		this.position = checker.textComponent.getDocument().createPosition(position);
		this.highlight =
				checker.textComponent.getHighlighter().addHighlight(position, position + label.length(), checker.painter);
		this.length = label.length();
	}

	public final int getPosition() {
		return this.position.getOffset();
	}

	public final int getLength() {
		return this.length;
	}

	/**
	 * Removes the painted highlight and zeroes the length; the tracked position is kept.
	 */
	public final void clearHighlight() {
		checker.textComponent.getHighlighter().removeHighlight(this.highlight);
		this.length = 0;
	}

	public final void setLength(int length)
			throws BadLocationException {
		this.length = length;
		int position = getPosition();
		checker.textComponent.getHighlighter().changeHighlight(this.highlight, position, position + length);
	}

	/**
	 * Replaces only the tracked position; the painted range moves on the next setLength call.
	 */
	public final void setPosition(int position)
			throws BadLocationException {
		this.position = checker.textComponent.getDocument().createPosition(position);
	}
}
