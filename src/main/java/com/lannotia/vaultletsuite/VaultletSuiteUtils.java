package com.lannotia.vaultletsuite;

import com.lannotia.lib.exceptions.MaximumInputExceededException;
import com.lannotia.lib.io.IOUtil;
import com.lannotia.vaultletsuite.exceptions.ValidatePathException;
import com.lannotia.vaultletsuite.passwordvalet.PasswordValet;
import com.lannotia.vaultletsuite.passwordvalet.PasswordValetSerializer;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Date;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * General utilities for VaultletSuite applications are found here.
 */
public class VaultletSuiteUtils {
	/**
	 * Gates only the System.out diagnostics in this class; it is off until setVerbose(true) is
	 * called.
	 */
	private static boolean verbose = false;

	/**
	 * Loads the "VSUtilsBundle" resource bundle when the class is initialized.
	 */
	static {
		// The bundle must be on the classpath: if getBundle throws MissingResourceException here,
		// class initialization fails and every later use of this class throws.
		ResourceBundle.getBundle ( "VSUtilsBundle" );
	}

	/**
	 * Set whether console messages are printed or not.
	 */
	public static void setVerbose ( boolean v ) {
		verbose = v;
	}

	/**
	 * Calculate the typical desired size for a window.
	 */
	public static Dimension getWindowSize () {
		// Integer division halves the width, so 3840x1080 becomes 1920x1080 while 1920x1080 is
		// returned unchanged.
		Dimension ss = Toolkit.getDefaultToolkit().getScreenSize();

		// Assume no single screen is wider than twice its height; a wider size is
		// treated as two screens side by side, and only half the width is used.
		if ( ss.width > 2 * ss.height ) return new Dimension ( ( ss.width / 2 ), ss.height );

		return ss;
	}

	/**
	 * Given text, in performing a query of, say, WEB pages, some text needs to be translated
	 * into text that's friendly to html http query translations 
	 * @param queryTxt text to translate for use in http query string
	 * @return entered text minus all non-alpha-numerics except spaces, plus "+"s instead of spaces
	 */
	public static String toQueryText ( String queryTxt ) {
		// Non-ASCII letters and digits pass through unencoded, only ' ' becomes '+', and tabs and
		// punctuation are dropped, so "a b&c" gives "a+bc".
		StringBuffer buf = new StringBuffer ( queryTxt.length() );

		for ( int i = 0; i < queryTxt.length(); i++ ) {
			if ( Character.isLetterOrDigit ( queryTxt.charAt( i ) ) ) {
				buf.append ( queryTxt.charAt( i ) );
			} else 
				if ( queryTxt.charAt( i ) == ' ' ) {
					buf.append ( "+" );
				}
		}

		return buf.toString();
	}

	/**
	 * Password valets, keys, ... get spawned with file names according to the name of the
	 * PasswordValet, say ... this method cleans that up to retain only alnum characters, 
	 * '_', '-' and '.' (and turns spaces to '-'), turning them to lowercase, to avoid filesystem errors
	 *
	 * @param fullName String form the name of a PasswordValet, possibly with any special 
	 *        characters [any of which is ignored if found]
	 * @return the same name with only lowercase letters, digits, '_', '-' and '.'; 
	 *         "default-name" if nothing is left
	 */
	public static String toSafeFileName ( String fullName ) {
		char ch = ' ';

		// Character.isLetterOrDigit also accepts non-ASCII letters, so "My Valet #1" gives
		// "my-valet-1" and accented letters are kept in lowercase.
		StringBuffer buf = new StringBuffer ( fullName.length() );

		for ( int i = 0; i < fullName.length(); i++ ) {
			ch = fullName.charAt( i );
			if ( Character.isLetterOrDigit ( ch ) ) {
				buf.append ( Character.toLowerCase( ch ) );
			} else if ( ch == ' ' ) {
				buf.append ( '-' );
			} else if ( ch == '_' ) {
				buf.append ( ch );
			} else if ( ch == '-' ) {
				buf.append ( ch );
			} else if ( ch == '.' ) {
				buf.append ( ch );
			} 
		}

		// An empty name, or one made only of dropped characters such as "#!", falls back to
		// "default-name".
		if ( buf.length() == 0 ) return "default-name";

		return buf.toString();
	}

