/*
 * KeyPairException subtype that can be created with or without a message; toString adds nothing
 * beyond the inherited text.
 */
package com.lannotia.usermgr.exceptions;

public class DuplicateKeyPairException extends KeyPairException
{
	public DuplicateKeyPairException ()
	{
		super ();
	}

	public DuplicateKeyPairException (String msg)
	{
		super (msg);
	}

	public String toString()
	{
		return super.toString ();
	}
}
