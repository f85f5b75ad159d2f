/*
 * Action that replaces a flagged span in the checker's text component. It first drops the
 * misspelling record at start. When the document is styled, it captures the character attributes
 * at that offset. It then removes the span and inserts the event's action command in its place.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.StyledDocument;

final class
BackgroundCheckerReplaceTextAction
	extends AbstractAction
{
    private int start;
    private int end;
    private BackgroundChecker checker;

    /** Creates a new instance of BackgroundCheckerReplaceTextAction */
    public BackgroundCheckerReplaceTextAction(BackgroundChecker checker, String newWord, int start, int end) {
        super(newWord);
        this.checker = checker;
        this.start = start;
        this.end = end;
    }

    @Override
	public final void
	actionPerformed(ActionEvent e) {
        checker.removeMisspellingAt(start);

        // insert the replacement with the attributes of the misspelled word
        AttributeSet currentAtts = null;

        // Plain documents have no character elements, so currentAtts stays null and the insert
        // uses no attributes.
        if (checker.textComponent.getDocument() instanceof StyledDocument) {
            final StyledDocument doc = (StyledDocument)checker.textComponent.getDocument();
            Element elem = null;
            // Attributes are read before the removal, because afterwards the offset would point at
            // whatever text followed the span.
            elem = doc.getCharacterElement(start);
            currentAtts = elem.getAttributes();
        }

        try {
            // Document.remove takes an offset and a length, so end is passed here as the number of
            // characters to drop.
            checker.textComponent.getDocument().remove(start, end);
            // The replacement text comes from the event's action command, not from a stored field.
            checker.textComponent.getDocument().insertString(start, e.getActionCommand(), currentAtts);
        } catch (final BadLocationException badex) {
        }
    }

}