	/**
	 * Save PasswordValet out to file in XML.
	 *
	 * @param pv PasswordValet to save; its local storage url is updated to the new file name
	 * @param valetBaseFileName base prefix of file name leading up to the creation and 
	 *        modification time stamps
	 * @param startDir pre-made directory in which the valet file is saved
	 * @param extention including period, ext of file
	 */
	public static void saveValetFile ( 
		PasswordValet pv, 
		String valetBaseFileName, 
		String startDir,
		String extention
		) throws IOException {
		// The file name embeds both timestamps, so startDir "/d", base "work", creation 1000,
		// modification 2000 and ext ".pv" give "/d/work-id-1000-2000.pv". A new modification time
		// therefore means a new name.
		StringBuffer sb = new StringBuffer ( 64 );
		sb.append ( startDir );
		sb.append ( File.separator );
		sb.append ( valetBaseFileName );
		sb.append ( "-id-" );
		sb.append ( pv.getCreationMillis() );
		sb.append ( "-" );
		sb.append ( pv.getModificationMillis() );
		sb.append ( extention );
		String newLocalStorageUrl = sb.toString();

		// If the valet's previous file exists under another name, move it to the new name
		String previousLocalStorageUrl = pv.getLocalStorageURL();
		File previousFile = new File ( previousLocalStorageUrl );

		// Renaming keeps a single file per valet as its modification time changes; when no
		// previous file exists, the new name is simply written.
		if ( previousFile.exists() && ! newLocalStorageUrl.equals( previousLocalStorageUrl ) ) {
			File newFile = new File ( newLocalStorageUrl );
			boolean moveSucceeded = previousFile.renameTo ( newFile );
			if ( ! moveSucceeded ) {
				// Keep writing to the previous file when it can't be renamed
				if ( verbose ) System.out.println 
						( "Unable to rename this file to its new name [" + newFile + "]" );
				// Falling back to the old path makes the write below overwrite the old file rather
				// than leave a second copy.
				newLocalStorageUrl = previousLocalStorageUrl;
			}
		} else {
			if ( verbose ) System.out.println ( "newLocalStorageUrl.equals( previousLocalStorageUrl ), OR oldFile doesn't exist.  No matter, there's no need to update it" );
		}

		// This must come before the document is built so that the "local-storage-url" element
		// records the path actually written.
		pv.setLocalStorageURL ( newLocalStorageUrl );

		File localPasswordValetFile = new File ( newLocalStorageUrl );
		PasswordValet p = pv;

		// Write PasswordValet to XML document; text children use type 128, element children type 4
		org.kxml.kdom.Document doc = new org.kxml.kdom.Document();

			org.kxml.kdom.Element valet = new org.kxml.kdom.Element();
			valet.setName ( "password-valet" );
			
				org.kxml.kdom.Element isDataBase64Enc = new org.kxml.kdom.Element();
				isDataBase64Enc.setName ( "base64-encoded" );
				isDataBase64Enc.addChild ( 128, "true" );
				valet.addChild ( 4, isDataBase64Enc );

				org.kxml.kdom.Element methodName = new org.kxml.kdom.Element();
				methodName.setName ( "name" );
				methodName.addChild ( 128, p.getEncodedName() );
				valet.addChild ( 4, methodName );


				org.kxml.kdom.Element methodId = new org.kxml.kdom.Element();
				methodId.setName ( "id" );
				methodId.addChild ( 128, "" + p.getId() );
				valet.addChild ( 4, methodId );


				org.kxml.kdom.Element userId = new org.kxml.kdom.Element();
				userId.setName ( "user-id" );
				userId.addChild ( 128, "" + p.getUserId() );
				valet.addChild ( 4, userId );


				org.kxml.kdom.Element keypairId = new org.kxml.kdom.Element();
				keypairId.setName ( "keypair-id" );
				keypairId.addChild ( 128, "" + p.getKeyPairId() );
				valet.addChild ( 4, keypairId );


				org.kxml.kdom.Element methodDesc = new org.kxml.kdom.Element();
				methodDesc.setName ( "description" );
				methodDesc.addChild ( 128, p.getEncodedDescription() );
				valet.addChild ( 4, methodDesc );


				org.kxml.kdom.Element content = new org.kxml.kdom.Element();
				content.setName ( "content" );
				content.addChild ( 128, p.getContent() );
				valet.addChild ( 4, content );


				org.kxml.kdom.Element scope = new org.kxml.kdom.Element();
				scope.setName ( "scope" );
				scope.addChild ( 128, "" + p.getScope() );
				valet.addChild ( 4, scope );


				org.kxml.kdom.Element format = new org.kxml.kdom.Element();
				format.setName ( "format" );
				format.addChild ( 128, "" + p.getFormat() );
				valet.addChild ( 4, format );


				org.kxml.kdom.Element target = new org.kxml.kdom.Element();
				target.setName ( "target" );
				target.addChild ( 128, "" + p.getTarget() );
				valet.addChild ( 4, target );


				org.kxml.kdom.Element encryptionMethod = new org.kxml.kdom.Element();
				encryptionMethod.setName ( "encryption-method" );
				encryptionMethod.addChild ( 128, "" + p.getEncryptionMethod() );
				valet.addChild ( 4, encryptionMethod );


				org.kxml.kdom.Element hits = new org.kxml.kdom.Element();
				hits.setName ( "hits" );
				hits.addChild ( 128, "" + p.getHits() );
				valet.addChild ( 4, hits );


				org.kxml.kdom.Element creationMillis = new org.kxml.kdom.Element();
				creationMillis.setName ( "creation-millis" );
				creationMillis.addChild ( 128, "" + p.getCreationMillis() );
				valet.addChild ( 4, creationMillis );


				org.kxml.kdom.Element lastModificationMillis = new org.kxml.kdom.Element();
				lastModificationMillis.setName ( "last-modification-millis" );
				lastModificationMillis.addChild ( 128, "" +p.getModificationMillis() );
				valet.addChild ( 4, lastModificationMillis );


				org.kxml.kdom.Element lastAccessMillis = new org.kxml.kdom.Element();
				lastAccessMillis.setName ( "last-access-millis" );
				lastAccessMillis.addChild ( 128, "" + p.getLastAccessMillis() );
				valet.addChild ( 4, lastAccessMillis );


				org.kxml.kdom.Element pvLocalStorageURL = new org.kxml.kdom.Element();
				pvLocalStorageURL.setName ( "local-storage-url" );
				pvLocalStorageURL.addChild ( 128, p.getLocalStorageURL() );
				valet.addChild ( 4, pvLocalStorageURL );

			doc.addChild ( 4, valet );

		// Now, write to local file
		StringWriter strWriter = new StringWriter();
		doc.write  ( new org.kxml.io.XmlWriter ( strWriter ) );
		File localPasswordValetDir = localPasswordValetFile;
		// getBytes() encodes with the platform default charset.
		IOUtil.writeBytesToFile ( localPasswordValetDir, strWriter.toString().getBytes(), true );
	}

