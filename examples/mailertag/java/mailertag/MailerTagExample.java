/*
 * Example: com.lannotia.lib.servlet.MailerTag in a JSP container (embedded Jetty 9.4 with its JSP support).
 * Serves examples/mailertag/webapp (mail.jsp and the tag library descriptor) on 127.0.0.1 at the port it
 * is given, and starts the MailQueue's ThreadedMailer beside it. The mail goes to the SMTP server named by
 * the system properties mail.smtp.host (default localhost) and mail.smtp.port, e.g. smtpcatcher.SmtpCatcher.
 */
package mailertag;

import com.lannotia.lib.util.MailQueue;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;

public class MailerTagExample {

	public static Server start(int port, String webapp) throws Exception {

		Server server = new Server(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		WebAppContext context = new WebAppContext(webapp, "/");

		context.setAttribute("org.eclipse.jetty.containerInitializers",
				Collections.singletonList(new ContainerInitializer(new JettyJasperInitializer(), null)));
		context.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
		context.addBean(new ServletContainerInitializersStarter(context), true);
		server.setHandler(context);

		MailQueue.getInstance();
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {

		Server server = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "examples/mailertag/webapp");

		System.out.println("MailerTag example: " + server.getURI() + "mail.jsp?to=...&from=...&reply=...&subject=...&body=...");
		server.join();
	}
}
