/*
 * Properties table tied to one file. loadFromFile reads the file into the table, and the
 * three-argument setProperty changes one key and, when asked, rewrites the whole file from the
 * table. The debug flag only adds console messages.
 */
package com.lannotia.lib.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class TLProperties extends Properties
{
	boolean debug;
	File file;


	public TLProperties( File file )
	{
		this.file = file;
	}



	public void loadFromFile()
	throws IOException
	{
		FileInputStream fis = null;
		try
		{
			fis = new FileInputStream( file );
			super.load( fis );
		}
		catch( IOException asdf )
		{
			if( debug )
				System.out.println( "Unable to load TLProperties file [" + file.getAbsolutePath() + "] for the following reason [" + asdf.getMessage() + "]" );
			// The error is rethrown after logging, and the finally block still closes the stream.
			throw asdf;
		}
		finally
		{
			if( fis!=null )
			{
				try
				{
					fis.close();
				}
				catch( IOException asdf ) {}
			}
		}
	} // END public void loadFromFile()



	public void setDebug( boolean param ) { this.debug = param; }


	public void setProperty( String propertyName, String aString, boolean write )
	throws IOException
	{
		// The in-memory value changes first, so it stays set even if writing the file fails.
		super.setProperty( propertyName, aString );
		if( write )
		{
			// Opening the stream truncates the file; store then writes every key in the table, not
			// just this one, under a comment header.
			FileOutputStream serialized = new FileOutputStream( file );
			try
			{
				super.store( serialized, "Properties Updated" );
				serialized.flush();
				if( debug )
					System.out.println( "propertiesFile [" + file.getName() + "] serialized" );
			}
			catch( IOException asdf )
			{
				throw asdf;
			}
			finally
			{
				if( serialized!=null )
				{
					try
					{
						serialized.close();
					}
					catch( IOException asdf )
					{
						if( debug )
							System.out.println( "Unable to close propertiesFile [" + file.getName() + "]: " + asdf.getMessage() );
					}
				}
			}
		}
	} // END public void setProperty( String propertyName, String aString, boolean write )
} // END public class TLProperties extends Properties