	/**
	 * Read in any PasswordValet files found in the directory startDir, whose name ends with 
	 * the given extension.
	 *
	 * @param startDir pre-made directory to search for PasswordValet files
	 * @param extension including period, ext of file
	 * @throws IOException thrown when reading in file or parsing XML
	 */
	public static PasswordValet [] loadValetFiles ( 
		String startDir,
		String extension
		) throws IOException { 
		if ( verbose ) System.out.println ( "loadLocalPasswordValetFiles() called..." );

		// If there are no stored files, there are no stored PasswordValets
		File tmpDir = new File ( startDir );
		File [] tmpFiles = tmpDir.listFiles ();
		// The count-then-fill passes below size valetFiles exactly to the files ending with
		// extension.
		if ( tmpFiles.length == 0 ) return new PasswordValet [ 0 ];

		int count = 0;

		for ( int i = 0; i < tmpFiles.length; i++ ) {
			if ( tmpFiles[ i ].getName().endsWith ( extension ) ) 
				count++;
		}

		if ( count == 0 ) return new PasswordValet [ 0 ];

		File [] valetFiles = new File[ count ];
		int valetFileCntr = 0;
		for ( int i = 0; i < tmpFiles.length; i++ ) {
			if ( tmpFiles[ i ].getName().endsWith ( extension ) ) 
				valetFiles[ valetFileCntr++ ] = tmpFiles[ i ];
		}

		// There are files, now load them
		PasswordValet [] pvs = new PasswordValet [ valetFiles.length ];

		// Every valet loaded in one call gets the same last-access time.
		long currMillis = System.currentTimeMillis();

		// Loop through each file and parse the PasswordValet, XML
		for ( int i = 0; i < pvs.length; i++ ) {

			java.io.FileReader fRdr = new FileReader ( valetFiles[ i ] );
			java.io.BufferedReader bufRdr = new BufferedReader ( fRdr );
			String nextStr;
			StringBuffer buf = new StringBuffer();
			while ( ( nextStr = bufRdr.readLine() ) != null ) buf.append ( nextStr );

			try {
				String document = buf.toString();
				org.kxml.parser.XmlParser parser = new org.kxml.parser.XmlParser ( new StringReader ( document ) );
				org.kxml.kdom.Document kDoc = new org.kxml.kdom.Document();
				kDoc.parse ( parser );
				// A MaximumInputExceededException from any file aborts the whole load, and valets
				// already parsed are not returned.
				pvs[ i ] = PasswordValetSerializer.fromDocument ( kDoc );
				pvs[ i ].setLastAccessMillis ( currMillis );
				// The stored local-storage-url is replaced by the file's actual absolute path, so
				// a moved or copied file still points at itself.
				pvs[ i ].setLocalStorageURL ( valetFiles[ i ].getAbsolutePath() );
				if ( verbose ) System.out.println ( "valetFiles[ i ].getLocalStorageURL(): " + pvs[ i ].getLocalStorageURL() );
			} catch ( MaximumInputExceededException mEx ) {
				// Catch this and re-throw as plain ole IOException
				throw new IOException ( mEx.getMessage() );
			} finally { 
				try {
					bufRdr.close();
				} catch ( Exception ex1 ) {
					if ( verbose ) System.out.println ( "Unable to close bufferedReader: " + ex1.getMessage() );
				}

				try {
					// Closing bufRdr already closes fRdr; this second close is a harmless repeat.
					fRdr.close();
				} catch ( Exception ex2 ) {
					if ( verbose ) System.out.println ( "Unable to close fileReader: " + ex2.getMessage() );
				}
			}
		}

		return pvs;
	}

