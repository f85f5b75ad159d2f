package com.lannotia.lib.gui;

/**
 * Contract forcing class consumers to develop method for event
 * handling and/or automatic reset of SearchableJTextField's (especially
 * useful in forms to use the selected choices elsewhere on UnFocus)
 */
public interface SearchableJTextFieldIF
{
	/**
	 * Method that will be executed immediately after an item of the 
	 * SearchableJTextField is selected within the
	 * popped-up text-search menu, or ENTER is pressed in the field.
	 * @param currentText the selected menu item's text or the text field's text
	 */
	public void searchableItemSelected(String currentText);
}
