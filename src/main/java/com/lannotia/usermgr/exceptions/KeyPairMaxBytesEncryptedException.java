/*
 * KeyPairException subtype with both a plain and a message constructor, each passing straight to
 * the parent.
 */
package com.lannotia.usermgr.exceptions;

public class KeyPairMaxBytesEncryptedException extends KeyPairException
{
	public KeyPairMaxBytesEncryptedException ()
	{
		super ();
	}

	public KeyPairMaxBytesEncryptedException (String msg)
	{
		super (msg);
	}

	public String toString()
	{
		return super.toString ();
	}
}