	/**
	 * Return whether a file exists.
	 */
	public static boolean fileExists ( String s ) {
		return ( new File ( s ) ).exists();
	}

	/**
	 * Return the directory where data files for a data model are located, creating it
	 * if necessary.
	 *
	 * @param suiteName - appended to the VaultletSuite home directory path
	 * @param subDirectoryName - appended directly after suiteName
	 * @return String naming the path to the directory containing these data 
	 * files.  This does not include the name of a particular file, just the parent 
	 * directory
	 *
	 * @throws ValidatePathException - if the directory doesn't exist and can't be created
	 */
	public static String getUserDataPath ( 
		String suiteName, 
		String subDirectoryName 
		) 
		throws IOException 
		, ValidatePathException {
		// No separator goes between suiteName and subDirectoryName. With subDirectoryName "" the
		// result is "<suite home>/vaultletmail" for suiteName "vaultletmail", so a caller wanting
		// a nested directory must start subDirectoryName with a separator.
		StringBuffer buf = new StringBuffer ( VaultletSuiteUtils.getSuiteHomeDirectory() );
		buf.append ( File.separator );
			buf.append ( suiteName );
			buf.append ( subDirectoryName );
			VaultletSuiteUtils.ensureDirectory ( buf );

		return buf.toString();
	}

