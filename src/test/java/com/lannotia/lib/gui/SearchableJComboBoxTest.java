/*
 * Checks that typing into a searchable combo with one model entry, where the typed text stops
 * matching it, leaves the typed characters as the selected item instead of a model entry.
 */
package com.lannotia.lib.gui;

import static org.junit.Assert.assertEquals;

import java.awt.GraphicsEnvironment;
import java.awt.event.KeyEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

public class SearchableJComboBoxTest {

    @Test
    public void anUnmatchedEntryKeepsWhatWasTypedBeforeTheCaret() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        final String[] entry = new String[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The model's only entry starts with the first key typed but not with the first
                // two.
                SearchableJComboBox combo = new SearchableJComboBox(new DefaultComboBoxModel(new String[] { "Madrid" }), null, true);
                JFrame frame = new JFrame();
                try {
                    frame.getContentPane().add(combo);
                    frame.pack();
                    frame.setVisible(true);
                    JTextField field = (JTextField) combo.getEditor().getEditorComponent();
                    field.setText("M");
                    // keyReleased is called directly with a built event, as a key release on the
                    // editor field would reach it.
                    combo.keyReleased(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_M, 'M'));
                    // Replaces whatever text is selected with x, so the result is Mx only if M
                    // stays before the caret.
                    field.replaceSelection("x");
                    combo.keyReleased(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_X, 'x'));
                    // Read inside the event-thread task, before the frame is disposed.
                    entry[0] = (String) combo.getSelectedItem();
                } finally {
                    frame.dispose();
                }
            }
        });
        assertEquals("Mx", entry[0]);
    }
}
