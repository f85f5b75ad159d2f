package com.lannotia.vaultletsuite.exceptions;

/**
 * Only the default constructor exists, so toString shows just the class name.
 */
public class InvalidChallengeResponseCountException extends java.lang.Exception
{
	/**
	 * Returns a string representation of the exception
	 */
	public String toString()
	{
		return super.toString();
	}
}
