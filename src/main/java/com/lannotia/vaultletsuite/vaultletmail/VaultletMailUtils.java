/*
 * Static helpers for VaultletMailData messages and address-book entries. The header parsers pull a
 * mime type, charset or attachment name out of Content-Type style strings. getWorkingCharset
 * combines extractCharset and extractParamValue and falls back to the platform default;
 * VaultletMailSigner and the name and subject codecs rely on it. Subjects and personal names are
 * Base64 wrapped in a form that depends on the message version. The debug and verbose flags are
 * static and shared by every caller; they only switch console tracing.
 */
package com.lannotia.vaultletsuite.vaultletmail;

import com.lannotia.lib.io.IOUtil;
import com.lannotia.lib.util.NameValueParser;
import com.lannotia.vaultletsuite.VaultletSuiteUtils;
import com.lannotia.vaultletsuite.ejb.interfaces.VaultletMailData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.TreeSet;
import java.util.Vector;

import org.bouncycastle.util.encoders.Base64;

@SuppressWarnings({"unchecked" })
public class VaultletMailUtils {
	private static final String lineSep = System.getProperty( "line.separator", "\n" );
	
	// Returned by extractAttachmentName when no usable name is present and the mime type is not a
	// text or message type.
	private static String defaultAttachmentName = "no.attachment.name.found";
	private static boolean debug	= false;
	private static boolean verbose	= false;
	
	private VaultletMailUtils() {
	}
	
	public static boolean isTextPlain( VaultletMailData vletMail ) {
		// Matches anywhere in the lowercased header, so "Text/Plain; charset=x" counts, and a null
		// content type throws.
		String lcaseContentType = vletMail.getContentType().toLowerCase();
		
		if( lcaseContentType.indexOf( "text/plain" ) >= 0 ) {
			return true;
		}
		
		return false;
	}
	
	// Unlike isTextPlain, the contentType is not lowercased, so "Application/PDF" gives false.
	public static boolean isPdf( String contentType ) {
		if( contentType.indexOf( "application/pdf" ) >= 0 ) {
			return true;
		}
		
		return false;
	}
	
	public static String getMimeContentType(AttachmentFile attachment, Properties mimeTypesDotProperties) {
		StringBuffer contentType = null;
		String ext = IOUtil.getFileExtension( attachment.getAttachmentName() );
		
		// Extensions missing from the properties map get "unknown/octet-stream" as the base type
		// before the name and empty charset parameters are appended.
		contentType = new StringBuffer( mimeTypesDotProperties.getProperty( ext, "unknown/octet-stream" ));
		
		// we want:
		//
		//	image/jpeg; name="aColouredImage.jpg"; charset="";
		//  text/plain; name="aLogFile.txt"; charset="";
		//
		contentType.append( "; name=" ).append( "\"" ).append( attachment.getAttachmentName() ).append( "\"" ).append( "; charset=" ).append( "\"" ).append( "\"" ).append( ";" );
		
		return contentType.toString();
	}
	
	public static String getDomainPart( String emailAddress ) {
		int at = emailAddress.indexOf( '@' );
		
		if( at != -1 ) {
			return emailAddress.substring( at );
		}
		
		return "";
	}
	
