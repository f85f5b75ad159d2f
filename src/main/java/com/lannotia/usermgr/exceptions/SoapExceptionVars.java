/*
 * Contains no members; the private constructor blocks instantiation from any other class.
 */
package com.lannotia.usermgr.exceptions;

public class SoapExceptionVars
{
	private SoapExceptionVars()
	{
	}
}
