/*
 * Public class with an empty no-argument constructor and a toString override, keeping no fields.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

public class DateCouplet
{

	public DateCouplet() {
		
	}

	@Override
	public String toString() {
		return null;
	}

}
