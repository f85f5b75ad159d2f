package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import com.wintertree.ssce.EditableLexicon;
import com.wintertree.ssce.FileTextLexicon;
import com.wintertree.ssce.PropSpellingSession;
import com.wintertree.ssce.StringWordParser;
import com.wintertree.ssce.SuggestionSet;
import com.wintertree.util.UniCharacter;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.TextUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

/** Provides background spell checking of a text component,
highlighting misspelled words as the text is edited.
*/
public class BackgroundChecker
        implements CaretListener, DocumentListener
    {
    protected JTextComponent textComponent;
    private Vector misspellings = new Vector();
    private int lastDot;
    private boolean active = false;
    protected Highlighter.HighlightPainter painter;
    private boolean inUpdate;
    protected PropSpellingSession session;
    protected EditableLexicon userLexicon;

    /**
     * The session's first user lexicon becomes the target for add-word actions, and it stays null
     * when the session has none. The constructor also installs the listeners, so checking starts
     * at once.
     */
    private BackgroundChecker(JTextComponent textComponent,
            PropSpellingSession session, Highlighter.HighlightPainter painter)
        {
        this.textComponent = textComponent;
        this.session = session;
        this.painter = new ZigZagHighlightPainter(this, Color.red);
        FileTextLexicon [] userLex = session.getUserLexicons();
        userLexicon = (userLex != null ? userLex[0] : null);
        // Seeds lastDot, so the first caret event can tell whether the caret has left the word it
        // started in.
        lastDot = textComponent.getCaret().getDot();
        install();
        }

    public BackgroundChecker(JTextComponent textComponent, PropSpellingSession session)
        { this(textComponent, session, null); }

// Add a misspelling record for the word at the given position,
// or update the length of an existing record covering that position.
    private void addMisspelledWord(String word, int where) throws BadLocationException
        {
        // A record already covering where only gets its length updated, so re-checking a
        // highlighted word does not stack a second record.
        Enumeration misses = misspellings.elements();
        while (misses.hasMoreElements())
            {
            BackgroundCheckerHighlight miss = (BackgroundCheckerHighlight) misses.nextElement();
            int pos = miss.getPosition();
            if (where >= miss.getPosition() && where < miss.getPosition() + miss.getLength())
                {
                miss.setLength(word.length());
                return;
                }
            }
        BackgroundCheckerHighlight miss =
            new BackgroundCheckerHighlight(this, word, where);
        misspellings.addElement(miss);
        }


    /**
     * inUpdate is shared with the document listeners. A caret event fired while an insert or
     * remove is being handled is ignored, and so are events raised by the check itself.
     */
    public void caretUpdate(CaretEvent e)
        {
        if (inUpdate) return;
        inUpdate = true;
        int dot = e.getDot();
        if (dot == lastDot)
            {
            inUpdate = false;
            return;
            }
        boolean doCheck = false;
        int checkPos;
        StringBuffer buffer = new StringBuffer();
        // This is the word the caret was in. It is checked once the caret is outside
        // start..start+length. A caret sitting exactly at the word's end still counts as inside.
        checkPos = extractWordAt(lastDot, buffer);
        if (checkPos >= 0 && (dot < checkPos || dot > checkPos + buffer.length()))
            {
            // Current dot has now moved.
            // Check most-recent word.
            doCheck = true;
            }
        // A one-step move reads the characters at lastDot-1 and lastDot. At offset 0, or when the
        // range passes the document end, the read fails and prevChar stays null. Example: typing
        // "cat " moves the caret from 3 to 4, sees 't',' ' and checks "cat" at 0.
        if (dot == lastDot + 1)
            {
            // If the previous character is a word character and the next one
            // is not, check the preceding word.
            String prevChar = null;
            try
                { prevChar = textComponent.getDocument().getText(lastDot - 1, 2); }
            catch (BadLocationException e2)
                { }
            if (prevChar != null && isWordChar(prevChar.charAt(0))
                    && ! isWordChar(prevChar.charAt(1)))
                {
                doCheck = true;
                // This replaces both the word and the position chosen above. The buffer is cleared
                // inside extractWordAt.
                checkPos = extractWordAt(lastDot -1, buffer);
                }
            }
        if (doCheck) checkWord(buffer.toString(), checkPos);

        lastDot = dot;
        inUpdate = false;
        }

    public void changedUpdate(DocumentEvent e)
        { }

    /**
     * Bit 1 (case error) is folded into bit 2: for example 1 becomes 2, and 5 becomes 6. Bit 16 or
     * bit 2 adds a highlight, and a status of exactly 0 drops the one covering where. Any other
     * status leaves highlights as they are.
     */
    private boolean checkWord(String word, int where)
        {
        StringBuffer buffer = new StringBuffer();
        int status = session.check(word, buffer);
        if ((status & 1) != 0) status = (status &~1) | 2;   // Treat a case error as a misspelling
        if ((status & 16) != 0 || (status & 2) != 0)
            {
            try
                { addMisspelledWord(word, where); }
            catch (BadLocationException e)
                { System.err.println("Can't happen!" + e); }
            }
        else if (status == 0 && hasMisspellingIn(where, where + word.length()))
            removeMisspellingAt(where);
        return false;
        }

/** Create a popup menu with suggestions for replacements of the word under this position.
@return null only if the mouse position is not on a word character.
*/
    public final JPopupMenu createPopupMenu(int x, int y,
            int preferredSuggestionCount, String ignoreActionText,
            String addActionText, String noSuggestsText)
        {
        // Null comes only from this word-character test. Otherwise a menu is returned even when it
        // holds no suggestions.
        if (!isOnWordChar(x, y)) return null;
        JPopupMenu menu = new JPopupMenu();
        populateMenu(menu, x, y, preferredSuggestionCount, ignoreActionText, addActionText,
            noSuggestsText);
        return menu;
        }



// Integrate suggestions for the word at (x,y) into the given Menu.
// Add an additional action if ignoreActionText is not null, and
// an add-it action if addActionText is not null and there is a user lexicon.
// If noSuggestionsText is not null, then add this menu item, disabled,
// if no suggestions are provided.
// Return false if (x,y) is not on a word.
    private boolean populateMenu(JPopupMenu menu, int x, int y,
            int preferredSuggestionCount, String ignoreActionText,
            String addActionText, String noSuggestionsText)
        {
        TextUI ui = textComponent.getUI();
        Point p = new Point(x, y);
        // viewToModel maps the point to a document offset. extractWordAt returns -1 for offsets
        // outside the document.
        int where = ui.viewToModel(textComponent, p);
        StringBuffer buffer = new StringBuffer();
        int start = extractWordAt(where, buffer);
        if (start < 0) return false;    // Not on word char
        SuggestionSet suggestions = new SuggestionSet(preferredSuggestionCount);
        session.suggest(buffer.toString(), session.getMinSuggestDepth(),
                session.getComparator(), suggestions);
        // Now add into menu.
        if (suggestions.size() > 0)
            {
            // getComponent(i) assumes the menu was empty on entry. Items from a pre-filled menu
            // would be restyled instead. Each replacement covers start..start+length of the word
            // after its trailing period or apostrophe is stripped.
            for (int i = 0; i < suggestions.size(); i++)
                {
                menu.add( new BackgroundCheckerReplaceTextAction(this,
                        suggestions.wordAt(i), start, buffer.length()));
                Font font = menu.getComponent(i).getFont();
                // The item is restyled to plain, keeping the font family and size.
                menu.getComponent(i).setFont(new Font(font.getName(), Font.PLAIN, font.getSize()));
                }

            menu.addSeparator();
            }
        else if (noSuggestionsText != null)
            {
            JMenuItem item = new JMenuItem(noSuggestionsText);
            item.setEnabled(false);
            Font font = item.getFont();
            item.setFont(new Font(font.getName(), Font.PLAIN, font.getSize()));
            menu.add(item);
            menu.addSeparator();
            }

        if (ignoreActionText != null)
            {
            menu.add(new BackgroundCheckerAddWordAction(this, ignoreActionText, buffer.toString()));
            // The last component is the item just added.
            Font font = menu.getComponent(menu.getComponentCount()-1).getFont();
            menu.getComponent(menu.getComponentCount()-1).setFont(new Font(font.getName(), Font.PLAIN, font.getSize()));
            }

        // The add action is offered only when the session supplied a user lexicon.
        if (addActionText != null && userLexicon != null)
            {
            menu.add(new AddWordAction(this, addActionText, buffer.toString()));
            Font font = menu.getComponent(menu.getComponentCount()-1).getFont();
            menu.getComponent(menu.getComponentCount()-1).setFont(new Font(font.getName(), Font.PLAIN, font.getSize()));
            }

        return true;
        }


    public void insertUpdate(DocumentEvent e)
        {
        if (inUpdate) return;
        inUpdate = true;
        int length = e.getLength();
        int where = e.getOffset();
        // Only single-character inserts are handled one at a time. Anything longer goes through
        // checkRange.
        if (length == 1)
            {
                {
                char c1 = '\0', c2 = '\0';
                // c1 is the character before the insertion and c2 is the inserted character. At
                // offset 0 the first read fails and both stay '\0', so nothing is checked.
                int start = where - length;
                StringBuffer buffer = new StringBuffer();
                try
                    {
                    c1 = textComponent.getText(start,
                        1).charAt(0);
                    c2 = textComponent.getText(where,
                        1).charAt(0);
                    }
                catch (BadLocationException e2)
                    { };
                boolean charBefore = isWordChar(c1);
                boolean charAfter = isWordChar(c2);
                boolean docck = false;
                int docckPos = where;
                // The branches handle different cases. A word character joining a highlighted word
                // re-checks that word. A highlight just after the insertion is widened to cover
                // the new character.
                if (charAfter)
                    {
                    // Cursor is entering inside word.
                    if (hasMisspellingIn(start, where))
                        {
                        // Cursor is adding a letter next to a misspelling
                        docck = true;
                        }
                    else if (! hasMisspellingAt(where))
                        {
                        // A misspelling starting right after the inserted character
                        // now starts at the inserted character.
                        BackgroundCheckerHighlight miss = findOverlappingMisspelling(
                            where + 1, where + 1);
                        if (miss != null)
                            {
                            docck = true;
                            try
                                { miss.setPosition(where); }
                            catch (BadLocationException e2)
                                { System.err.println("Can't happen!: " + e2); }
                            }
                        }
                    }
                else if (charBefore)
                    {
                    // Typing a separator can split a word, so both halves are checked. Example: a
                    // space inserted at 5 in "helloworld" checks "hello" at 0 and "world" at 6.
                    docckPos = start;
                    docck = true;
                    // A non-word character was typed right after a word.
                    char c3 = '\0';
                    try
                        { c3 = textComponent.getText(where + 1, 1).charAt(0); }
                    catch (BadLocationException e2)
                        { };
                    if (isWordChar(c3))
                        {
                        int nextPos = extractWordAt(where + 1, buffer);
                        checkWord(buffer.toString(), nextPos);
                        }
                    }
                if (docck)
                    {
                    int checkPos = extractWordAt(docckPos, buffer);
                    checkWord(buffer.toString(), checkPos);
                    }
                }
            }
        else
            {
            // In case of paste.
            checkRange(where, length);
            }
        inUpdate = false;
        }

/** @return true if the (x,y) is over a highlighted word, else false.
*/
    public final boolean isMisspelledAt(Point viewPoint)
        {
        // Only highlights covering this exact offset count.
        TextUI ui = textComponent.getUI();
        int where = ui.viewToModel(textComponent, viewPoint);
        return hasMisspellingIn(where, where);
        }

/** Spell check the entire component.
*/
    public final void checkAll()
        {
        String text = null;
        try
            { text = textComponent.getDocument().getText(0, textComponent.getDocument().getLength()); }
        catch (BadLocationException e)
            {
            System.err.println("Can't happen: " + e);
            return;
            }
        // The parser flag is the negation of session option 4096, as in checkRange, so both split
        // words the same way. Offsets are document offsets because the text starts at 0.
        StringWordParser parser = new StringWordParser(text,
                ! session.getOption(4096));
        while (parser.hasMoreElements())
            {
            checkWord(parser.getWord(), parser.getCursor());
            parser.nextWord();
            }
        }

/** Remove the spelling error at the given cursor position, if any.
*/
    public final void removeMisspellingAt(int where)
        {
        Enumeration misses = misspellings.elements();
        while (misses.hasMoreElements())
            {
            BackgroundCheckerHighlight miss = (BackgroundCheckerHighlight) misses.nextElement();
            int pos = miss.getPosition();
            int len = miss.getLength();
            // Only the first record covering where is removed. Its highlight is cleared before the
            // record is dropped. Returning at once keeps the enumeration from running on after the
            // Vector changes.
            if (where >= pos && where < pos + len)
                {
                miss.clearHighlight();
                misspellings.removeElement(miss);
                return;
                }
            }
        }

    /**
     * After a deletion, the character now at where and the one before it are tested. When the left
     * one has a highlight, checkPos moves there, so that word is re-checked. Example: deleting 'x'
     * at 3 in "catx" re-checks "cat" from 0.
     */
    public void removeUpdate(DocumentEvent e)
        {
        if (inUpdate) return;
        inUpdate = true;
        e.getLength();
        int where = e.getOffset();
        // Case 1: cursor was in word, now somewhere at or after start + 1.
        boolean docck = false;
        int checkPos = where;
        if (hasMisspellingIn(checkPos, checkPos)) docck = true;
        // Case 2: cursor was at word edge, now somewhere at or after start.
        if (where > 0 && hasMisspellingIn(where - 1, where - 1))
            {
            docck = true;
            checkPos--;
            }
        if (docck)
            {
            StringBuffer buffer = new StringBuffer();
            int start = extractWordAt(checkPos, buffer);
            checkWord(buffer.toString(), start);
            }
        inUpdate = false;
        }

/** Install listeners to allow spell checks to begin on this component.
*/
    public final void install()
        {
        // The constructor already calls this. Calling it again without uninstall registers both
        // listeners a second time.
        textComponent.getDocument().addDocumentListener(this);
        textComponent.addCaretListener(this);
        }

/** Set the color to highlight misspelled words, if the painter
used is a ZigZagHighlightPainter.  Else take no action.
*/
    public final void setHighlightColor(Color c)
        {
        if (painter instanceof ZigZagHighlightPainter)
            ((ZigZagHighlightPainter) painter).setColor(c);
        }

/** Remove the document and caret listeners from the component.
*/
    public final void uninstall()
        {
        // Existing records and highlights are left untouched.
        textComponent.getDocument().removeDocumentListener(this);
        textComponent.removeCaretListener(this);
        }

// Return an overlapping record in the misspellings Vector, else null if none.
    private BackgroundCheckerHighlight findOverlappingMisspelling(int start, int end)
        {
        Enumeration misses = misspellings.elements();
        while (misses.hasMoreElements())
            {
            BackgroundCheckerHighlight miss = (BackgroundCheckerHighlight) misses.nextElement();
            int pos = miss.getPosition();
            int len = miss.getLength();
            if ((start >= pos && start < pos + len)
                    || (end >= pos && end < pos + len)
                    || (pos >= start && pos <= end)
                    || (pos + len - 1 >= start && pos + len - 1 <= end))
                return miss;
            }
        return null;
        }

// Get the word at the position in the Document.
// Fill in word StringBuffer (cleared first) with the word.
// If a word was obtained, return its start index into doc.
// Return a negative number if no word is found.
    private int extractWordAt(int position, StringBuffer word)
        {
        // Offsets outside the document return -1 and leave word unchanged.
        if (position < 0 || position >= textComponent.getDocument().getLength()) return -1;
        int contextBefore = 100;
        int contextAfter = 100;
            String context;
            // Only a window is read: up to 100 characters before position and 200 in total.
            // Example: position 250 in a 1000-character document gives offset 150, length 200 and
            // a local index of 100.
            int offSet = Math.max(0, position -contextBefore);
            int length = Math.min(textComponent.getDocument().getLength() - offSet, contextBefore
                + contextAfter);

            try
                { context = textComponent.getText(offSet, length); }

            catch (BadLocationException e2)
                {
                System.err.println("Can't happen: " + e2);
                return -1;
                }
            word.setLength(0);
            int pos = position - offSet;
            // A position that is not on a word character returns -1, with word already cleared.
            if (!isWordChar(context.charAt(pos))) return -1;
            while (pos >= 0)
                {
                char c = context.charAt(pos);
                if (!isWordChar(c)) break;
                pos--;
                }
            // The backward scan stops on the character before the word, or at the window start.
            if (pos < 0) pos = 0;
            // Advance start of word over whitespace and punctuation.
            while (pos < context.length() && !UniCharacter.isLetterOrDigit(
                    context.charAt(pos)))
                ++pos;
            boolean dotWouldIndicateEOS = false;
            int start = pos;

           for (int i = start; i < context.length(); ++i)
                {
                char c = context.charAt(i);
                if (isWordChar(c)) word.append(c);
                else break;
                // A period between letters or digits, as in "e.g.", marks a possible abbreviation.
                if ('.' == c && i > 0
                        && UniCharacter.isLetterOrDigit(
                            context.charAt(i -1))
                        && i < context.length() - 1
                        && UniCharacter.isLetterOrDigit(
                            context.charAt(i + 1)))
                    dotWouldIndicateEOS = true;
                }

            // Now check that there isn't too long a run between remaining dots.
            if (dotWouldIndicateEOS)
                {
                // With a period inside the word, a trailing period is kept
                // only if no run of letters or digits is longer than two.
                int run = 0;
                dotWouldIndicateEOS = true;
                for (int i = 0; i < word.length(); ++i)
                    {
                    char c = word.charAt(i);
                    if (UniCharacter.isLetterOrDigit(c))
                        {
                        if (++run > 2)
                            {
                            dotWouldIndicateEOS = false;
                            break;
                            }
                        }
                    else run = 0;
                    }
                }

            // Strip off word terminators (period or apostrophe).
            boolean strip = true;
            // The loop repeats until neither rule applies. A trailing apostrophe goes unless it
            // follows an s, which keeps "dogs'", and a lone apostrophe stays. Example: "end.'"
            // becomes "end.", then "end".
            while (strip && word.length() > 0)
                {
                char c = word.charAt(word.length() - 1);
                strip = false;
                if (UniCharacter.isApostrophe(c))
                    {
                    if (word.length() == 1) {}
                    else
                        {
                        char prevC = word.charAt(word.length() -2);
                        if (Character.toLowerCase(prevC) != 's')
                            {
                            word.setLength(word.length() - 1);
                            strip = true;
                            }
                        }
                    }
                if ('.' == c && !dotWouldIndicateEOS)
                    {
                    word.setLength(word.length() - 1);
                    strip = true;
                    }
                }
            // This is the document offset of the word's first character.
            return start + offSet;
        }



// Does the range overlap with any misspellings?
    private boolean hasMisspellingIn(int start, int end)
        {
        return findOverlappingMisspelling(start, end) != null;
        }

    private boolean hasMisspellingAt(int position)
        { return hasMisspellingIn(position, position); }

// Is the view point (x, y) over a word character?
    private boolean isOnWordChar(int x, int y)
        {
        TextUI ui = textComponent.getUI();
        Point p = new Point(x, y);
        int where = ui.viewToModel(textComponent, p);
            String oneCharacter = null;
            try
                { oneCharacter =
                    textComponent.getText(where, 1); }
        catch (BadLocationException e2)
            {}
        // At the document end the read fails and false is returned.
        if (oneCharacter == null || oneCharacter.length() == 0
                || !isWordChar(oneCharacter.charAt(0)))
            return false;
        else
            return true;
        }

/** Returns true if the character is:  letter, digit, apostrophe,
or period.
*/
    private static boolean isWordChar(char c)
        {
        // Periods and apostrophes count, so "e.g." and "don't" stay single words. extractWordAt
        // trims them afterwards.
        return (UniCharacter.isLetterOrDigit(c)
            || UniCharacter.isApostrophe(c)
            || c == '.');
        }

// Check all of the words within this range.
    private void checkRange(int start, int length)
        {
        StringBuffer word1 = new StringBuffer();
        // Expand the range outward to word boundaries.
        StringBuffer word2 = new StringBuffer();
        // Both ends are widened to the words they fall in.
        int adjust1 = extractWordAt(start, word1);
        int adjust2 = extractWordAt(start + length - 1, word2);
        int headRange = start;
        int tailRange = start + length;
        if (adjust1 >= 0) headRange = adjust1;
        if (adjust2 >= 0) tailRange = adjust2 + word2.length();
        // Both ends lie in the same word: just check that word.
        if (adjust1 >= 0 && adjust2 >= 0 && adjust1 == adjust2)
            {
            checkWord(word1.toString(), adjust1);
            return;
            }
        String text;
        try
            { text = textComponent.getText(headRange, tailRange - headRange); }
        catch (BadLocationException e)
            {
            System.err.println("Can't happen! " + e);
            return;
            }
        // Parser cursors are relative to headRange. The loop ends only when session.check returns
        // 8.
        StringWordParser parser = new StringWordParser(text, ! session.getOption(4096));
        StringBuffer buffer = new StringBuffer();
        while (session.check(parser, buffer) != 8)
            {
            checkWord(parser.getWord(), headRange + parser.getCursor());
            parser.nextWord();
            }
        }

/** Re-check every occurrence of the given text in the component.
*/
    protected final void checkOccurrencesOf(String ignoredWord)
        {
        String text = null;
        try
            { text = textComponent.getDocument().getText(0, textComponent.getDocument().getLength()); }
        catch (BadLocationException e)
            {
            System.err.println("Can't happen: " + e);
            return;
            }
        StringBuffer buffer = new StringBuffer();
        // Matching is by substring, and each hit re-checks the whole word containing it. The
        // search resumes at start plus the length of ignoredWord, so ignoredWord must be
        // non-empty.
        int start = text.indexOf(ignoredWord);
        while (start >= 0)
            {
            int pos = extractWordAt(start, buffer);
            checkWord(buffer.toString(), pos);
            start = text.indexOf(ignoredWord, start + ignoredWord.length());
            }
        }
    }
