/*
 * Member-free class whose private constructor blocks instantiation from other classes.
 */
package com.lannotia.vaultletsuite.exceptions;

public class SoapExceptionVars
{


	private SoapExceptionVars()
	{
	}

}
