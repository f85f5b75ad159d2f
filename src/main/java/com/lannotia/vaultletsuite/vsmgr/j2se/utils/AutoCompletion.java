package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

/*
 * Applies autocompletion to a JComboBox. It does not allow entering of words which cannot be
 * auto-completed.
 */
@SuppressWarnings("serial")
public class AutoCompletion extends PlainDocument
{
    private JComboBox      comboBox;
    private ComboBoxModel  model;
    private JTextComponent editor;
    // flag to indicate if setSelectedItem has been called
    // subsequent calls to remove/insertString should be ignored
    private boolean        selecting = false;
    
    /**
     * Becomes the document of the combo box's editor, so what is typed there is completed from
     * the combo box's items.
     */
    public AutoCompletion(final JComboBox comboBox)
    {
        this.comboBox = comboBox;
        model = comboBox.getModel();
        editor = (JTextComponent) comboBox.getEditor().getEditorComponent();
        editor.setDocument(this);
    }
    
    @Override
    public void remove(int offset, int length) throws BadLocationException
    {
        // return immediately when selecting an item
        
        if (selecting)
            return;
        super.remove(offset, length);
    }
    
    @Override
    public void insertString(int offset, String str, AttributeSet a) throws BadLocationException
    {
        // return immediately when selecting an item
        
        if (selecting)
            return;
        
        // insert the string into the document
        super.insertString(offset, str, a);
        // get the resulting string
        String content = getText(0, getLength());
        // lookup and select a matching item
        Object item = model.getSelectedItem();
        
        // If the current selection still starts with the typed text, it is kept rather than
        // jumping to the first match in the list.
        if (item == null || (!startsWithIgnoreCase(item.toString(), content)))
        {
            item = lookupItem(content);
        }
        
        if (item != null)
        {
            setSelectedItem(item);
        } else
        {
            // keep old item selected if there is no match
            
            item = comboBox.getSelectedItem();
            // imitate no insert (later on offset will be incremented by str.length(): selection won't move forward)
            offset = offset - str.length();
            // provide feedback to the user that his input has been received but can not be accepted
            comboBox.getToolkit().beep();
        }
        setText(item.toString());
        // select the completed part
        editor.setCaretPosition(getLength());
        // The caret goes to the end and then back to just past the typed text, so the completed
        // tail stays selected. Typing "ap" against "Apple" leaves "Apple" with "ple" selected, and
        // the next keystroke replaces it.
        editor.moveCaretPosition(offset + str.length());
    }
    
    private void setText(String text)
    {
        try
        {
            // remove all text and insert the completed string
            
            super.remove(0, getLength());
            super.insertString(0, text, null);
        } catch (BadLocationException e)
        {
            throw new RuntimeException(e.toString());
        }
    }
    
    private void setSelectedItem(Object item)
    {
        // While the flag is set, the edits the combo box pushes back into this document are
        // ignored, which prevents recursive completion.
        selecting = true;
        model.setSelectedItem(item);
        selecting = false;
    }
    
    /**
     * Returns the first match in model order and skips null elements. An empty pattern matches the
     * first non-null item.
     */
    private Object lookupItem(String pattern)
    {
        // iterate over all items
        
        for (int i = 0, n = model.getSize(); i < n; i++)
        {
            Object currentItem = model.getElementAt(i);
            // current item starts with the pattern?
            
            if (currentItem != null && startsWithIgnoreCase(currentItem.toString(), pattern))
            {
                return currentItem;
            }
        }
        // no item starts with the pattern => return null
        return null;
    }
    
    // checks if str1 starts with str2 - ignores case
    private static boolean startsWithIgnoreCase(String str1, String str2)
    {
        // toUpperCase() uses the default locale, so case matching follows its rules.
        return str1.toUpperCase().startsWith(str2.toUpperCase());
    }
    
}
