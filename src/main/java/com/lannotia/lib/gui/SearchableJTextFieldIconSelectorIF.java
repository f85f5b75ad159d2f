package com.lannotia.lib.gui;

import javax.swing.ImageIcon;

/**
 * Icon selector logic for an SearchableJTextField -- only handles getIcon() logic
 * for Searchable JTextFields that post 'searchCandidates' in a JPopUpMenu.
 */
public interface SearchableJTextFieldIconSelectorIF
{
	/**
	 * Receives a candidate's toString value and is called for each listed candidate on every
	 * filtering keystroke.
	 */
	public ImageIcon getIcon(String selectedEntry);
}
