/*
 * Opens a TLS connection with the JVM's default HTTPS socket factory, completes the handshake and
 * inspects the server's certificate chain. One method renders every certificate as HTML tables.
 * Another checks whether the first certificate's subject contains a given text and, optionally,
 * whether its hex signature matches. A third returns that subject. The static debug flag adds
 * console tracing, and for the HTML method it returns a stack trace instead of a short error text.
 */
package com.lannotia.lib.ssl;

import com.lannotia.lib.io.IOUtil;

import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**	SSLCertificateUtil
 */
public class SSLCertificateUtil
{
	private static boolean debug = false;
	
	public static void setDebug( boolean d ) { debug = d; }
	
	/**	generateSSLCertificateHTMLFormatting()
	 *	
	 *	<br><br>
	 *	Generate an HTML-formatted description of the server's certificate chain.
	 */
	public static String generateSSLCertificateHTMLFormatting( String hostname, int port, boolean includeCipherSuite )
	{
		StringBuffer certificateData = null;
		try
		{
			SSLSocketFactory factory = HttpsURLConnection.getDefaultSSLSocketFactory();
			// startHandshake forces the negotiation now, so a connection or trust failure surfaces
			// as an exception before any formatting starts.
			SSLSocket socket = (SSLSocket)factory.createSocket( hostname, port );
			
			socket.startHandshake();
			
			SSLSession session = socket.getSession();
			// Underscores become spaces for display, e.g. TLS_AES_128_GCM_SHA256 becomes TLS AES
			// 128 GCM SHA256.
			String cipherSuite = session.getCipherSuite().replace( '_', ' ' );
			X509Certificate[] x509Certs = (X509Certificate[])session.getPeerCertificates();
			
			// The socket is closed as soon as the session data has been read; the certificate
			// objects remain usable afterwards.
			socket.close();
			
			// The capacity is only a starting guess of 1 KB per certificate; the buffer grows as
			// needed.
			certificateData = new StringBuffer( 1024*x509Certs.length );
			for( int i=0 ; i<x509Certs.length ; ++i )
			{
				certificateData.append( "<table border='0'>" );
				certificateData.append( "<tr><td align='right' valign='top' width='25%'><b>Issued To</b></td><td valign='top'>" );
				certificateData.append( x509Certs[ i ].getSubjectDN().getName() );
				certificateData.append( "</td></tr>" );
				certificateData.append( "<tr><td align='right' valign='top' width='25%'><b>Issued By</b></td><td valign='top'>" );
				certificateData.append( x509Certs[ i ].getIssuerDN().getName() );
				certificateData.append( "</td></tr>" );
				certificateData.append( "<tr><td align='right' valign='top' width='25%'><b>Issue Date</b></td><td valign='top'>" );
				certificateData.append( x509Certs[ i ].getNotBefore() );
				certificateData.append( "</td></tr>" );
				certificateData.append( "<tr><td align='right' valign='top' width='25%'><b>Expiration Date</b></td><td valign='top'>" );
				certificateData.append( x509Certs[ i ].getNotAfter() );
				certificateData.append( "</td></tr>" );
				certificateData.append( "<tr><td align='right' valign='top' width='25%'><b>Serial Number</b></td><td valign='top'>" );
				// intValue keeps only the low 32 bits of the serial number, so at most eight hex
				// digits are shown, without leading zeros.
				certificateData.append( Integer.toHexString( x509Certs[ i ].getSerialNumber().intValue() ) );
				certificateData.append( "</td></tr>" );
				if( includeCipherSuite )
				{
					certificateData.append( "<tr><td align='right' width='25%'><b>Cipher Suite Used</b></td><td valign='top'>" );
					certificateData.append( cipherSuite );
					certificateData.append( "</td></tr>" );
				} // END if( includeCipherSuite )
				certificateData.append( "<tr><td align='right' valign='top' width='25%'><b>Certificate Signature Algorithm</b></td><td valign='top'>" );
				certificateData.append( x509Certs[ i ].getSigAlgName() );
				certificateData.append( "</td></tr>" );
				
				byte[] signature = x509Certs[ i ].getSignature();
				StringBuffer signatureBuffer = new StringBuffer( signature.length );
				int line = 0;
				for( int j=0 ; j<signature.length ; ++j )
				{
					// Integer.toHexString sign-extends negative bytes, so byte -1 gives "ffffffff"
					// and only the last two digits "ff" are kept; byte 5 gives "5" and is padded
					// to "05".
					String hexString = Integer.toHexString( signature[ j ] );
					if( hexString.length()==1 )
					{
						signatureBuffer.append( '0' );
						signatureBuffer.append( hexString );
					}
					else
						signatureBuffer.append( hexString.substring( hexString.length()-2 ) );
					// line counts the bytes in the current row: after every 16th byte a <br>
					// replaces the colon, so each row holds 16 pairs; the final byte is still
					// followed by a separator.
					if( line++ ==15 )
					{
						signatureBuffer.append( "<br>" );
						line = 0;
					}
					else
						signatureBuffer.append( ":" );
				}
				certificateData.append( "<tr><td align='right' valign='top' width='25%'><b>Certificate Signature</b></td><td valign='top'><pre>" );
				certificateData.append( signatureBuffer.toString() );
				certificateData.append( "</pre></td></tr>" );
				
				certificateData.append( "</table>" );
				
				// A rule goes between certificates only, never after the last one.
				if( x509Certs.length>1 
				&&  i!=x509Certs.length-1 )
					certificateData.append( "<hr>" );
			}
		}
		catch( Exception asdf )
		{
			if( debug )
				return com.lannotia.lib.io.IOUtil.getStackTrace( asdf );
			else
				return "Unable to display SSL certification for server " + hostname + ": " + asdf.getMessage();
		}
		// Reaching this point means no exception occurred, so certificateData has been set.
		return certificateData.toString();
	}
	