	public static String extractAttachmentName( String contentTypeHeader ) {
		// The search is case-insensitive and takes the first "name=", which can also fall inside a
		// longer parameter such as "filename=".
		int nameIndex = contentTypeHeader.toLowerCase().indexOf( "name=" );
		
		if( nameIndex >= 0 ) {
			boolean hasQuotes = contentTypeHeader.toLowerCase().indexOf( "name=\"" ) >= 0 ? true : false;
			
			if( hasQuotes ) {
				// The quoted name runs from just after the opening quote to the next quote; with
				// no closing quote nothing is returned here and the mime type fallback applies.
				int nquote = contentTypeHeader.indexOf( '"', nameIndex + "name=\"".length() );
				
				if( nquote >= 0 ) {
					String attachmentName = contentTypeHeader.substring( nameIndex + "name=\"".length(), nquote );
					
					// A literal "null" name, in any case, is treated as missing, so the code falls
					// through to the generic name.
					if( !attachmentName.equalsIgnoreCase( "null" )) {
						return VaultletSuiteUtils.toSafeFileName( attachmentName );
					}
				}
			}
			else {
				int space = contentTypeHeader.indexOf( ' ', nameIndex + "name=".length() );
				int semi = contentTypeHeader.indexOf( ';', nameIndex + "name=".length() );
				
				if( space >= 0 && semi >= 0 ) {
					// The name ends at whichever delimiter comes first, so in "text/plain;
					// name=log.txt; charset=x" the ';' just after "log.txt" wins over the later
					// space.
					int firstdelim = Math.min( space, semi );
					String attachmentName = contentTypeHeader.substring( nameIndex + "name=".length(), firstdelim );
					
					if( !attachmentName.equalsIgnoreCase( "null" )) {
						return VaultletSuiteUtils.toSafeFileName( attachmentName );
					}
				}
				else if( space == -1 && semi == -1 ) {
					/*
					 * Neither a space nor a semicolon follows the file name, so the
					 * name runs to the end of the header.
					 */
					String attachmentName = contentTypeHeader.substring( nameIndex + "name=".length() );
					
					if( !attachmentName.equalsIgnoreCase( "null" )) {
						return VaultletSuiteUtils.toSafeFileName( attachmentName );
					}
				}
				else if( space >= 0 ) {
					String attachmentName = contentTypeHeader.substring( nameIndex + "name=".length(), space );
					
					if( !attachmentName.equalsIgnoreCase( "null" )) {
						return VaultletSuiteUtils.toSafeFileName( attachmentName );
					}
				}
				else if( semi >= 0 ) {
					String attachmentName = contentTypeHeader.substring( nameIndex + "name=".length(), semi );
					
					if( !attachmentName.equalsIgnoreCase( "null" )) {
						return VaultletSuiteUtils.toSafeFileName( attachmentName );
					}
				}
			}
		}
		
		// Reached when there is no name parameter or it was unusable. getMimeType keeps only the
		// text before the first ';', so the checks below test only the type itself.
		String mimeType = getMimeType( contentTypeHeader );
		
		/*
		 * No usable attachment name was found, so make up a generic one
		 * based on the mime type.
		 */
		if( mimeType.indexOf( "text/plain" ) >= 0 || mimeType.indexOf( "message/" ) >= 0 ) {
			return "attachment.txt";
		}
		else if( mimeType.indexOf( "text/html" ) >= 0 ) {
			return "attachment.html";
		}
		else if( mimeType.indexOf( "text/xml" ) >= 0 ) {
			return "attachment.xml";
		}
		else if( mimeType.indexOf( "text/" ) >= 0 ) {
			return "attachment.txt";
		}
		else {
			return defaultAttachmentName;
		}
	}

	/**
	 * <b>NOTE:</b> a valid mime type string can look something like this:
	 * <pre>
	 * application/msword ; name="FileName.FileExt" ;charset="us-ascii"; namet="FileName.FileExt"
	 * </pre>
	 * 
	 * So when we try to get the mime type part, or the charset part, or the attachment name part,
	 * we need to key in on specific delimiters.  This method is <b>NOT</b> guaranteed to return a
	 * valid mime type.  It is just a generic value extraction routine that pull out values from
	 * all sorts of text strings, based on assumptions about how those strings are formatted.
	 * 
	 * @param contentType - Possibly mime type flavored string
	 * @return Best guess at what was a mime type
	 */
	public static String getMimeType( String contentType ) {
		// Null or empty input yields "unknown/octet-stream"; otherwise everything before the first
		// ';' is returned, untrimmed.
		if( contentType == null || contentType.length() == 0 ) {
			return "unknown/octet-stream";
		}
		
		int semi = contentType.indexOf( ";" );
		
		if( semi != -1 ) {
			return contentType.substring( 0, semi );
		}
		
		return contentType;
	}

