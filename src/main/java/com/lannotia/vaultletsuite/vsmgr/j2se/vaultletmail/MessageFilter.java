/*
 * Decides whether a stored mail message passes a filter on creation time, on address, or on both.
 * It works on either a message file or a metadata object. For a file, the creation time is read
 * from the leading digits of the name and the sender from a hex segment between plus signs. type
 * picks the test (0 all, 1 or 4 time range, 2 address, 3 both) and senderType picks sender,
 * recipients or either. Recipient tests load the whole message. matcher, mailData and the cached
 * encoded address are per-instance scratch state overwritten on each call.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import com.lannotia.lib.io.GzipUtil;
import com.lannotia.lib.io.IOUtil;
import com.lannotia.vaultletsuite.ejb.interfaces.VaultletMailData;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailMetaData2;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailSerializer;

import java.io.File;
import java.io.Serializable;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bouncycastle.util.encoders.Hex;

public class MessageFilter
implements Serializable
{
	/**
	 * Transient fields are left out of Java object serialization. When debug and verbose are both
	 * set, each decision prints a short trace token.
	 */
	private transient boolean debug=false;
	private transient boolean verbose=false;
	private transient int nodeId=0;
	/**
	 * Defaults to 4, which both filter methods treat like 1: a plain inclusive creation-time
	 * range.
	 */
	private int type=4;
	/**
	 * Both bounds are inclusive millisecond values and default to 0, so an unset range only admits
	 * a creation time of exactly 0.
	 */
	private long endMillis=0;
	private long startMillis=0;
	private String address="";
	/**
	 * Lazily built lowercase hex of the UTF-8 address, compared against the sender segment of file
	 * names; null means it must be rebuilt before use.
	 */
	private String encodedAddress=null;
	private int senderType=0;

	public MessageFilter()
	{
		type=4;
	}

	public MessageFilter( int type )
	{ this.type=type; }

	public void setDebug( boolean debug )
	{ this.debug=debug; }

	public void setVerbose( boolean verbose )
	{ this.verbose=verbose; }

	public void setNodeId( int nodeId )
	{ this.nodeId=nodeId; }

	public int getNodeId()
	{ return nodeId; }

	public void setType( int type )
	{ this.type=type; }

	public int getType()
	{ return type; }

	public void setEndMillis( long endMillis )
	{ this.endMillis=endMillis; }

	public long getEndMillis()
	{ return endMillis; }

	public void setStartMillis( long startMillis )
	{ this.startMillis=startMillis; }

	public long getStartMillis()
	{ return startMillis; }

	public void setAddress( String address )
	{
		this.address=address;
		// Drops the cached encoding so the next file check encodes the new address instead of
		// matching the old one.
		this.encodedAddress=null;
	}

	public String getAddress()
	{ return address; }

	public int getSenderType()
	{ return senderType; }

	public void setSenderType( int senderType )
	{ this.senderType=senderType; }

//SHOULD RETURN True if passes filter.
//senderType 0: match sender, 1: match recipients, 2: match sender or recipients.
	public final boolean fileMeetsFilterCriteria( File file )
	{
		// Checks run from cheap to costly. The date test only reads the name and returns early on
		// failure. The sender test is tried before the recipient test, which must read, unzip and
		// deserialize the whole file.
		if( type == 0 )
		{
			if( debug && verbose ) System.out.print( "[.]" );
			return true;
		}

		//date range only
		if( type==1 || type==4 )
		{
			if( debug && verbose ) System.out.print( "[0]" );
			return isCreationDateInRange( file );
		}

		//address only
		if( type==2 && senderType==0 )
		{
			if( debug && verbose ) System.out.print( "[0]" );
			return isSenderMatching( file );
		}
		else if( type==2 && senderType==1 )
		{
			if( debug && verbose ) System.out.print( "[$]" );
			return isAddressInFileRecipients( file );
		}
		else if( type==2 && senderType==2 )
		{
			if( debug && verbose ) System.out.print( "[0$]" );
			if( isSenderMatching( file ) ) return true;
			return isAddressInFileRecipients( file );
		}
		//date range and address
		else if( type==3 && senderType==0 )
		{
			if( debug && verbose ) System.out.print( "[00]" );
			if( ! isCreationDateInRange( file ) ) return false;
			return isSenderMatching( file );
		}
		else if( type==3 && senderType==1 )
		{
			if( debug && verbose ) System.out.print( "[0$]" );
			if( ! isCreationDateInRange( file ) ) return false;
			return isAddressInFileRecipients( file );
		}
		else if( type==3 && senderType==2 )
		{
			if( debug && verbose ) System.out.print( "[00$]" );
			if( ! isCreationDateInRange( file ) ) return false;
			if( isSenderMatching( file ) ) return true;
			return isAddressInFileRecipients( file );
		}
		else 
		{
			// Any other type, or type 2 or 3 with a senderType outside 0 to 2, rejects the file.
			System.out.println( "\nElse case in fileMeetsFilterCriteria.  SHOULDN'T BE HAPPENING!" );
			return false;
		}
	}

