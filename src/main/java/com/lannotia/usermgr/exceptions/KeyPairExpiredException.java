/*
 * KeyPairException subtype that may carry an optional message; toString returns exactly what the
 * parent produces.
 */
package com.lannotia.usermgr.exceptions;

public class KeyPairExpiredException extends KeyPairException
{
	public KeyPairExpiredException ()
	{
		super ();
	}

	public KeyPairExpiredException (String msg)
	{
		super (msg);
	}

	public String toString()
	{
		return super.toString ();
	}
}
