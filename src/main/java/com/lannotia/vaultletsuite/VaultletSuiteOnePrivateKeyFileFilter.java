package com.lannotia.vaultletsuite;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Class used to filter only *.vskey key files
 */
public class VaultletSuiteOnePrivateKeyFileFilter extends FileFilter
{
	private String keyName;

	public VaultletSuiteOnePrivateKeyFileFilter (String newKeyName)
	{
		keyName = newKeyName;
	}

	/**
	 * Accept all directories and the visible .vskey file named like the current key.
	 */
	public boolean accept (File f)
	{
		// Directories pass so the chooser can navigate. A file passes only if it is visible, ends
		// in lowercase ".vskey" and equals keyName ignoring case. For example, keyName "Me.vskey"
		// accepts "me.vskey" but not "me.VSKEY".
		if (f.isDirectory ())
		{
			return true;
		}

		// If it is not hidden
		// AND it ends in .vskey
		// AND it equals the filename of the current key
		if (((!f.isHidden ()) && (f.getName ().endsWith (".vskey"))) && (f.getName ().equalsIgnoreCase (keyName)))
		{
			return true;
		}

		return false;
	}

	/**
	 * The description of this filter
	 */
	public String getDescription ()
	{
		return ("VaultletSuite private key file (" + keyName + ")");
	}
}
