/*
 * A Properties table tied to one file: setAndSave updates a key and, when asked, rewrites the
 * whole table to that file.
 */
package com.lannotia.vaultletsuite;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class VSProperties extends Properties
{
	private File file;

	public VSProperties (File newFile)
	{
		file = newFile;
	}

	public final void setAndSave (String key, String value, boolean save) throws IOException
	{
		super.setProperty (key, value);

		if (save)
		{
			FileOutputStream fos;

			// Each save overwrites the file with every current entry, not just the changed key,
			// and an error opening the file propagates.
			fos = new FileOutputStream (file);

			try
			{
				super.store (fos, "Properties Updated");
			}
			catch (IOException e)
			{
				throw (e);
			}
			finally
			{
				try
				{
					// A failure while closing is ignored, so a store that succeeded is still
					// reported as success.
					fos.close ();
				}
				catch (IOException e)
				{
				}
			}
		}
	}
}
