package com.lannotia.lib.util;

/**	ClassUtil
 *	
 *	<br><br>
 *	This will still return true for a java.lang.UnsatisfiedLinkError
 *	if a class can't load a needed native-lib, but don't worry, one should be 
 *	sufficed by passing the class name to java.lang.Class.forName();  The 
 *	java.lang.UnsatisfiedLinkError will be thrown there.  
 */
public class ClassUtil
{
	/**	isClassAvailable()
	 *	
	 *	<br><br>
	 *	Returns true if the system class loader can load the named class.
	 */
	public static boolean isClassAvailable( String fqdn )
	{
		try
		{
			// Only Exceptions are caught, so errors such as NoClassDefFoundError still propagate.
			// loadClass does not initialize the class, so static initializers do not run.
			Class fooClass = ClassLoader.getSystemClassLoader().loadClass( fqdn );
			fooClass = null;
			return true;
		}
		catch( Exception asdf )
		{
			return false;
		}
	} // END public static boolean isClassAvailable( String fqdn )
	
	private ClassUtil() {}
	
} // END public class ClassUtil
