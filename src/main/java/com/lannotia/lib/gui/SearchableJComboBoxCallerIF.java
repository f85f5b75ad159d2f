package com.lannotia.lib.gui;

/**
 * Contract forcing class consumers to develop method for event
 * handling and/or automatic reset of SearchableJComboBox's (especially
 * useful in forms to use the selected choices elsewhere on UnFocus)
 */
public interface SearchableJComboBoxCallerIF
{
	/**
	 * Method that will be executed immediately after the 
	 * SearchableJComboBox's <U>setSelectedIndex()</U> method is 
	 * called. 
	 */
	public void searchableItemSelected();
}