	/**
	 * <b>NOTE:</b> valid charset can look something like this:
	 * <pre>
	 * Content-Type: application/msword; name="2pg.doc"; charset=iso-8859-1; namet="iso-8859-1"
	 * </pre>
	 */
	public static String extractCharset( String contentType ) {
		if( contentType == null || contentType.length() == 0 ) {
			return "";
		}
		
		final String charsetTag = "charset=";
		final int delimiterLen = charsetTag.length();
		// The search is case-sensitive, so "Charset=" is not found and "" is returned.
		final int valueBegin = contentType.indexOf( charsetTag );
		
		if( valueBegin == -1 ) {
			return "";
		}
		
		// A ';' ends the value first. Only if there is none is a '"' used, searched from one past
		// the tag so that an opening quote right after "charset=" is skipped. Failing both, the
		// value runs to the end of the string.
		int valueEndA = contentType.indexOf( ";", valueBegin + delimiterLen );
		int valueEndB = contentType.indexOf( '"', valueBegin + delimiterLen + 1 );
		int valueEnd = -1;
		
		valueEnd = valueEndA;
		
		if( valueEnd == -1 ) {
			valueEnd = valueEndB;
		}
		
		if( valueEnd == -1 ) {
			valueEnd = contentType.length();
		}
		
		if( valueEnd == -1 || valueEnd <= valueBegin ) {
			return "";
		}
		
		// The substring keeps the "charset=" prefix, and getWorkingCharset hands that whole pair
		// to extractParamValue.
		String charsetWithAdornments = contentType.substring( valueBegin, valueEnd );
		
		// Removes up to two quotes. For `text/plain; charset="utf-8"` the substring is
		// `charset="utf-8` and the result is `charset=utf-8`. For `charset="us-ascii"; x=y` both
		// quotes go, leaving `charset=us-ascii`.
		if( charsetWithAdornments.indexOf( '\"' ) != -1 ) {
			StringBuffer sb = new StringBuffer( charsetWithAdornments );
			
			int quoteOne = sb.indexOf( "\"" );
			sb.deleteCharAt( quoteOne );
			
			int quoteTwo = sb.indexOf( "\"", quoteOne - 1 );
			
			if( quoteTwo != -1 ) {
				sb.deleteCharAt( quoteTwo );
			}
			
			charsetWithAdornments = sb.toString().trim();
		}
		else {
			charsetWithAdornments = charsetWithAdornments.trim();
		}
		
		return charsetWithAdornments;
	}

	public static String extractParamValue( String lhsrhs ) {
		if( lhsrhs == null || lhsrhs.length() == 0 ) {
			return "";
		}
		
		final String value = NameValueParser.getValue( lhsrhs, "" );
		
		return value;
	}

	// Any unsupported result, including "" when the header has no charset, is replaced by
	// IOUtil.getDefaultCharset(). The same message therefore always yields a charset name the
	// signer and codecs can pass to the String and getBytes calls.
	public static String getWorkingCharset( VaultletMailData vletMail ) {
		String workingCharset	= null;
		
		String charset = VaultletMailUtils.extractCharset( vletMail.getContentType() );
		
		workingCharset = VaultletMailUtils.extractParamValue( charset );
		
		if( !IOUtil.isCharsetSupported( workingCharset )) {
			if( debug ) {
				System.out.println( "getWorkingCharset() falling back to default platform value ["
						             + IOUtil.getDefaultCharset() + "] for msgId ["
						             + vletMail.getId() + "]" );
			}

			workingCharset = IOUtil.getDefaultCharset();
		}
		
		return workingCharset;
	}
	
	public static String getLocalPart( String emailAddress ) {
		int at = emailAddress.indexOf( '@' );
		
		if( at != -1 ) {
			return emailAddress.substring( 0, at );
		}
		
		return "";
	}

