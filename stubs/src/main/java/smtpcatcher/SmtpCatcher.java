/*
 * Stand-in for an SMTP server, for com.lannotia.lib.util.Mail and the MailerTag example: a small mail
 * catcher that listens on 127.0.0.1 at the port it is given, accepts each mail (HELO/EHLO, MAIL,
 * RCPT, DATA, RSET, NOOP, QUIT) and writes it to a file in the folder it is given, the envelope's
 * sender and recipients first. It relays nothing.
 *
 * java -cp target/security.jar smtpcatcher.SmtpCatcher <port> <folder>
 */
package smtpcatcher;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs a mail-catching SMTP loop: run takes one loopback connection at a time and serves it to the
 * end in session before accepting the next, and save writes each mail to a .part file, with its
 * envelope as X-Envelope headers, then renames it to .eml. Unlike a full SMTP server it checks no
 * address and takes any sender and any recipient.
 */
public class SmtpCatcher extends Thread {

	private static final String CHARSET = "ISO-8859-1";

	private final ServerSocket server;
	private final File folder;
	private int count = 0;

	public SmtpCatcher(int port, File folder) throws IOException {

		this.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		this.folder = folder;
		folder.mkdirs();
		setDaemon(true);
	}

	public int getPort() {

		return server.getLocalPort();
	}

	public void close() throws IOException {

		server.close();
	}

	public void run() {

		while (!server.isClosed()) {

			try (Socket socket = server.accept()) {

				session(socket);

			} catch (IOException ex) {

				if (!server.isClosed()) {

					ex.printStackTrace();
				}
			}
		}
	}

	private void session(Socket socket) throws IOException {

		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), CHARSET));
		Writer out = new OutputStreamWriter(socket.getOutputStream(), CHARSET);
		String from = null;
		List<String> recipients = new ArrayList<String>();

		reply(out, "220 localhost SMTP mail catcher");

		for (String line; (line = in.readLine()) != null;) {

			String command = line.length() < 4 ? line.toUpperCase() : line.substring(0, 4).toUpperCase();

			if (command.equals("HELO") || command.equals("EHLO")) {

				reply(out, "250 localhost");

			} else if (command.equals("MAIL")) {

				from = argument(line);
				recipients.clear();
				reply(out, "250 OK");

			} else if (command.equals("RCPT")) {

				if (from == null) {

					reply(out, "503 MAIL first");
					continue;
				}
				recipients.add(argument(line));
				reply(out, "250 OK");

			} else if (command.equals("DATA")) {

				if (recipients.isEmpty()) {

					reply(out, "503 RCPT first");
					continue;
				}
				reply(out, "354 End data with <CR><LF>.<CR><LF>");
				StringBuilder message = new StringBuilder();

				while ((line = in.readLine()) != null && !line.equals(".")) {

					// a leading dot was doubled by the sender
					message.append(line.startsWith(".") ? line.substring(1) : line).append("\r\n");
				}
				File file = save(from, recipients, message);
				from = null;
				recipients.clear();
				reply(out, "250 OK " + file.getName());

			} else if (command.equals("RSET")) {

				from = null;
				recipients.clear();
				reply(out, "250 OK");

			} else if (command.equals("NOOP")) {

				reply(out, "250 OK");

			} else if (command.equals("QUIT")) {

				reply(out, "221 Bye");
				return;

			} else {

				reply(out, "502 Command not implemented");
			}
		}
	}

	/**
	 * Writes the mail under a temporary name first, so that a reader of the folder sees it whole.
	 */
	private synchronized File save(String from, List<String> recipients, StringBuilder message) throws IOException {

		String name = "mail-" + System.currentTimeMillis() + "-" + (++count);
		File part = new File(folder, name + ".part");
		File file = new File(folder, name + ".eml");
		StringBuilder envelope = new StringBuilder("X-Envelope-From: " + from + "\r\n");

		for (String recipient : recipients) {

			envelope.append("X-Envelope-To: ").append(recipient).append("\r\n");
		}

		try (OutputStream fileOut = new FileOutputStream(part)) {

			fileOut.write(envelope.append(message).toString().getBytes(CHARSET));
		}

		if (!part.renameTo(file)) {

			throw new IOException("cannot rename " + part);
		}
		System.out.println("SmtpCatcher: " + file);
		return file;
	}

	private static String argument(String line) {

		int start = line.indexOf('<');
		int end = line.lastIndexOf('>');

		return start >= 0 && end > start ? line.substring(start + 1, end) : line.substring(line.indexOf(':') + 1).trim();
	}

	private static void reply(Writer out, String line) throws IOException {

		out.write(line + "\r\n");
		out.flush();
	}

	public static void main(String[] args) throws Exception {

		SmtpCatcher catcher = new SmtpCatcher(Integer.parseInt(args[0]), new File(args[1]));

		System.out.println("SmtpCatcher listening on 127.0.0.1:" + catcher.getPort() + ", writing to " + args[1]);
		catcher.run();
	}
}
