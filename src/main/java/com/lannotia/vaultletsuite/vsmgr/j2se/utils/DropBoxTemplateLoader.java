/*
 * Background thread that downloads the text at a URL with HTTPGetter and shows it, selected, in
 * the viewer frame's text area. It then pops up the directions message from VSMgrBundle. On any
 * failure it writes a verbose or a terse failure text from VSGuiUtilsBundle, chosen by the frame's
 * showLoading flag. In every case it finishes by moving focus to the frame's close button.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import com.lannotia.lib.http.HTTPGetter;
import com.lannotia.lib.io.IOUtil;

import java.net.URL;
import java.text.MessageFormat;
import java.util.ResourceBundle;

final class
DropBoxTemplateLoader
	extends Thread
{
	private DropBoxTemplatesViewerFrame frame;
	private String myURL;

	public
	DropBoxTemplateLoader(DropBoxTemplatesViewerFrame frame, String url) {
		super();

		this.frame = frame;
		this.myURL = url;
	}

	@Override
	public final void
	run() {
		try {
			final HTTPGetter getter = new HTTPGetter();

			if (frame.showLoading) {
				System.out.println("getting url [" + myURL + "]");
			}

			frame.textArea.setText(getter.getFile(new URL(myURL)).toString());

			// Selecting all the text before the message appears leaves the whole template ready to
			// copy.
			frame.textArea.selectAll();
			frame.showMessage(ResourceBundle.getBundle("VSMgrBundle").getString("embeddable.dropbox.code.directions.msg"), ResourceBundle.getBundle("VSMgrBundle").getString("embeddable.dropbox.code.directions.title"), true);

		} catch (Exception e) {

			if (frame.showLoading) {
				// The verbose pattern receives the URL as argument 0 and the full stack trace as
				// argument 1.
				Object[] args = new Object[] { this.myURL, IOUtil.getStackTrace(e) };
				frame.textArea.setText(MessageFormat.format(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("html.pane.status.failure.verbose"), args));
			} else {
				frame.textArea.setText(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("html.pane.status.failure.terse"));
			}

			if (frame.showLoading) {
				System.out.println("Unable to load page: " + e.getMessage());
			}

		} finally {
			frame.closeButton.requestFocus();
		}
	}
}
