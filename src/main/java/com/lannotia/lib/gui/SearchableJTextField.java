package com.lannotia.lib.gui;

import com.lannotia.lib.os.OSUtils;

import java.awt.AWTException;
import java.awt.Font;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * A Google-Search style JTextField featuring ease of selection approximating the
 * use experienced when using a JComboBox.
 * SearchableJTextField pops up a list of items that could
 * complete the typed text. The candidates are taken from a
 * DefaultComboBoxModel passed by the user, and the field is kept in sync
 * with additions to and removals from that model. Pass a SearchableJTextFieldIF
 * callback implementation, and set a SearchableJTextFieldIconSelectorIF
 * implementation ONLY IF ICONS ARE DESIRED in the pop-up list.
 * <p/>
 */
public class SearchableJTextField extends JTextField implements ListDataListener {
    private JPopupMenu menu_searchCandidates = new JPopupMenu();
    private Vector filteredNames = null;
    private boolean debug = false;
    private Object[] searchableCandidates = null;
    private JMenuItem[] menuStubs = null;
    private DefaultComboBoxModel defaultModel = null;

    private SearchableJTextFieldIF parent = null;

    private Robot robot = null;
    private boolean osx = OSUtils.isOSX();

    private int currentSelectionIndex = -1;
    private SearchableJTextFieldIconSelectorIF iconSelector = null;
    private boolean matchAll = false;
    private Pattern searchPattern;
    private Matcher matcher;

    /**
     * Creates a new instance of SearchableJTextField
     */
    public SearchableJTextField(
            DefaultComboBoxModel model,
            SearchableJTextFieldIF callingParent) {
        //use 7 menuStubs
        this(model, callingParent, 7, null);
    }

