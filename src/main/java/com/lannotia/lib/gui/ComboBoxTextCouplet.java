/*
 * Pairs a stored value with the text that a combo box shows through toString.
 */
package com.lannotia.lib.gui;

public class ComboBoxTextCouplet
{
	public String value;
	public String description;

	public String toString()
	{
		return description;
	}
}
