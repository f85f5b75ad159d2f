/*
 * Base checked exception for the key-pair exceptions, built with or without a message; toString
 * only delegates.
 */
package com.lannotia.usermgr.exceptions;

public class KeyPairException extends Exception
{
	public KeyPairException ()
	{
		super ();
	}

	public KeyPairException (String msg)
	{
		super (msg);
	}

	public String toString()
	{
		return super.toString ();
	}
}
