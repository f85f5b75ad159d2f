/*
 * KeyPairException subtype accepting an optional message; its toString override adds nothing to
 * the inherited text.
 */
package com.lannotia.usermgr.exceptions;

public class KeyPairNotFoundException extends KeyPairException
{
	public KeyPairNotFoundException ()
	{
		super ();
	}

	public KeyPairNotFoundException (String msg)
	{
		super (msg);
	}

	public String toString()
	{
		return super.toString ();
	}
}
