package com.lannotia.vaultletsuite.exceptions;

/**
 * Checked exception. With the no-argument constructor, toString prints only the class name.
 */
public class TransmissionException extends java.lang.Exception
{
	/**
	 * Creates an empty exception
	 */
	public TransmissionException()
	{
		super();
	}


	/**
	 * Create an exception with the specified reason.
	 *
	 * @param mesg Description of the exception
	 */
	public TransmissionException (String mesg)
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