	/**	isFirstSslCertificateFromThisServerIssuedTo()
	 *	
	 *	<br><br>
	 *	Checks whether the subject of the server's first certificate contains 'issuedTo',
	 *	without checking the signature.
	 */
	public static boolean isFirstSslCertificateFromThisServerIssuedTo( String hostname, int port, String issuedTo ) 
	throws SSLException
	{
		if( debug )
			System.out.println( "isFirstSslCertificateFromThisServerIssuedTo( 3 ) called..." );
		// A null signature makes the four-argument form skip the signature comparison.
		return isFirstSslCertificateFromThisServerIssuedTo( hostname, port, issuedTo, null );
	}  // END public static boolean isFirstSslCertificateFromThisServerIssuedTo( String hostname, int port, String issuedTo ) 
	
	public static boolean isFirstSslCertificateFromThisServerIssuedTo( String hostname, int port, String issuedTo, String signature ) 
	throws SSLException
	{
		if( debug )
			System.out.println( "isFirstSslCertificateFromThisServerIssuedTo( 4 ) called..." );
		SSLSocket socket = null;
		try
		{
			SSLSocketFactory factory = HttpsURLConnection.getDefaultSSLSocketFactory();
			socket = (SSLSocket)factory.createSocket( hostname, port );
			
			socket.startHandshake();
			
			SSLSession session = socket.getSession();
			X509Certificate[] x509Certs = (X509Certificate[])session.getPeerCertificates();
			if( debug )
				System.out.println( "SSL certificate issued to [" + x509Certs[ 0 ].getSubjectDN().getName() + "]" );
			if( x509Certs[ 0 ].getSubjectDN().getName().indexOf( issuedTo )!=-1 )
			{
				if( debug )
					System.out.println( "Getting and checking signature match for \n[" + signature + "]..."  );
				byte[] sigBytes = x509Certs[ 0 ].getSignature();
				StringBuffer signatureBuffer = new StringBuffer( sigBytes.length );
				// Uses the same byte-to-hex conversion as the HTML method but with no separators,
				// so an expected signature must be one unbroken hex string; case is ignored when
				// comparing.
				for( int j=0 ; j<sigBytes.length ; ++j )
				{
					String hexString = Integer.toHexString( sigBytes[ j ] );
					if( hexString.length()==1 )
					{
						signatureBuffer.append( '0' );
						signatureBuffer.append( hexString );
					}
					else
						signatureBuffer.append( hexString.substring( hexString.length()-2 ) );
				}
				if( debug )
					System.out.println( "signatureBuffer \n[" + signatureBuffer.toString() + "]" );
				// A null or empty expected signature leaves the subject check as the only test.
				if( signature!=null 
				&&  signature.length()>0 )
				{
					if( signature.equalsIgnoreCase( signatureBuffer.toString() )==false )
					{
						if( debug )
							System.out.println( "Signatures don't match!" );
						return false;
					}
					else
					{
						if( debug )
							System.out.println( "Signatures match!" );
					}
				}
				if( debug )
					System.out.println( "We are conversing w/ the desired server [" + issuedTo + "]" );
				return true;
			}
			else
			{
				if( debug )
					System.out.println( "We are NOT conversing w/ the desired server!!!  Abandon ship!" );
				return false;
			}
		}
		catch( Exception asdf )
		{
			if( debug )
				asdf.printStackTrace();
			throw new SSLException( "Unable to verify SSL certificate: " + asdf.getMessage() );
		}
		finally
		{
			try
			{
				// socket is still null when createSocket failed; the resulting
				// NullPointerException is caught here, so the exception from the try block is the
				// one that propagates.
				socket.close();
			}
			catch( Exception asdf )
			{
				if( debug )
					System.out.println( "Unable to close socket [" + asdf.getMessage() + "]" );
			}
		}
	}
	
	/**	getIssuedToForFirstCertificate()
	 *	
	 *	<br><br>
	 *	Peer cert SHOULD be in position 0 of that zero-indexed array.
	 */
	public static String getIssuedToForFirstCertificate( String hostname, int port )
	throws SSLException
	{
		if( debug )
			System.out.println( "getIssuedTo() called..." );
		SSLSocket socket = null;
		try
		{
			SSLSocketFactory factory = HttpsURLConnection.getDefaultSSLSocketFactory();
			socket = (SSLSocket)factory.createSocket( hostname, port );
			socket.startHandshake();
			SSLSession session = socket.getSession();
			X509Certificate[] x509Certs = (X509Certificate[])session.getPeerCertificates();
			// Returns the subject DN of the peer's own certificate, which the session lists first.
			return x509Certs[ 0 ].getSubjectDN().getName();
		}
		catch( Exception asdf )
		{
			// The original exception type is lost; only its message survives in the SSLException.
			throw new SSLException( asdf.getMessage() );
		}
		finally
		{
			try
			{
				socket.close();
			}
			catch( Exception asdf )
			{
				if( debug )
					System.out.println( "Unable to close socket [" + asdf.getMessage() + "]" );
			}
		}
	}
	
	/**
	 * Private constructor, since all members are static.
	 */
	private SSLCertificateUtil() {}
	
	public static void main( String args[] ) {}
}