	/**
	 * Return the home directory for the VaultletSuite, that is under the current user's
	 * home directory. 
	 *
	 * @throws ValidatePathException in the case that the home directory doesn't exist and
	 *         can't be created for some reason (disk's full, permissions aren't ok, ...)
	 * @returns String home directory for vaultletsuite under the user's home
	 */
	public static String getSuiteHomeDirectory () 
		throws IOException 
		, ValidatePathException {
		StringBuffer vaultletSuiteDirStr = new StringBuffer ( System.getProperty ( "user.home" ) );
		vaultletSuiteDirStr.append ( File.separator );
			vaultletSuiteDirStr.append ( VaultletSuiteVars.suiteDirName );
			VaultletSuiteUtils.ensureDirectory ( vaultletSuiteDirStr );

		return vaultletSuiteDirStr.toString();
	}

	/**
	 *  This verifies whether name passes the test of having only letters, digits,
	 *  '.' and '-' in the name, and being no more than 32 characters long.
	 * 
	 *  @param name String to check for validity
	 *  
	 *  @return true if the given name is non-empty, at most 32 characters long and has only
	 *          letters, digits, '.' and '-' in it
	 */
	public static boolean isValidName ( String name ) {

		// The limit counts chars, so 32 is the maximum and 33 fails.
		if ( name == null || name.length() == 0 || name.length() > 32 ) return false;

		// Lowercasing first means uppercase ASCII letters are accepted. Underscore and non-ASCII
		// letters are rejected, so some toSafeFileName output does not pass here.
		name = name.toLowerCase();

		char nameChar;

		for ( int i = 0; i < name.length(); i++ ) {
			nameChar = name.charAt( i );
			if ( ( nameChar < 'a' || nameChar > 'z' )
				&& ( nameChar < '0' || nameChar > '9' )
				&& nameChar != '.' && nameChar != '-' ) return false;
		}

		return true;
	}

	/**
	 * This is the file name for the given key file, but without the 
	 * absolute path to tell the user where the file is, only its name.
	 * 
	 * @param basicName is the underlying name for the file, not including 
	 *        things like "-keyId-" and file extension
	 * @param keyId is the id of the key whose file name this gets 
	 *
	 */
	public static String buildKeyFileName ( 
		String basicName, 
		long keyId ) {
		// basicName "work" and keyId 42 give "work-keyId-42.vskey".
		StringBuffer s = new StringBuffer ( basicName );
		s.append ( "-keyId-" );
		s.append ( keyId );
		s.append ( ".vskey" );
		return s.toString();
	}

	/**
	 * This is the absolute path and name of the key file.
	 * 
	 * @param keyFileDir absolute path of file without the key file name
	 * @param basicName is the underlying name for the file, not including 
	 *        things like "-keyId-" and file extension
	 * @param keyId is the id of the key whose file name this gets 
	 *
	 */
	public static String buildKeyFilePath ( 
		String keyFileDir, 
		String basicName, 
		long keyId ) {
		StringBuffer s = new StringBuffer ( keyFileDir );
		s.append ( File.separator );
			s.append ( buildKeyFileName ( basicName, keyId ) );
		return s.toString();
	}

