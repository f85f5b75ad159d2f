package com.lannotia.vaultletsuite.exceptions;

/**
 * Any handler for MailExpiredException also catches this. It carries no message.
 */
public class MailExpiredByDateException extends MailExpiredException
{
	/**
	 * Returns a string representation of the exception
	 */
	public String toString()
	{
		return super.toString();
	}
}
