package com.lannotia.vaultletsuite.exceptions;

/**
 * Checked exception. toString is inherited and prints the class name plus any message.
 */
public class InvalidSpecialDeliveryContentException extends java.lang.Exception{
	/**
	 * Creates an empty exception
	 */
	public InvalidSpecialDeliveryContentException()
	{
		super();
	}

	/**
	 * Create an exception with the specified reason.
	 *
	 * @param mesg Description of the exception
	 */
	public InvalidSpecialDeliveryContentException (String mesg)
	{
		super(mesg);
	}
}
