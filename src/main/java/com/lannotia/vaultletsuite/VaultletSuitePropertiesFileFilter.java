package com.lannotia.vaultletsuite;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Class used to filter only *.properties files
 */
public class VaultletSuitePropertiesFileFilter extends FileFilter
{
	/**
	 * Accept all directories and all .properties files.
	 */
	public boolean accept (File f)
	{
		// Directories always pass. The suffix check is case-sensitive, so "a.PROPERTIES" is not
		// shown.
		if ((f.isDirectory ()) || (f.getName ().endsWith (".properties")))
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
		return ("VaultletSuite configuration files (*..properties)");
	}
}