	// A break is inserted before every character whose index is a multiple of lineLength, except
	// index 0. With lineLength 4, "ABCDEFGHIJ" becomes "ABCD", "EFGH", "IJ" joined by IOUtil.CRLF.
	// lineLength must be positive, because 0 throws ArithmeticException at the second character.
	public static String insertLineBreaks( String base64Content, int lineLength ) {		
		StringBuffer sb = new StringBuffer();
		
		int len = base64Content.length();
		
		for( int i = 0; i < len; i++ ) {
			if( i != 0 && i % lineLength == 0 ) {
				sb.append( IOUtil.CRLF );
			}
			
			sb.append( base64Content.charAt( i ));
		}
		
		return sb.toString();
	}
	
	// Reverses insertLineBreaks by dropping every line terminator BufferedReader recognises (\n,
	// \r or \r\n) and joining the lines directly.
	public static StringBuffer joinLines( String text ) throws IOException {
		StringBuffer sb = new StringBuffer( text.length() );
		
		StringReader sr = new StringReader( text );
		BufferedReader br = new BufferedReader( sr );
		
		String line = null;
		
		while ( ( line = br.readLine()) != null ) {
			sb.append( line );
		}
		
		return sb;
	}
	
	public static boolean isValidEmailAddress( String address ) {
		if( address == null || address.length() < 6 ) {
			if( debug ) {
				System.out.println( "address is NOT valid" + " [" + address + "] too SHORT" );
			}
			
			return false;
		}

		// The split must give exactly two pieces; String.split drops trailing empty pieces, so
		// "abc@" gives one piece and is rejected here.
		String[] ats = address.split( "@" );
		
		if( ats == null || ats.length != 2 ) {
			if( debug ) {
				System.out.println( "address is NOT valid" + " [" + address + "] too MANY or too FEW '@' chars" );
			}

			return false;
		}

		// Despite the name, this is the index of the first '@', which also equals the length of
		// the local part, capped at 64 just below.
		int lastAt = address.indexOf( '@' );
		
		if( lastAt <= 0 ) {
			if( debug ) {
				System.out.println( "address is NOT valid" + " [" + address + "]" + " MISSING 1 char account name before '@'" );
			}
			
			return false;
		}

		if( lastAt > 64 ) {
			if( debug ) {
				System.out.println( "address is NOT valid" + " [" + address + "]" + " USERNAME TOO LONG len"
						             + " [" + lastAt + "] > max"
						             + " [" + 64 + "]" );
			}
			
			return false;
		}
		
		int lastDot = address.lastIndexOf( '.' );
		
		// The last '.' must come at least two characters after the '@', so "a@.com" and "a@bcom"
		// are rejected. The total length must then stay within 254.
		if( lastDot != -1 && lastDot > ( lastAt + 1 )) {
			if( address.length() > 254 ) {
				if( debug ) {
					System.out.println( "address is NOT valid" + " [" + address + "]" + " " + 254 + " CHARS EXCEEDED" );
				}

				return false;
			}

			/*
			 * Only lowercase letters, digits and the characters @ . _ - are accepted.
			 */
			String lowCaseAddress = address.toLowerCase();
			
			for( int i = 0; i < lowCaseAddress.length(); i++ ) {
				char ch = lowCaseAddress.charAt( i );
				
				if(( ch >= 'a' && ch <= 'z' ) ||
				   ( ch >= '0' && ch <= '9' ) ||
				     ch == '@' ||
				     ch == '.' ||
				     ch == '_' ||
				     ch == '-' ) {
					continue;
				}
				else {
					if( debug ) {
						System.out.println( "addess  [" + lowCaseAddress + "]"
								             + " is NOT valid, it contains the following embedded illegal character [" + ch + "]" );
					}

					return false;
				}
			}

			if( debug ) {
				System.out.println( "addess  [" + lowCaseAddress + "] IS valid" );
			}
			
			return true;
		}
		else {
			if( debug ) {
				System.out.println( "address is NOT valid" + " [" + address + "]" + " BORKED DOMAIN NAME" );
			}

			return false;
		}
	}
	
