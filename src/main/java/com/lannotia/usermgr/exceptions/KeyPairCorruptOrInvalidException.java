/*
 * KeyPairException subtype with just the no-argument constructor, so it cannot take a message.
 */
package com.lannotia.usermgr.exceptions;

public class KeyPairCorruptOrInvalidException extends KeyPairException
{
	public String toString()
	{
		return super.toString ();
	}
}
