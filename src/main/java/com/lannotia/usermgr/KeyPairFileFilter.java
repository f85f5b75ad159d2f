/*
 * Swing file-chooser filter that accepts every directory, so the user can browse into folders, and
 * any file whose name ends in ".vskey".
 */
package com.lannotia.usermgr;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class KeyPairFileFilter extends FileFilter
{
	public boolean accept(File file)
	{
		if (file.isDirectory() || file.getName().endsWith(".vskey"))
		{
			return true;
		}

		return false;
	}

	public String getDescription()
	{
		return "Example keys (*.vskey)";
	}


}
