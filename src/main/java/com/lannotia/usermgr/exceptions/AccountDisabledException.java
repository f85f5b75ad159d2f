/*
 * Checked exception that offers only the default constructor, so it carries no message of its own.
 */
package com.lannotia.usermgr.exceptions;

public class AccountDisabledException extends Exception
{
	public String toString()
	{
		return super.toString ();
	}
}