	/**
	 * Read in startup settings from the properties file held under the user's home directory;
	 * if the file doesn't exist, a new VSProperties is created with its creation date set.
	 *
	 * @param suiteName provides the name for the VaultletSuite's application of the given 
	 *        name
	 * @param subDirectoryName 
	 *
	 * @return VSProperties used by app
	 *
	 * @throws IOException should properties file be unreadable, and additionally, if an 
	 *          attempt to create a user's properties directory fails 
	 */
	public static VSProperties loadSuiteProperties ( 
		String suiteName, 
		String subDirectoryName
		) throws IOException
			   , ValidatePathException {
		// Ensure that there is a user home dir for the suite
		File appExpUserHomeDir = new File ( VaultletSuiteUtils.getUserDataPath( suiteName, subDirectoryName ) );
		if ( ! appExpUserHomeDir.exists() ) {
			boolean propsDirsCreated = appExpUserHomeDir.mkdirs();
			if ( verbose ) System.out.println ( "No home dir found, propsDirsCreated [" + propsDirsCreated + "]" );
			if ( ! propsDirsCreated ) {
				throw new IOException ( "VaultletSuite user's home directory is not writable, unable to create startup properties" );
			}
		}

		// The file is named after the suite, e.g. suiteName "vaultletmail" gives
		// "vaultletmail-vaultletsuite.properties".
		File vaultletSuitePropertiesFile = new File (
			VaultletSuiteUtils.getUserDataPath ( suiteName, subDirectoryName )
			+ File.separator
			+ suiteName //appName, say "vaultletmail"
			+ "-vaultletsuite.properties" );

		if ( verbose ) System.out.println ( "vaultletSuitePropertiesFile.getAbsolutePath() [" + vaultletSuitePropertiesFile.getAbsolutePath() + "]" );
		if ( vaultletSuitePropertiesFile.exists() ) {
			VSProperties propsToLoad = new VSProperties ( vaultletSuitePropertiesFile );

			FileInputStream fInStm = new FileInputStream ( vaultletSuitePropertiesFile );
			// The finally block closes the stream whether or not load throws; a failed close is
			// only logged.
			try {
				propsToLoad.load ( fInStm );
			} catch ( IOException iOEx1 ) {
				throw iOEx1;
			} finally {
				try {
					fInStm.close();
				} catch ( IOException ioEx ) {
					if ( verbose ) System.out.println ( "Unable to close " + vaultletSuitePropertiesFile + ": " + ioEx.getMessage() );
				}
			}

			return propsToLoad;
		} else {
			// The properties file doesn't exist, make one
			VSProperties tmpVsProps = new VSProperties ( vaultletSuitePropertiesFile );

			// Only a new file gets date.created, set to the current epoch millis.
			tmpVsProps.setAndSave ( "date.created", "" + new Date().getTime(), true );

			return tmpVsProps;
		}
	}

	/**
	 * Make sure a given directory exists, creating it if necessary.
	 *
	 * @throws ValidatePathException if the directory doesn't exist and can't be created
	 */
	public static void ensureDirectory ( StringBuffer dir ) throws java.io.IOException 
		, ValidatePathException {
		File dirTarg = new File ( dir.toString() ); 
		// An existing path passes even when it is a regular file rather than a directory.
		if ( ! dirTarg.exists() ) {
			boolean dirsCreated = dirTarg.mkdirs();
			// another thread may have made it meanwhile: the local mail loaders start together
			if ( ! dirsCreated && ! dirTarg.isDirectory() ) {
				throw new ValidatePathException ( dir.toString() );
			}
		}
	}