    /**
     * Creates a new instance of SearchableJTextField
     */
    public SearchableJTextField(
            DefaultComboBoxModel model,
            SearchableJTextFieldIF callingParent,
            int maxMenuItems,
            Font defaultFont) {
        parent = callingParent;
        defaultModel = model;
        // The field listens to the model itself, so the candidate snapshot follows additions and
        // removals.
        defaultModel.addListDataListener(this);

        searchableCandidates = createFullSearchArray(defaultModel);

        // A fixed pool of maxMenuItems items is built once and reused on every keystroke by
        // changing text, name, icon and visibility. Zero means nothing is ever listed, and a
        // negative count throws NegativeArraySizeException.
        menuStubs = new JMenuItem[maxMenuItems];
        for (int i = 0; i < menuStubs.length; i++) {
            menuStubs[i] = new JMenuItem("");
            if (defaultFont != null)
                menuStubs[i].setFont(defaultFont);

            menuStubs[i].setVisible(false);
            setMenuItemActionListener(menuStubs[i]);
            menu_searchCandidates.add(menuStubs[i]);
        }

        // The Robot exists only on OS X. If it cannot be created it stays null, and the caret
        // workaround below is skipped.
        if (osx) {
            try {
                robot = new Robot();
            } catch (AWTException ex) {
                if (debug)
                    System.out.println("Unable to instantiate OS Stickly selection kludge robot [" + ex.getMessage() + "]");
            }
        }

        this.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                processTextFieldKeystroke(evt);
            }
        });
    }

    public void setMatchAll(boolean matchAllEnabled) {
        matchAll = matchAllEnabled;
    }

    public void setIconSelector(SearchableJTextFieldIconSelectorIF selector) {
        iconSelector = selector;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void cancelSearch() {
        menu_searchCandidates.setVisible(false);
        this.setText("");
    }

    private Object[] createFullSearchArray(DefaultComboBoxModel model) {
        searchableCandidates = new Object[model.getSize()];
        for (int i = 0; i < model.getSize(); i++) {
            searchableCandidates[i] = model.getElementAt(i);
        }
        return searchableCandidates;
    }

    /**
     * Returns the model upon which this text field's search candidates are based
     *
     * @return default constructor-passed model
     */
    public DefaultComboBoxModel getDefaultComboBoxModel() {
        return defaultModel;
    }

    /**
     * Returns the candidate whose text equals the trimmed field text, ignoring case.
     *
     * @return the matching candidate, or the field text if none matches
     */
    public Object getCorrespondingObject() {
        // Matches the trimmed text exactly, ignoring case. Without a match, the untrimmed text is
        // returned.
        String matchString = getText().trim();
        for (int i = 0; i < searchableCandidates.length; i++) {
            if (searchableCandidates[i].toString().equalsIgnoreCase(matchString))
                return searchableCandidates[i];
        }

        return this.getText();
    }

    public String getCurrentText() {
        return getText();
    }

    public void contentsChanged(ListDataEvent e) {
        if (debug)
            System.out.println("ListDataListener.contentsChanged() called...");
    }

    public void intervalAdded(ListDataEvent e) {
        if (debug)
            System.out.println("ListDataListener.intervalAdded() called...");
        // Every addition rebuilds the whole snapshot.
        searchableCandidates = createFullSearchArray(defaultModel);
    }

    /**
     * The old snapshot is read at index0 before rebuilding, because the model no longer holds the
     * removed element. Only the first removed element is compared with the field text, and the
     * field is cleared when they are equal ignoring case.
     */
    public void intervalRemoved(ListDataEvent e) {
        if (debug)
            System.out.println("ListDataListener.intervalRemoved() called...");

        //if the item in the textbox is identical to the one being removed...
        if (searchableCandidates[e.getIndex0()].toString().equalsIgnoreCase(this.getText()))
            this.setText("");

        searchableCandidates = createFullSearchArray(defaultModel);
    }

    private void updateTextBoxToSelectedMenuItemText(JMenuItem menuItem) {
        // The item's name holds the plain candidate text while its text holds the HTML markup, so
        // the name is what goes into the field.
        this.setText(menuItem.getName());
    }

    //Associated with created PopUpListMenuItem's
    private void setMenuItemActionListener(JMenuItem menuItem) {
        if (debug)
            System.out.println("setMenuItemActionListener(" + menuItem.getText() + ")");

        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                JMenuItem item = (JMenuItem) evt.getSource();
                if (debug)
                    System.out.println("actionPerformed on menuItem [" + item.getText() + "]");
                updateTextBoxToSelectedMenuItemText(item);

                menu_searchCandidates.setVisible(false);
                parent.searchableItemSelected(item.getName());
            }
        });
    }

    //copies the armed menu item's text into the text field and hides the menu
    private void handleMenuItemSelectionEvent() {
        if (debug)
            System.out.println("handleMenuItemSelectionEvent() called...");

        for (int i = 0; i < menuStubs.length; i++) {
            // Only the first armed item is taken. With none armed, the field text stays as it is.
            if (menuStubs[i].isArmed()) {
                updateTextBoxToSelectedMenuItemText(menuStubs[i]);

                if (debug)
                    System.out.println("[" + menuStubs[i].getText() + "] IS armed");
                break;
            }
        }

        menu_searchCandidates.setVisible(false);
        return;
    }

    boolean matched = false;
    private String tempHtml;
        
    private void processTextFieldKeystroke(KeyEvent evt) {
        //
        //Handle arrow-key menu item selection
        //

        if (evt.getKeyCode() == KeyEvent.VK_DOWN
                || evt.getKeyCode() == KeyEvent.VK_UP
                || evt.getKeyCode() == KeyEvent.VK_PAGE_DOWN
                || evt.getKeyCode() == KeyEvent.VK_PAGE_UP) {
            if (menu_searchCandidates.isVisible()) {
                if (debug) {
                    System.out.println("VK_DOWN, VK_UP, VK_PAGE_DOWN, VK_PAGE_UP pressed, navigating to next/previous menu item.");
                    System.out.println("currentSelectionIndex [" + currentSelectionIndex + "]");
                }

                // Selection wraps around the filtered list: with 3 matches, DOWN from 2 goes to 0
                // and UP from 0 goes to 2. These keys only act while the popup is showing, which
                // means a filter has run and filteredNames is set.
                if (evt.getKeyCode() == KeyEvent.VK_DOWN
                        || evt.getKeyCode() == KeyEvent.VK_PAGE_DOWN) {
                    currentSelectionIndex++;
                    if (currentSelectionIndex > (Math.min(filteredNames.size(), menuStubs.length) - 1))
                        currentSelectionIndex = 0;
                } else {
                    currentSelectionIndex--;
                    if (currentSelectionIndex < 0)
                        currentSelectionIndex = Math.min(filteredNames.size(), menuStubs.length) - 1;
                }

                if (debug)
                    System.out.println("attempting to setSelectedIndex(" + currentSelectionIndex + ")");

                for (int i = 0; i < menuStubs.length; i++) {
                    menuStubs[i].setArmed(i == currentSelectionIndex);
                }
            } else {
                if (debug)
                    System.out.println("VK_DOWN, VK_UP, VK_PAGE_DOWN, VK_PAGE_UP pressed, doing NOTHING...");
            }

            return;
        }

        //
        //Handle ENTER keys -- take the armed menu item if the menu is showing,
        //then report the field text to the parent
        //

        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            if (debug)
                System.out.println("VK_ENTER using selected item");

            // The armed item, if any, is copied into the field before the field text is reported,
            // so the parent receives the chosen candidate rather than the partial input.
            if (menu_searchCandidates.isVisible()) {
                handleMenuItemSelectionEvent();
            }

            //this shouldn't be necessary...
            menu_searchCandidates.setVisible(false);

            parent.searchableItemSelected(this.getText());
            return;
        }

        if (evt.getKeyCode() == KeyEvent.VK_ESCAPE
                || evt.getKeyCode() == KeyEvent.VK_HOME) {
            if (debug)
                System.out.println("VK_ESCAPE --or--"
                        + " VK_HOME,  abandoning entry");

            setText("");
            menu_searchCandidates.setVisible(false);
            return;
        }

        // Only the text before the caret counts, lowercased. For example, "Madrid" with the caret
        // at 2 searches for "ma".
        String keysTyped = getText().substring(0, this.getCaretPosition()).toLowerCase();
        int currentCursorPosition = keysTyped.length();

        if (debug) {
            System.out.println("keysTyped [" + keysTyped + "]");
            System.out.println("currentCursorPosition [" + currentCursorPosition + "]");
        }

        // Erasing everything, or moving the caret to the start, clears the whole field and closes
        // the popup.
        if (keysTyped.length() == 0) {
            //Reset Combo to default state
            if (debug)
                System.out.println("cursor at beginning of text field, resetting default model");

            setText("");
            menu_searchCandidates.setVisible(false);
            return;
        }

        //
        //Build filtered list based on typeahead
        //

        filteredNames = new Vector(); //standard String Vector for comparison ease
        int currentMenuItem = 0;
        // LITERAL makes characters such as '.' or '*' in the typed text match themselves, and
        // UNICODE_CASE extends case folding beyond ASCII. The flags are distinct bits, so adding
        // them equals or-ing them.
        searchPattern = Pattern.compile(
                keysTyped,
                Pattern.CASE_INSENSITIVE + Pattern.LITERAL
                        + Pattern.UNICODE_CASE);
        for (int i = 0; i < searchableCandidates.length; i++) {

            // With matchAll a candidate matches anywhere in its text, otherwise only at its start.
            // Both compare lowercased text.
            if (matchAll)
                matched = searchableCandidates[i].toString().toLowerCase().indexOf(keysTyped) != -1;
            else
                matched = searchableCandidates[i].toString().toLowerCase().startsWith(keysTyped);

            if (matched) {
                filteredNames.add(searchableCandidates[i]);
                // Only as many candidates as the item pool holds are listed. The loop stops at the
                // first match that finds no free item.
                if (currentMenuItem < menuStubs.length) {
                    menuStubs[currentMenuItem].setVisible(true);

                    //the search pattern is literal, so the only needed substitution is HTML entities
                    matcher = searchPattern.matcher(searchableCandidates[i].toString().replaceAll("<","&lt;").replaceAll(">","&gt;"));

                    // quoteReplacement keeps '$' and '\' in the typed text literal. The matched
                    // part is replaced by the lowercased typed text, e.g. "Madrid" with "ma"
                    // becomes "<html><b><u>ma</u></b>drid</html>". With matchAll every occurrence
                    // is marked, otherwise only the first.
                    if(matchAll)
                        tempHtml = "<html>" + matcher.replaceAll("<b><u>" + Matcher.quoteReplacement(keysTyped) + "</u></b>") + "</html>";
                    else
                        tempHtml = "<html>" + matcher.replaceFirst("<b><u>" + Matcher.quoteReplacement(keysTyped) + "</u></b>") + "</html>";
                    if (debug)
                        System.out.println("adding searchableCandidates[" + i + "]'s tempHtml [" + tempHtml + "]");

                    menuStubs[currentMenuItem].setText(tempHtml);
                    // The plain candidate text is kept as the item's name, so choosing the item
                    // copies text without markup.
                    menuStubs[currentMenuItem].setName(searchableCandidates[i].toString());
                    if (iconSelector != null)
                        menuStubs[currentMenuItem].setIcon(iconSelector.getIcon(searchableCandidates[i].toString()));

                } else
                    break;

                currentMenuItem++;
            }
        }

        // Hides unused items from the end down to the last one filled this time. For example, with
        // 7 items and 3 matches it hides items 6 to 3 and stops at index 2.
        for (int i = menuStubs.length; i > 0; i--) {
            if (i > currentMenuItem)
                menuStubs[i - 1].setVisible(false);
            else {
                if (debug)
                    System.out.println("finished iterating menuStubs at [" + i + "]th item");
                break;
            }
        }

        // Packing after the visibility changes sizes the popup to the items now shown.
        menu_searchCandidates.pack();

        if (filteredNames.size() == 0) {
            if (debug)
                System.out.println("NO filtered items found, LEAVING typed item as entered");

            menu_searchCandidates.setVisible(false);
        } else {
            if (debug)
                System.out.println("ONE or MORE filtered items found, using filtered names");

            if (!menu_searchCandidates.isVisible()) {
                if (debug)
                    System.out.println("Displaying popup menu, WAS invisible");

                // The popup opens just below the field and is shown only when hidden, so later
                // keystrokes reuse the open popup.
                menu_searchCandidates.show(this, 0, this.getHeight());
            }

            //force the text field to regain focus to preserve instantaneous search action
            this.requestFocus();

            if (evt.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
                if (currentCursorPosition == 0) {
                    if (debug)
                        System.out.println("VK_BACK_SPACE, clearing text field");

                    setText("");
                    menu_searchCandidates.setVisible(false);
                } else {
                    if (debug)
                        System.out.println("setting currentCursorPosition to [" + currentCursorPosition + "]");

                    // The caret is put back at the end of the typed prefix after the popup has
                    // been shown.
                    this.setCaretPosition(currentCursorPosition);

                    //also add kludge for Mac OS X, as the JTextComponent seems to sometimes
                    //disregard the most recent (backspace) key stroke
                    if (osx
                            && currentCursorPosition > 0
                            && robot != null) {
                        try {
                            //send a right arrow keystroke using Robot to force the caret to
                            //the correct --old-- position regardless of dead key presses behind the scense...
                            robot.keyPress(KeyEvent.VK_RIGHT);
                            robot.keyRelease(KeyEvent.VK_RIGHT);
                        } catch (Exception ex) {
                            if (debug)
                                System.out.println("Unable to send NEXT Arrow [" + ex.getMessage() + "]");
                        }
                    } else {
                        //as an alternative, set and re-set the caret position to the end (AGAIN)...
                        if (debug)
                            System.out.println("OS X: setting current selection from (default) [ 0 ] to [" + currentCursorPosition + "], where it should be...");
                        // Moving the caret to 0 and back places it at the end of the prefix again.
                        this.setCaretPosition(0);
                        this.setCaretPosition(currentCursorPosition);
                    }
                }
            } else if (evt.getKeyCode() == KeyEvent.VK_LEFT) {
                if (currentCursorPosition > 0) {
                    if (debug) {
                        System.out.println("setting currentCursorPosition to [" + currentCursorPosition + "]");
                        System.out.println("VK_LEFT, reducing selected section");
                    }
                }
            } else {
                //user pressed a regular key...
                //on OS X, apply the same caret kludge as for backspace

                if (osx
                        && currentCursorPosition > 0
                        && robot != null) {
                    try {
                        //send a right arrow keystroke using Robot to force the caret to
                        //the correct --old-- position regardless of dead key presses behind the scense...
                        robot.keyPress(KeyEvent.VK_RIGHT);
                        robot.keyRelease(KeyEvent.VK_RIGHT);
                    } catch (Exception ex) {
                        if (debug)
                            System.out.println("Unable to send NEXT Arrow [" + ex.getMessage() + "]");
                    }
                }
            }

            //default to the first item in the list
            currentSelectionIndex = 0;
            // Each filtering keystroke arms the first item again, so ENTER takes the first match
            // unless the arrow keys moved the selection.
            for (int i = 0; i < menuStubs.length; i++) {
                menuStubs[i].setArmed(i == currentSelectionIndex);
            }
        }
    }
}