	// Returns false only when scope control is off and the view limit, expiration and
	// self-destruct values are all zero or less; any one of them set counts as a restriction.
	public static boolean hasRestrictions( VaultletMailData vletMail ) {
		if(( !vletMail.getScopeControl() ) &&
		   ( vletMail.getMaxViews() <= 0 ) &&
		   ( vletMail.getExpirationMillis() <= 0 ) &&
		   ( vletMail.getSelfDestructMillis() <= 0 )) {
			return false;
		}
		else {
			return true;
		}
	}

	/**
	 * Different encodings are used based on version of the vaultletmail spec that we're currently using.
	 */
	public static String unwrapSubject( VaultletMailData vletMail ) {
		String workingCharset = null;
		String unwrapped = null;
		
		if( debug ) {
			System.out.println( "unwrapSubject() called..." );
		}
		
		if( vletMail == null ) {
			return "";
		}
		
		// getBytes().length is 0 only for an empty string, so this is an empty-subject test; such
		// subjects get the placeholder text.
		if(( vletMail.getSubject() == null ) || ( vletMail.getSubject().getBytes().length == 0 )) {
			return "No Subject Provided By Sender";
		}
		
		// Version 1 subjects are stored unencoded and returned as is.
		if( vletMail.getVersion() == 1 ) {
			return vletMail.getSubject();
		}
		
		workingCharset = getWorkingCharset( vletMail );;
		
		/*
		 * Version 2 subjects are decoded with the platform default charset,
		 * later versions with the working charset of the message.
		 */
		try {
			if( vletMail.getVersion() == 2 ) {
				byte[] base64SubjectBytes = vletMail.getSubject().getBytes();
					
				byte[] decodedSubjectBytes = Base64.decode( base64SubjectBytes );
				unwrapped = new String( decodedSubjectBytes );
			}
			else {
				byte[] base64SubjectBytes = vletMail.getSubject().getBytes( "UTF-8" );
				byte[] decodedSubjectBytes = null;
	
				decodedSubjectBytes = Base64.decode( base64SubjectBytes );
				unwrapped = new String( decodedSubjectBytes, workingCharset );
			}
		}
		catch( UnsupportedEncodingException x ) {
			if( debug ) {
				System.out.println( "UnsupportedEncodingException in VaultletMailUtils.unwrapSubject(), where there shouldn't be one!" );
			}
				
			unwrapped = "Unable To Decode Subject Line";
		}
		catch( IOException iox ) {
			if( debug ) {
				System.out.println( "Unable to Base64.decode( SUBJECT ) [" + iox.getMessage() + "]" );
			}
			
			unwrapped = "Unable To Decode Subject Line";
		}
		catch( Exception x ) {
			if( debug ) {
				System.out.println( "Generic exception decoding subject [" + x + "]" );
			}
			
			unwrapped = "Unable To Decode Subject Line";
		}
		
		return unwrapped;
	}
	
	// The setters always Base64 encode the names, while the getters decode only for version 3 and
	// later, so the message version must be set before the names are read back.
	public static void setToNames( VaultletMailData vletMail, String[] nameList, String workingCharset ) {
		String[] encoded = encodeNames( nameList, workingCharset );
		
		vletMail.setToNames( encoded );
	}
	
	public static String[] getToPersonalNames( VaultletMailData vletMail, String workingCharset ) {
		String[] rawed = null;
		
		if( vletMail.getVersion() >= 3 ) {
			String[] encoded = vletMail.getToNames();
			rawed = decodeNames( encoded, workingCharset );
		}
		else {
			rawed = vletMail.getToNames();
		}
		
		return rawed;
	}
	
	public static void setCcNames( VaultletMailData vletMail, String[] nameList, String workingCharset ) {
		String[] encoded = encodeNames( nameList, workingCharset );
		
		vletMail.setCcNames( encoded );
	}
	
	public static String[] getCcPersonalNames( VaultletMailData vletMail, String workingCharset ) {
		String[] rawed = null;
		
		if( vletMail.getVersion() >= 3 ) {
			String[] encoded = vletMail.getCcNames();
			rawed = decodeNames( encoded, workingCharset );			
		}
		else {
			rawed = vletMail.getCcNames();
		}
		
		return rawed;
	}
	
