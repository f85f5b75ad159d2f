/*
 * Checked exception that extends Exception directly rather than KeyPairException, and can be
 * created with or without a message.
 */
package com.lannotia.usermgr.exceptions;

public class NonExistentUserAccountException extends Exception
{
	public NonExistentUserAccountException ()
	{
		super ();
	}

	public NonExistentUserAccountException (String msg)
	{
		super (msg);
	}

	public String toString()
	{
		return super.toString ();
	}
}
