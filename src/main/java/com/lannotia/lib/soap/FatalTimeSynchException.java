/*
 * Checked exception carrying only an optional message, with no state of its own.
 */
package com.lannotia.lib.soap;

public class FatalTimeSynchException extends Exception
{
	public FatalTimeSynchException()		{ super(); }
	public FatalTimeSynchException( String foo )	{ super( foo ); }
}