	/**
	 * For a given size, return a scaled-down value: small sizes unchanged, medium sizes
	 * divided by 10, large sizes divided by 20, anything else 250000.
	 */
	public static int scaleSize ( long size ) {
		// Smallest case first ...
		if ( size <= 10240 ) {
			// Sizes up to 10240, including zero and negatives, come back unchanged.
			return (int)size;
		} else 
				if ( size > 10240 && size < 250000 ) {
			// Medium size next
			return (int)( size / 10 );
		} else
		if ( size > 250000 && size < 5000000 ) {
			// Large size next
			return (int)( size / 20 );
		} else {
			// This also catches exactly 250000 and anything from 5000000 up. For example, 10241
			// gives 1024, 249999 gives 24999, 250001 gives 12500, 4999999 gives 249999, and 250000
			// or 5000000 give 250000.
			return 250000;
		}
	}

	/**
	 * This merely checks whether certain known urls are indeed 'https' based, when 
	 * they should
	 *
	 * @param p Properties to verify for using secure urls
	 *
	 */
	public static boolean hasSecureServiceUrls ( Properties p ) {
		// Blank urls are not checked
		String param = p.getProperty ( "userMgrServiceUrl", "" );
		if ( param.length() > 0 && param.indexOf( "https://" ) != 0 ) return false;

		param = p.getProperty ( "vaultletSuiteServiceUrl", "" );
		if ( param.length() > 0 && param.indexOf( "https://" ) != 0 ) return false;
		param = p.getProperty ( "passwordValetServiceUrl", "" );
		if ( param.length() > 0 && param.indexOf( "https://" ) != 0 ) return false;
		param = p.getProperty ( "vaultletMailServiceUrl", "" );
		if ( param.length() > 0 && param.indexOf( "https://" ) != 0 ) return false;

		return true;
	}


	/**
	 * This returns the file extension, including the period, in lowercase.
	 * For example: "something.something2" returns ".something2"; a name without
	 * a period is returned unchanged.
	 *
	 * @param fileName pass in any file name, wholly qualified with leading path or without
	 */
	public static String getFileExtension ( String fileName ) {
		String extension = "";

		// The last period may lie in a directory, so "dir.v1/file" gives ".v1/file", while a name
		// ending in "." gives ".".
		int i = fileName.lastIndexOf(".");
		if ( i != -1 ) {
			extension = fileName.toLowerCase().substring( i );
		} else return fileName;

		return extension;
	}


	/**
	 * Returns the position of the last ".nc" in the file name given, otherwise -1.
	 *
	 */
	public static int findNcExtension ( String fileName ) {
		// This is case-sensitive and not anchored at the end, so "a.ncx" gives 1.
		int offset = fileName.lastIndexOf(".nc");

		return offset;
	}


	/**
	 * This method goes through the file name given and returns the position of the period
	 * of the extension ".vf4", ".vf3", ".vf2", or ".vfiler", looked for in that order and
	 * ignoring case.
	 * 
	 * @param fileName name of file from which search for extension 
	 *
	 * @return position of period in name, otherwise -1 if not found
	 */
	public static int findVfExtension ( String fileName ) {
		// Look for ".vf4" first, then ".vf3", then ".vf2", then ".vfiler"
		int offset = fileName.toLowerCase().lastIndexOf ( ".vf4".toLowerCase() );
		// Order beats position: "x.vf4.vf2" gives 1, the ".vf4", even though ".vf2" comes later.
		// Matches need not end the name, unlike isVfFile.
		if ( offset == -1 ) {
			// Let's look for ".vf3"
			offset = fileName.toLowerCase().lastIndexOf ( ".vf3".toLowerCase() );
			if ( offset == -1 ) {
				offset = fileName.toLowerCase().lastIndexOf ( ".vf2".toLowerCase() );
				if ( offset == -1 ) {
					offset = fileName.toLowerCase().lastIndexOf ( ".vfiler".toLowerCase() );
				}
			}
		}

		return offset;
	}