	public static void setBccNames( VaultletMailData vletMail, String[] nameList, String workingCharset ) {
		String[] encoded = encodeNames( nameList, workingCharset );
		
		vletMail.setBccNames( encoded );
	}
	
	public static String[] getBccPersonalNames( VaultletMailData vletMail, String workingCharset ) {
		String[] rawed = null;
		
		if( vletMail.getVersion() >= 3 ) {
			String[] encoded = vletMail.getBccNames();
			rawed = decodeNames( encoded, workingCharset );
		}
		else {
			rawed = vletMail.getBccNames();
		}
		
		return rawed;
	}
	
	public static void setFromNames( VaultletMailData vletMail, String[] nameList, String workingCharset ) {
		String[] encoded = encodeNames( nameList, workingCharset );
		
		vletMail.setFromNames( encoded );
	}
	
	public static String[] getFromNames( VaultletMailData vletMail, String workingCharset ) {
		String[] rawed = null;
		
		if( vletMail.getVersion() >= 3 ) {
			String[] encoded = vletMail.getFromNames();
			rawed = decodeNames( encoded, workingCharset );
		}
		else {
			rawed = vletMail.getFromNames();
		}
		
		return rawed;
	}
	
	private static String[] encodeNames( String[] nameList, String workingCharset ) {
		String[] encoded = null;
				
		// Null or empty input gives an empty array, and null entries become "". If the charset is
		// unsupported the loop stops and the remaining slots stay null.
		if(( nameList == null ) || ( nameList.length == 0 )) {
			return new String[0];
		}
		
		encoded = new String [nameList.length];
		
		try {
			for( int i = 0; i < nameList.length; i++ ) {
				if( nameList[i] != null ) {
					encoded[i] = new String( Base64.encode( nameList[i].getBytes( workingCharset )), "UTF-8" );
				}
				else {
					encoded[i] = "";
				}
			}
		}
		catch( UnsupportedEncodingException x ) {
			;
		}
		
		return encoded;
	}
	
	private static String[] decodeNames( String[] nameList, String workingCharset ) {
		String[] decoded = null;
				
		// Null or empty input gives an empty array, and null or "" entries decode to "". On an
		// unsupported charset the remaining slots stay null.
		if(( nameList == null ) || ( nameList.length == 0 )) {
			return new String[0];
		}
		
		decoded = new String [nameList.length];
		
		try {
			for( int i = 0; i < nameList.length; i++ ) {
				if(( nameList[i] != null ) && ( !nameList[i].equals( "" ))) {
					decoded[i] = new String( Base64.decode( nameList[i].getBytes( "UTF-8" )), workingCharset );
				}
				else {
					decoded[i] = "";
				}
			}
		}
		catch( UnsupportedEncodingException x ) {
			;
		}
		
		return decoded;
	}
	
	public static String[] getSystemRecipientAddresses( String domain, ABEntry[] toEntries, ABEntry[] ccEntries, ABEntry[] bccEntries ) {
		// All three arrays must be non-null, since their lengths are read before any check.
		int len = toEntries.length + ccEntries.length + bccEntries.length;
		
		if( len == 0 ) {
			return new String[0];
		}
		
		Vector addressVector = new Vector( len );
		
		for( int i = 0; i < toEntries.length; i++ ) {
			// This is a plain suffix test on the whole address. Matches are collected in to, cc,
			// bcc order and duplicates are kept.
			if( toEntries[i].getEmailAddress().endsWith( domain ) ) {
				addressVector.add( toEntries[i].getEmailAddress() );
			}
		}
		
		for( int i = 0; i < ccEntries.length; i++ ) {
			if( ccEntries[i].getEmailAddress().endsWith( domain ) ) {
				addressVector.add( ccEntries[i].getEmailAddress() );
			}
		}
		
		for( int i = 0; i < bccEntries.length; i++ ) {
			if( bccEntries[i].getEmailAddress().endsWith( domain ) ) {
				addressVector.add( bccEntries[i].getEmailAddress() );
			}
		}
		
		if( debug ) {
			for( int i = 0; i < addressVector.size(); i++ ) {
				System.out.println( "systemRecipients[" + i + "]" + " [" + addressVector.get( i ) + "]" );
			}
		}
		
		String[] systemRecipients = new String[addressVector.size()];
		
		systemRecipients = (String[])addressVector.toArray( systemRecipients );
				
		return systemRecipients;
	}
	
