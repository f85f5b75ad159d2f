package com.lannotia.vaultletsuite.exceptions;

/**
 * Checked exception. With the no-argument constructor, toString prints only the class name.
 */
public class MissingMimeTypeException extends java.lang.Exception
{
	/**
	 * Creates an empty exception
	 */
	public MissingMimeTypeException()
	{
		super();
	}


	/**
	 * Create an exception with the specified reason.
	 *
	 * @param mesg Description of the exception
	 */
	public MissingMimeTypeException(String mesg)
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
