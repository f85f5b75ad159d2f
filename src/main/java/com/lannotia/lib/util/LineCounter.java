/*
 * Recursively walks a directory tree and sums the line counts of files whose names end with one of
 * the given suffixes. beginCount recurses into subdirectories and calls countLinesInFile for each
 * matching file. main runs it over every command-line path with a fixed suffix list and prints a
 * total per root and a grand total. The static debug flag only adds console output.
 */
package com.lannotia.lib.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**	LineCounter
 *
 *	<br><br>
 */
public class LineCounter
{
	static boolean debug = false;

	private LineCounter() {}


	/**	setDebug( boolean )
	 *
	 *	<br><br>
	 */
	public static void setDebug( boolean d ) { debug = d; }



	/**	beginCount()
	 *
	 *	<br><br>
	 */
	public static int beginCount( File root, String[] judgedTypes )
	throws IOException
	{
		int count = 0;
		int tempCount = 0;
		File[] allFiles = root.listFiles();
		// listFiles returns null when root is not a directory or cannot be read, so such a root
		// contributes 0 instead of failing.
		if( allFiles==null )
			return count;
		for( int i=0 ; i<allFiles.length ; ++i )
		{
			// A regular file whose name matches no suffix also fails the isDirectory test and
			// lands in the final branch, where it is only reported.
			if( allFiles[ i ].isFile()==true
			&&  isCountableFile( allFiles[ i ], judgedTypes )==true )
			{
				tempCount = countLinesInFile( allFiles[ i ] );
				count += tempCount;
				if( debug )
					System.out.println( "Lines in [" + allFiles[ i ] + "] [" + tempCount + "]" );
			}
			else if( allFiles[ i ].isDirectory()==true )
			{
				tempCount = beginCount( allFiles[ i ], judgedTypes );
				count += tempCount;
			}
			else
			{
				if( debug )
					System.out.println( "File [" + allFiles[ i ] + "] is NOT countable?" );
			}
		} // END for( int i=0 ; i<allFiles.length ; ++i )
		return count;
	} // END public static int beginCount()




	private static int countLinesInFile( File fileParam )
	throws IOException
	{
		int count = 0;
		BufferedReader r = new BufferedReader( new FileReader( fileParam ) );
		String line = null;
		// readLine also counts a last line that has no terminator; an empty file gives 0.
		while( (line=r.readLine())!=null )
		{
			++count;
		}
		r.close();
		return count;
	} // END private static int countLinesInFile( File fileParam )




	private static boolean isCountableFile( File file, String[] judgedTypes )
	{
		for( int i=0 ; i<judgedTypes.length ; ++i )
		{
			// Case-sensitive suffix test: "Foo.java" matches ".java" but "Foo.JAVA" does not.
			if( file.getName().endsWith( judgedTypes[ i ] ) )
				return true;
		}
		return false;
	} // END private static boolean isCountableFile( File file, String[] judgedTypes )




	public static void main( String args[] )
	{
		if( args.length==0 )
		{
			System.out.println( "Usage: FileCounter {path1 [path2] [path3] [...] }" );
			System.exit( -1 );
		}

		String judgedTypes[] = new String[] { ".java", ".xml", ".html", ".jsp", ".txt", ".properties", ".conf" };
		try
		{
			int subTotal = 0;
			int totalLines = 0;

			// Tracing is turned off for command-line runs; this local shadows the static field.
			boolean debug = false;
			LineCounter.setDebug( debug );
			for( int i=0 ; i<args.length ; ++i )
			{
				System.out.println( "counting lines in [" + args[ i ] + "]" );
			}
			File root;
			for( int i=0 ; i<args.length ; ++i )
			{
				root = new File( args[ i ] );
				// An IOException from any root ends the loop, so later roots are not counted and
				// no grand total is printed.
				subTotal = LineCounter.beginCount( root, judgedTypes );
				totalLines += subTotal;
				System.out.println( "Total lines [" + subTotal + "] in [" + args[ i ] + "]" );
			}
			System.out.println( "Total lines [" + totalLines + "] in all roots" );
		}
		catch( IOException asdf )
		{
			System.out.println( "IOException: " + asdf.getMessage() );
		}
	} // END public static void main( String args[] )
} // END public class LineCounter
