/*
 * Checked exception describing a remote fault. The constructor reads the type and msg tags from an
 * XML-like string through XMLEsque.getTagValue, and encodeSoapException builds exactly that string
 * form.
 */
package com.lannotia.lib.soap;

import com.lannotia.lib.xml.XMLEsque;

public class SoapException extends Exception
{
	String type;
	String msg;
	
	public SoapException( String pxml )
	{
		// Without a type tag the type becomes GenericSoapException; without a msg tag the whole
		// input string becomes the message.
		if( XMLEsque.getTagValue( "type", pxml )==null )
			type = "GenericSoapException";
		else
			type = XMLEsque.getTagValue( "type", pxml );
		if( XMLEsque.getTagValue( "msg", pxml )==null )
			msg = pxml;
		else
			msg = XMLEsque.getTagValue( "msg", pxml );
	}
	
	public String toString()
	{
		StringBuffer buffer = new StringBuffer( "SoapException of type [" );
		buffer.append( type );
		buffer.append( "] says [" );
		buffer.append( msg );
		buffer.append( "]" );
		return buffer.toString();
	}
	
	public String getMessage() { return msg; }
	
	public String getType() { return type; }
	
	/**	isType()
	 *	
	 *	<br><br>
	 *	Case-insensitive comparison against this exception's type; a blank type
	 *	or a null argument never matches.
	 */
	public boolean isType( String xmlTag )
	{
		if( type.length()==0 )
			return false;
		try
		{
			// Lower-casing both sides makes "Auth" equal "AUTH"; a null xmlTag throws here and the
			// catch returns false.
			if( type.toLowerCase().equals( xmlTag.toLowerCase() )==false )
				return false;
			return true;
		}
		catch( NullPointerException npe )
		{
			return false;
		}
	}
	
	public static String encodeSoapException( String type,  String msg )
	{
		// For ("Auth", "denied") this yields
		// <soap-exception><type>Auth</type><msg>denied</msg></soap-exception>, which the
		// constructor parses back into type and msg.
		StringBuffer faultBuffer = new StringBuffer( "<soap-exception><type>" );
		faultBuffer.append( type );
		faultBuffer.append( "</type><msg>" );
		faultBuffer.append( msg );
		faultBuffer.append( "</msg></soap-exception>" );
		return faultBuffer.toString();
	}
	
}