	/**
	 * Return true if the file name ends with ".vf4", ".vf3", ".vf2" or ".vfiler", ignoring case.
	 * 
	 * @param fileNm is the name of a file 
	 *
	 */
	public static boolean isVfFile ( String fileNm ) {
		if (
			fileNm.toLowerCase().endsWith ( ".vf4".toLowerCase() ) 
			|| fileNm.toLowerCase().endsWith ( ".vf3".toLowerCase() )
			|| fileNm.toLowerCase().endsWith ( ".vf2".toLowerCase() )
			|| fileNm.toLowerCase().endsWith ( ".vfiler".toLowerCase() )
			) return true;
			return false;
	}

	/**
	 * @param minmaxNm - name from which to get the number of rows for iterating to build the msg
	 *
	 */
	public static String buildLocalizedText (
		String minmaxNm, 
		String namePrfx, 
		java.util.ResourceBundle bndl,
		String defaultValue 
		) {
			return VaultletSuiteUtils.buildLocalizedText (
				minmaxNm, 
				namePrfx, 
				bndl,
				defaultValue,
				0 // DON'T start offset @ 1, because named arrays start at 0
			);
	}

	/**
	 * This returns a localized String built from the resource <b>bundle</b> given 
	 *
	 * @param minMaxName - name from which to get the number of rows for iterating to build the msg
	 *
	 */
	public static String buildLocalizedText (
		String minMaxName, 
		String localizedNameStub, 
		java.util.ResourceBundle bundle,
		String defaultValue,
		int startOffset 
	) {
		// minMaxName must exist in the bundle and hold an integer, or getString or parseInt
		// throws.
		int numRows = Integer.parseInt ( 
			bundle.getString ( minMaxName ) 
		);
		StringBuffer htmlBuf = new StringBuffer ( ( numRows * 128 ) );
		htmlBuf.append ( defaultValue );

		boolean useHtml = false;
		String rowBuff = "";
		// Keys run from stub+startOffset for numRows entries, so stub "msg.row", numRows 3 and
		// offset 0 read msg.row0 to msg.row2.
		for ( int i = startOffset; i < numRows + startOffset; i++ ) {
			try {
				rowBuff = bundle.getString ( localizedNameStub + i );
				if ( verbose ) System.out.println ( "[" + localizedNameStub + "][" + i + "] [" + rowBuff + "]" );
			} catch ( java.util.MissingResourceException mrEx ) {
				if ( verbose ) System.out.println ( "localizedNameStub" + i + " DOES NOT exist in bundle [" + bundle.toString() + "]" );
				// A missing row adds nothing, but in HTML mode it still gets a "&nbsp;".
				rowBuff = "";
			}

			// Just incase we don't get back anything
			if ( rowBuff == null ) rowBuff = "";
			rowBuff = rowBuff.trim();

			htmlBuf.append ( rowBuff );

			// On the first row, if the default value or the row starts with "<html", it's HTML
			if ( i == startOffset && ( defaultValue.toLowerCase( java.util.Locale.ENGLISH ).startsWith( "<html" ) || rowBuff.toLowerCase ( java.util.Locale.ENGLISH ).startsWith ( "<html" ) ) ) {
				// HTML is decided only on the first row, and once on it stays on for all later
				// rows.
				useHtml = true;
			}

			// If HTML output, add a non-breaking space unless the row ends with a break
			if ( useHtml && ! rowBuff.endsWith ( "<br>" )
			) {
				htmlBuf.append ( "&nbsp;" );
			}
		}
		// The closing tags depend only on defaultValue, not on a first row starting with "<html".
		if ( defaultValue.toLowerCase( java.util.Locale.ENGLISH ).startsWith( "<html" ) ) htmlBuf.append ( "</p></html>" );
		return htmlBuf.toString();
	}


	/**
	 * Static methods only; no instances.
	 */
	private VaultletSuiteUtils () {}

	/**
	 * Returns the text URL-encoded as UTF-8, for the query strings built from user names.
	 */
	public static String urlEncode ( String text ) {
		try {
			return java.net.URLEncoder.encode ( text, "UTF-8" );
		} catch ( java.io.UnsupportedEncodingException e ) {
			throw new IllegalStateException ( e );
		}
	}
}
