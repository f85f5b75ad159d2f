/*
 * Holds a public label, which toString returns as the object's text.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

public class MonthCouplet
{
	public String label;

	@Override
	public String toString()
	{ return label; }
}