//SHOULD RETURN True if passes filter.
	public final boolean fileMeetsFilterCriteria( VaultletMailMetaData2 md )
	{
		// Same decision table as the File overload, but the date and sender come from the
		// metadata, and only the recipient checks load the full message data.
		if( type == 0 )
		{
			if( debug && verbose ) System.out.print( "[.]" );
			return true;
		}

		//date range only
		if( type==1 || type==4 )
		{
			if( debug && verbose ) System.out.print( "[0]" );
			// Example: with start 100 and end 200, creation times 100 and 200 pass but 201 does
			// not.
			if( md.getCreationMillis() >= startMillis && md.getCreationMillis() <= endMillis ) return true;
			else return false;
		}

		//address only
		if( type==2 && senderType==0 )
		{
			if( debug && verbose ) System.out.print( "[0]" );
			// Here the sender is compared by case-insensitive equality, unlike the prefix match on
			// hex segments of file names.
			return md.getSender().equalsIgnoreCase( address );
		}
		else if( type==2 && senderType==1 )
		{
			if( debug && verbose ) System.out.print( "[$]" );
			return isAddressInRecipients( md );
		}
		else if( type==2 && senderType==2 )
		{
			if( debug && verbose ) System.out.print( "[0$]" );
			if( md.getSender().equalsIgnoreCase( address ) ) return true;
			return isAddressInRecipients( md );
		}
		//date range and address
		else if( type==3 && senderType==0 )
		{
			if( debug && verbose ) System.out.print( "[00]" );
			if( !( md.getCreationMillis() >= startMillis && md.getCreationMillis() <= endMillis ) ) return false;
			return md.getSender().equalsIgnoreCase( address );
		}
		else if( type==3 && senderType==1 )
		{
			if( debug && verbose ) System.out.print( "[0$]" );
			if( !( md.getCreationMillis() >= startMillis && md.getCreationMillis() <= endMillis ) ) return false;
			return isAddressInRecipients( md );
		}
		else if( type==3 && senderType==2 )
		{
			if( debug && verbose ) System.out.print( "[00$]" );
			if( !( md.getCreationMillis() >= startMillis && md.getCreationMillis() <= endMillis ) ) return false;
			if( md.getSender().equalsIgnoreCase( address ) ) return true;
			return isAddressInRecipients( md );
		}
		else 
		{
			System.err.println( "\nMessageFilterException: Else case in fileMeetsFilterCriteria( metadata ).  SHOULDN'T BE HAPPENING!" );
			return false;
		}
	}

	/**
	 * Any failure while loading the data or comparing, including a null recipient array, is
	 * printed and counts as no match.
	 */
	private boolean isAddressInRecipients( VaultletMailMetaData2 md )
	{
		try
		{
			mailData=md.loadData();
			return containsAddress( mailData.getTos(), mailData.getCcs(), mailData.getBccs() );
		}catch( Exception e )
		{
			System.err.println( "\nMessageFilterException: Unable to verify if address is in recipient lists [" + e.getMessage() + "]" );
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Matches a leading digit run followed by a plus sign. Example: for the name 12345+x, end() is
	 * 6, so the text parsed is 12345.
	 */
	private static final Pattern creationDatePattern=Pattern.compile( "^\\d+\\+" );
	private transient Matcher matcher;

	private boolean isCreationDateInRange( File file )
	{
		matcher=creationDatePattern.matcher( file.getName() );

		if( matcher.find() )
		{
			// A digit run too long for a long makes parseLong throw, and nothing in this method
			// catches it.
			long creationDateMillis=Long.parseLong( file.getName().substring( 0, matcher.end()-1 ) );

			if( creationDateMillis >= startMillis && creationDateMillis <= endMillis ) return true;
			else return false;
		}
		else
		{
			if( debug ) System.out.println( "\nNON-FATAL-ERROR: Unable to find thisFile's creationDateMillis [" + file.getName() + "]" );
			// A name without a leading timestamp is let through rather than filtered out.
			return true;
		}
	}

	/**
	 * The reluctant quantifier takes the first plus-delimited run of 10 to 128 word characters.
	 */
	private static final Pattern senderPattern=Pattern.compile( "\\+\\w{10,128}?\\+" );

	private boolean isSenderMatching( File file )
	{
		if( encodedAddress == null )
		{
			try
			{
				// The address is lowercased before encoding so the result does not depend on its
				// case.
				encodedAddress=new String( Hex.encode( address.toLowerCase().getBytes( "UTF8" ) ), "UTF8" );
			}catch( Exception e )
			{
				if( debug ) System.out.println( "Unable to HEX encode sender address string [" + e.getMessage() + "]" );
				e.printStackTrace();
				// If encoding fails, a fixed string is used, so the sender test still runs rather
				// than failing.
				encodedAddress="qweruiop102354kweh01935lqro";
			}
		}

		String filename=file.getName();
		matcher=senderPattern.matcher( filename );
		if( matcher.find() )
		{
			String flatSender=filename.substring( matcher.start() + 1, matcher.end() - 1 ).toLowerCase();

			// Prefix test: the name may hold only the leading part of the encoded address, and any
			// segment that starts the encoding counts as a match.
			if( encodedAddress.toLowerCase().startsWith( flatSender ) ) return true;
			else return false;
		}
		else
		{
			if( debug ) System.out.println( "\nNON-FATAL-ERROR: Unable to find thisFile's sender [" + file.getName() + "]" );
			// A name without a sender segment is let through, as with a missing timestamp.
			return true;
		}
	}

	/**
	 * Message data from the last recipient check, overwritten on every call and only read right
	 * after it is assigned.
	 */
	private VaultletMailData mailData=null;
	private boolean isAddressInFileRecipients( File file )
	{
		try
		{
			// Reads the whole file, gunzips it and deserializes it. Any failure along the way is
			// printed and counts as no match.
			mailData=VaultletMailSerializer.deserialize( GzipUtil.unzip( IOUtil.readBytesFromFile( file ) ) );
			return containsAddress( mailData.getTos(), mailData.getCcs(), mailData.getBccs() );
		}catch( Exception e )
		{
			System.out.println( "\nUnable to verify if address is in recipient lists [" + file.getAbsolutePath() + "]" );
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Case-insensitive exact match over To, then Cc, then Bcc, stopping at the first hit. Empty
	 * arrays simply yield false.
	 */
	private boolean containsAddress( String[] tos, String[] ccs, String[] bccs )
	{
		for( int i=0; i<tos.length; i++ ) if( tos[i].equalsIgnoreCase( address ) ) return true;
		for( int i=0; i<ccs.length; i++ ) if( ccs[i].equalsIgnoreCase( address ) ) return true;
		for( int i=0; i<bccs.length; i++ ) if( bccs[i].equalsIgnoreCase( address ) ) return true;

		return false;
	}

	@Override
	public String toString()
	{
		// senderType and nodeId are not included in this text.
		StringBuffer sb=new StringBuffer();
		sb.append( "type [" );
		sb.append( type );
		sb.append( "] address [" );
		sb.append( address );
		sb.append( "] startDate [" );
		sb.append( new Date( startMillis ) );
		sb.append( "] endDate [" );
		sb.append( new Date( endMillis ) );
		sb.append( "]" );

		return sb.toString(); 
	}
}
