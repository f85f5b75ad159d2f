/*
 * Holds no members; the private constructor stops instances being made outside the class.
 */
package com.lannotia.usermgr.exceptions;

public class ExceptionVars
{
	private ExceptionVars()
	{
	}
}
