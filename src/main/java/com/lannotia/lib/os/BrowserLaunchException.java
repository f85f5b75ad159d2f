/*
 * Checked exception with an optional message; callers must catch or declare it.
 */
package com.lannotia.lib.os;

public class BrowserLaunchException extends Exception {
	/**
	 * Leaves the message null.
	 */
	public BrowserLaunchException()	{ super(); }
	public BrowserLaunchException(String message)	{ super(message); }
}
