package com.lannotia.vaultletsuite.exceptions;

/**
 * Base of the by-date and by-views expiry exceptions, so catching it handles both.
 */
public class MailExpiredException extends java.lang.Exception
{
	/**
	 * Creates an empty exception
	 */
	public MailExpiredException()
	{
		super();
	}


	/**
	 * Create an exception with the specified reason.
	 *
	 * @param mesg Description of the exception
	 */
	public MailExpiredException(String mesg)
	{
		super(mesg);
	}


	/**
	 * Returns a string representation of the exception
	 */
	public String toString()
	{
		return super.toString();
	}
}
