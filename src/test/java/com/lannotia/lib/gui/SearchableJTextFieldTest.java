/*
 * Checks that choosing a candidate from the searchable field's popup passes the candidate's whole
 * text to the listener.
 */
package com.lannotia.lib.gui;

import static org.junit.Assert.assertEquals;

import java.awt.GraphicsEnvironment;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.lang.reflect.Field;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

public class SearchableJTextFieldTest {

    @Test
    public void clickingACandidateReportsItsPlainText() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        final String[] selected = new String[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The listener stores what it receives in the array read after the event-thread
                // task ends.
                SearchableJTextField field = new SearchableJTextField(new DefaultComboBoxModel(new String[] { "Bob <bob@example.org>" }),
                        new SearchableJTextFieldIF() {
                            public void searchableItemSelected(String text) { selected[0] = text; }
                        });
                JFrame frame = new JFrame();
                try {
                    frame.getContentPane().add(field);
                    frame.setSize(300, 100);
                    frame.setVisible(true);
                    field.setText("b");
                    // Every key listener gets a release of b, as typing would deliver it.
                    for (KeyListener l : field.getKeyListeners())
                        l.keyReleased(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_B, 'b'));
                    // The candidate popup is a private field, read by reflection; its first item
                    // is clicked.
                    Field menu = SearchableJTextField.class.getDeclaredField("menu_searchCandidates");
                    menu.setAccessible(true);
                    ((JMenuItem) ((JPopupMenu) menu.get(field)).getComponent(0)).doClick();
                } catch (Exception e) {
                    // Wrapped because Runnable.run cannot throw the checked reflection exceptions.
                    throw new RuntimeException(e);
                } finally {
                    frame.dispose();
                }
            }
        });
        // The whole text arrives, not just the part typed.
        assertEquals("Bob <bob@example.org>", selected[0]);
    }
}
