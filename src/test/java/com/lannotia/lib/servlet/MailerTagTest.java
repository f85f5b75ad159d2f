/*
 * Starts a mail catcher on a free port that stores each received message as an .eml file in the
 * temporary folder. It points mail.smtp.port at the catcher through a system property, then serves
 * the example web app with Jetty on a free port. Tests either request the page or drive the tag
 * directly. They then poll the folder for up to about ten seconds, since the mail file appears
 * after the request or tag call has returned.
 */
package com.lannotia.lib.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Scanner;

import mailertag.MailerTagExample;
import org.eclipse.jetty.server.Server;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import smtpcatcher.SmtpCatcher;

/** The example page in Jetty: MailerTag queues the mail, ThreadedMailer sends it to the mail catcher. */
public class MailerTagTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private SmtpCatcher catcher;
	private Server server;

	@Before
	public void start() throws Exception {
		catcher = new SmtpCatcher(0, folder.getRoot());
		catcher.start();
		// Set before the web app starts, so mail sent from the page or the tag goes to the
		// catcher's port. stop clears it so it does not leak into other tests.
		System.setProperty("mail.smtp.port", String.valueOf(catcher.getPort()));
		server = MailerTagExample.start(0, "examples/mailertag/webapp");
	}

	@After
	public void stop() throws Exception {
		server.stop();
		catcher.close();
		System.clearProperty("mail.smtp.port");
	}

	private HttpURLConnection request(String query) throws Exception {
		return (HttpURLConnection) new URL(server.getURI() + "mail.jsp?" + query).openConnection();
	}

	private static String read(InputStream in) {
		// The \A delimiter matches only at the start of input, so next() returns the whole stream
		// as one token.
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}

	@Test
	public void pageSendsOneMailToTheSmtpServer() throws Exception {
		HttpURLConnection page = request("to=alice@example.org&from=bob@example.org&reply=carol@example.org&subject=Tea&body=At+five");
		assertEquals("Queued one mail to alice@example.org", read(page.getInputStream()).trim());
		File[] mails = {};
		// Tries up to 100 times, 100 ms apart, stopping once an .eml file exists. The sleep sits
		// in the update clause, so it follows every listing.
		for (int i = 0; i < 100 && mails.length == 0; i++, Thread.sleep(100))
			mails = folder.getRoot().listFiles((dir, name) -> name.endsWith(".eml"));
		assertEquals(1, mails.length);
		// ISO-8859-1 maps every byte to one char, so decoding cannot fail and the header search
		// sees the raw text.
		String mail = new String(Files.readAllBytes(mails[0].toPath()), "ISO-8859-1");
		for (String line : new String[] { "X-Envelope-To: alice@example.org", "To: alice@example.org", "From: bob@example.org",
				"Reply-To: carol@example.org", "Subject: Tea" })
			assertTrue(line, mail.contains(line + "\r\n"));
		// A blank CRLF line must separate the headers from the body, and the body must end in
		// CRLF.
		assertTrue(mail.endsWith("\r\n\r\nAt five\r\n"));
	}

	@Test
	public void missingRecipientFailsThePage() throws Exception {
		HttpURLConnection page = request("from=bob@example.org&subject=Tea&body=At+five");
		// Without a to parameter the page fails with status 500. Its error stream carries the
		// AddressException text.
		assertEquals(500, page.getResponseCode());
		assertTrue(read(page.getErrorStream()).contains("javax.mail.internet.AddressException: No address given"));
	}

	@Test
	public void bodyAttributeOnAnEmptyTagSendsTheMail() throws Exception {
		// Drives the tag outside a JSP. With the body given as an attribute, doStartTag and
		// doEndTag alone must queue the mail, sent to localhost on the catcher's port.
		MailerTag tag = new MailerTag();
		tag.setTo("alice@example.org");
		tag.setFrom("bob@example.org");
		tag.setHost("localhost");
		tag.setSubject("Tea");
		tag.setBody("At five");
		tag.doStartTag();
		tag.doEndTag();
		File[] mails = {};
		for (int i = 0; i < 100 && mails.length == 0; i++, Thread.sleep(100))
			mails = folder.getRoot().listFiles((dir, name) -> name.endsWith(".eml"));
		assertEquals(1, mails.length);
		assertTrue(new String(Files.readAllBytes(mails[0].toPath()), "ISO-8859-1").endsWith("\r\n\r\nAt five\r\n"));
	}
}
