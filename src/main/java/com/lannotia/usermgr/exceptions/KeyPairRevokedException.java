/*
 * KeyPairException subtype with optional message; both constructors pass straight through, and
 * toString is inherited behaviour.
 */
package com.lannotia.usermgr.exceptions;

public class KeyPairRevokedException extends KeyPairException
{
	public KeyPairRevokedException ()
	{
		super ();
	}

	public KeyPairRevokedException (String msg)
	{
		super (msg);
	}

	public String toString()
	{
		return super.toString ();
	}
}
