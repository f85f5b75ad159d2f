/*
 * Checks that AutoCompletion on an editable combo box completes a typed prefix and selects the
 * item: inserting "ap" into the emptied editor's document gives "Apple", matched regardless of
 * case, as both text and selection.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import static org.junit.Assert.assertEquals;

import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;

import org.junit.Test;

public class AutoCompletionTest {

    @Test
    public void typingTheStartOfAnItemCompletesAndSelectsIt() throws Exception {
        JComboBox box = new JComboBox(new Object[] {"Banana", "Apple"});
        box.setEditable(true);
        JTextComponent editor = (JTextComponent) box.getEditor().getEditorComponent();
        new AutoCompletion(box);
        editor.setText("");
        editor.getDocument().insertString(0, "ap", null);
        assertEquals("Apple", editor.getText());
        assertEquals("Apple", box.getSelectedItem());
    }
}
