/*
 * Keeps string attributes in a Hashtable keyed by boxed int ids and reads them back as strings,
 * booleans, ints or longs. The typed getters trim the value and return the caller's default when
 * it is missing or blank.
 */
package com.lannotia.vaultletsuite;

import java.util.Hashtable;

public class UserAttributeMgr
{

	private Hashtable attributes;

	public UserAttributeMgr()
	{
		attributes = new Hashtable();
	}

	/**
	 * Uses the given table itself, so outside changes show through. It must map Integer to String,
	 * or the cast in getAttribute fails.
	 */
	public UserAttributeMgr (Hashtable newAttributes)
	{
		attributes = newAttributes;
	}

	public final void setAttribute (int id, String value)
	{
		// Hashtable rejects a null value with NullPointerException; a repeated id replaces the
		// earlier value.
		attributes.put (new Integer (id), value);
	}

	public final String getAttribute (int id)
	{
		return (String) attributes.get (new Integer (id));
	}

	public final boolean getBooleanAttribute (int id, boolean defaultValue)
	{
		String result;

		result = getAttribute (id);

		if ((result != null) &&
			(result.trim ().length () != 0))
		{
			// Only "true", in any letter case, yields true; "yes" or "1" give false, not the
			// default.
			return (new Boolean (result.trim ())).booleanValue ();
		}
		else
		{
			return defaultValue;
		}
	}

	public final int getIntAttribute (int id, int defaultValue)
	{
		String result;

		result = getAttribute (id);

		if ((result != null) &&
			(result.trim ().length () != 0))
		{
			// Non-numeric text throws NumberFormatException instead of returning the default;
			// getLongAttribute behaves the same way.
			return Integer.parseInt (result.trim ());
		}
		else
		{
			return defaultValue;
		}
	}

	public final long getLongAttribute (int id, long defaultValue)
	{
		String result;

		result = getAttribute (id);

		if ((result != null) &&
			(result.trim ().length () != 0))
		{
			return Long.parseLong (result.trim ());
		}
		else
		{
			return defaultValue;
		}
	}
}
