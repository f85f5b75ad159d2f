package com.lannotia.lib.os;

import java.awt.Desktop;
import java.net.URI;

/**
 * Opens a URL in the system's default browser: through java.awt.Desktop where it can browse,
 * else through the platform's own command.
 */
public class BareBonesBrowserLaunch {

	private static final String[] UNIX_BROWSERS = { "xdg-open", "gnome-open", "kde-open", "firefox", "chromium", "google-chrome", "mozilla" };

	public static void openURL(String url) throws BrowserLaunchException {
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(new URI(url.replace(" ", "%20")));
				return;
			}
		}
		catch (Exception e) {
			// fall through to the platform command
		}

		String os = System.getProperty("os.name", "").toLowerCase();
		try {
			if (os.startsWith("mac")) {
				Runtime.getRuntime().exec(new String[] { "open", url });
				return;
			}
			if (os.startsWith("windows")) {
				Runtime.getRuntime().exec(new String[] { "rundll32", "url.dll,FileProtocolHandler", url });
				return;
			}
		}
		catch (Exception e) {
			throw new BrowserLaunchException("Unable to open [" + url + "]: " + e.getMessage());
		}

		for (int i = 0; i < UNIX_BROWSERS.length; i++) {
			try {
				Runtime.getRuntime().exec(new String[] { UNIX_BROWSERS[i], url });
				return;
			}
			catch (Exception e) {
				// not installed; try the next one
			}
		}
		throw new BrowserLaunchException("No browser found to open [" + url + "]");
	}
}
