package com.lannotia.lib.util;

/**	NameValueParser
 *
 *	<br><br>
 */
public final class NameValueParser
{
	/**	Returns the value in this name=value pair.
	 */
	public static final String getValue( String nameValuePair )
	{
		int begin = 0;
		// The split happens at the first '=', so "a=b=c" gives the value "b=c". "a=" gives ""
		// rather than null.
		begin = nameValuePair.indexOf( "=" );
		if( begin ==-1 )
			return null;
		return nameValuePair.substring( begin + 1 );
	} // END public static final String getValue( String nameValuePair )



	public static final String getValue( String nameValuePair, String defaultValueParam )
	{
		int begin = 0;
		begin = nameValuePair.indexOf( "=" );
		// The default applies only when there is no '=', not when the value is empty.
		if( begin ==-1 )
			return defaultValueParam;
		return nameValuePair.substring( begin + 1 );
	} // END public static final String getValue( String nameValuePair, String defaultValueParam )



	/**	Returns the name in this name=value pair.
	 */
	public static final String getName( String nameValuePair )
	{
		int end = 0;
		end = nameValuePair.indexOf( "=" );
		// With no '=', the whole string is the name.
		if( end ==-1 )
			return nameValuePair;
		return nameValuePair.substring( 0, end );
	} // END public static final String getName( String nameValuePair )





	public static void main( String args[] )
	{
		String nameValuePair = "foobert=wherefore art thou?";
		System.out.println( " name: [" + NameValueParser.getName( nameValuePair ) + "]" );
		System.out.println( "value: [" + NameValueParser.getValue( nameValuePair ) + "]" );
	}
} // END public final class NameValueParser extends Object
