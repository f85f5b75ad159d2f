/*
 * Builds a one-line bracketed text summary in which only the primary-global flag holds state, and
 * that flag stays false.
 */
package com.lannotia.vaultletsuite;

public class KeyServerMetadata
{
	private boolean primaryGlobalKeyServer = false;

	public String toString ()
	{
		StringBuilder sb = new StringBuilder ();

		sb.append ("Domain [");
		// Appending a null String adds the text null, so Domain, url and name always print as
		// [null].
		sb.append ((String) null);
		sb.append ("] ");

		sb.append ("isPrimaryGlobalKeyServer [");
		sb.append (primaryGlobalKeyServer);
		sb.append ("] ");

		sb.append ("url [");
		sb.append ((String) null);
		sb.append ("] ");

		sb.append ("name [");
		sb.append ((String) null);
		sb.append ("]");

		return sb.toString ();
	}
}
