package com.lannotia.lib.util;

import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 *	Mail.java
 *
 *	One plain-text mail, sent by sendMail() through the SMTP server on its host. The address
 *	setters throw an AddressException when they are given no address or a malformed one. The
 *	session's other settings (such as mail.smtp.port) default to the system properties.
 *	<br><br>
 */
public class Mail
{
	private InternetAddress[] to = null;
	private InternetAddress from = null;
	private InternetAddress[] reply = null;
	private String host = null;
	private String subject = null;
	private String body = null;

	public Mail()
	{}

	public void setTo( String to ) throws AddressException { this.to = parse( to ); }

	public void setFrom( String from ) throws AddressException { this.from = parse( from )[0]; }

	public void setReply( String reply ) throws AddressException { this.reply = parse( reply ); }

	public void setHost( String host ) { this.host = host; }

	public void setSubject( String subject ) { this.subject = subject; }

	public void setBody( String body ) { this.body = body; }

	public void sendMail() throws MessagingException
	{
		Properties props = new Properties( System.getProperties() );
		if( host != null )
			props.setProperty( "mail.smtp.host", host );
		MimeMessage message = new MimeMessage( Session.getInstance( props ) );
		message.setFrom( from );
		message.setRecipients( Message.RecipientType.TO, to );
		if( reply != null )
			message.setReplyTo( reply );
		message.setSubject( subject );
		message.setText( body );
		message.setSentDate( new Date() );
		Transport.send( message );
	}

	private static InternetAddress[] parse( String addresses ) throws AddressException
	{
		InternetAddress[] parsed = InternetAddress.parse( addresses == null ? "" : addresses, true );
		if( parsed.length == 0 )
			throw new AddressException( "No address given", addresses );
		return parsed;
	}
} // END public class Mail