	// Same selection as getSystemRecipientAddresses, but it returns the entries themselves rather
	// than their addresses.
	public static ABEntry[] getSystemRecipientEntries( String domain, ABEntry[] toEntries, ABEntry[] ccEntries, ABEntry[] bccEntries ) {
		int len = toEntries.length + ccEntries.length + bccEntries.length;
		
		if( len == 0 ) {
			return new ABEntry[0];
		}
		
		Vector abEntryVector = new Vector( len );
		
		for( int i = 0; i < toEntries.length; i++ ) {
			if( toEntries[i].getEmailAddress().endsWith( domain )) {
				abEntryVector.add( toEntries[i] );
			}
		}
		
		for( int i = 0; i < ccEntries.length; i++ ) {
			if( ccEntries[i].getEmailAddress().endsWith( domain )) {
				abEntryVector.add( ccEntries[i] );
			}
		}
		
		for( int i = 0; i < bccEntries.length; i++ ) {
			if( bccEntries[i].getEmailAddress().endsWith( domain )) {
				abEntryVector.add( bccEntries[i] );
			}
		}
		
		if( debug ) {
			for( int i = 0; i < abEntryVector.size(); i++ ) {
				System.out.println( "getSystemRecipientABEntries[" + i + "]" + " [" + abEntryVector.get( i ) + "]" );
			}
		}
		
		ABEntry[] systemRecipientEntries = new ABEntry[abEntryVector.size()];
		
		systemRecipientEntries = (ABEntry[])abEntryVector.toArray( systemRecipientEntries );		
		return systemRecipientEntries;
	}
	
	// The exact complement of getSystemRecipientEntries: for the same inputs, every entry appears
	// in exactly one of the two results.
	public static ABEntry[] getExternalRecipientEntries( String domain, ABEntry[] toEntries, ABEntry[] ccEntries, ABEntry[] bccEntries ) {
		int len = toEntries.length + ccEntries.length + bccEntries.length;
		
		if( len == 0 ) {
			return new ABEntry[0];
		}
		
		Vector abEntryVector = new Vector( len );
		
		for( int i = 0; i < toEntries.length; i++ ) {
			if( !toEntries[i].getEmailAddress().endsWith( domain )) {
				abEntryVector.add( toEntries[i] );
			}
		}
		
		for( int i = 0; i < ccEntries.length; i++ ) {
			if( !ccEntries[i].getEmailAddress().endsWith( domain )) {
				abEntryVector.add( ccEntries[i] );
			}
		}
		
		for( int i = 0; i < bccEntries.length; i++ ) {
			if( !bccEntries[i].getEmailAddress().endsWith( domain )) {
				abEntryVector.add( bccEntries[i] );
			}
		}
		
		if( debug ) {
			for( int i = 0; i < abEntryVector.size(); i++ ) {
				System.out.println( "getExternalRecipientABEntries[" + i + "]" + " [" + abEntryVector.get( i ) + "]" );
			}
		}
		
		ABEntry[] externalRecipientEntries = new ABEntry[abEntryVector.size()];		
		externalRecipientEntries = (ABEntry[])abEntryVector.toArray( externalRecipientEntries );
		
		return externalRecipientEntries;
	}
	
	// Both this method and getEmailAddresses keep the input order, so names[i] and
	// emailAddresses[i] describe the same entry.
	public static String[] getNames( ABEntry[] abEntries ) {
		if( abEntries == null || abEntries.length == 0 ) {
			return new String[0];
		}
		
		String[] names = new String[abEntries.length];
		
		for( int i = 0; i < abEntries.length; i++ ) {
			names[i] = abEntries[i].getName();
		}
		
		return names;
	}
	
	public static String[] getEmailAddresses( ABEntry[] abEntries  ) {
		if( abEntries == null || abEntries.length == 0 ) {
			return new String[0];
		}
		
		String[] emailAddresses = new String[abEntries.length];
		
		for( int i = 0; i < abEntries.length; i++ ) {
			emailAddresses[i] = abEntries[i].getEmailAddress();
		}
		
		return emailAddresses;
	}

	// Lists of size 0 or 1 are returned as the same instance, while longer ones come back as a new
	// list. Elements must be mutually Comparable for the TreeSet, which also drops duplicates, so
	// [b, a, b] becomes [a, b]. A null list gives a new empty list.
	public static ArrayList sortList( ArrayList unsortedList ) {
		if( debug && verbose ) {
			System.out.println( "sort() called..." );
		}
		
		if( unsortedList == null ) {
			if( debug && verbose ) {
				System.out.println( "sort() called... BAILING, unsortedList == NULL!" );
			}

			return new ArrayList(0);
		}
		
		if( unsortedList.size() <= 1 ) {
			if( debug && verbose ) {
				System.out.println( "sort() called... BAILING, as there's no need to sort" + " [" + unsortedList.size() + "]" + " elements!" );
			}

			return unsortedList;
		}		
		
		TreeSet treeSet = new TreeSet( unsortedList );
		
		if( debug && verbose ) {
			System.out.println( "calling castTreeSetToArrayList(), w/ treeSet.size() [" + treeSet.size() + "]" );
		}

		ArrayList retval = toArrayList( treeSet );
		
		return retval;
	}
	
	public static ArrayList toArrayList( TreeSet treeSet ) {
		ArrayList resultsList = null;
		
		if( debug && verbose ) {
			System.out.println( "castTreeSetToArrayList() called, w/ treeSet.size() [" + treeSet.size() + "]" );
		}
		
		Object[] unsortedObjects;
		Object[] sortedObjects;
		
		unsortedObjects	= new Object [treeSet.size()];
		
		if( debug && verbose ) {
			System.out.println( "sortedObjects[].length [" + unsortedObjects.length + "]" );
		}

		// The array is sized to the set, so toArray fills it in the TreeSet's ascending order, and
		// that order carries into the list.
		sortedObjects = treeSet.toArray( unsortedObjects );
		
		resultsList = new ArrayList( sortedObjects.length );
			
		for( int i = 0; i < sortedObjects.length; i++ ) {
			resultsList.add( sortedObjects[i] );
		}
		
		if( debug && verbose ) {
			System.out.println( "returning sortedObjectsList, w/ size() [" + resultsList.size() + "]" );
		}
		
		return resultsList;
	}
	
	/**
	 * True when the record has type 0, status 100 or 101, and its recipient
	 * equals the given sender signon name (ignoring case).
	 */
	public static boolean matchesSender( VaultletMailMetaData2 metaData, String senderSignonName ) {
		if(( metaData.getTypeId() == 0 ) &&
		   (( metaData.getStatusId() == 100 ) || ( metaData.getStatusId() == 101 )) &&
		   ( metaData.getRecipient().equalsIgnoreCase( senderSignonName ))) {
			return true;
		}
		
		return false;
	}

	/**
	 * True when the record has type 2 and its recipient equals the given
	 * recipient signon name (ignoring case).
	 */
	public static boolean matchesRecipient( VaultletMailMetaData2 metaData, String recipientSignonName ) {
		if(( metaData.getTypeId() == 2 ) &&
		   ( metaData.getRecipient().equalsIgnoreCase( recipientSignonName ))) {
			return true;
		}
		
		return false;
	}
	
	// True only for type id 5.
	public static boolean isTypeFive( VaultletMailMetaData2 metaData ) {
		if( metaData.getTypeId() == 5 ) {
			return true;
		}
		
		return false;
	}
	
	// Static, so the flag applies to every caller in the process; VaultletMailSigner sets it
	// before each sign or verify.
	public static void setDebug( boolean d ) {
		debug = d;
	}
	
	public static void setVerbose( boolean v ) {
		verbose = v;
	}	
}
