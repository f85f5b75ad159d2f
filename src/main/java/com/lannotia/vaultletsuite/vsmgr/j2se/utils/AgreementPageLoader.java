/*
 * Background thread that fetches a page over HTTP and puts the response text into the agreement
 * viewer dialog's text pane. On any failure it shows a localized error in the pane instead. When
 * the dialog's acceptFlag is set, that error is the verbose form with the URL and stack trace.
 * Otherwise it is a short message.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import com.lannotia.lib.http.HTTPGetter;
import com.lannotia.lib.io.IOUtil;

import java.net.URL;
import java.text.MessageFormat;
import java.util.ResourceBundle;

final class AgreementPageLoader extends Thread {
	
	private String url;
	
	private AgreementViewerDialog dialog;

	public AgreementPageLoader(AgreementViewerDialog dialog,String url) { 
		super();
		this.dialog = dialog;
		this.url = url;
	}

	@Override
	public final void run() {

		HTTPGetter getter;

		try {

			getter = new HTTPGetter();
			String response = getter.getFile(new URL(this.url)).toString();

			this.dialog.textPane.setText(response);
			
		} catch (Exception e) {

			if (this.dialog.acceptFlag) {

				Object params[] = {this.url,IOUtil.getStackTrace(e)};
				this.dialog.textPane.setText(MessageFormat.format(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("html.pane.status.failure.verbose"),params));

			} else {

				this.dialog.textPane.setText(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("html.pane.status.failure.terse"));
			
			}
			
            // The console message prints only when acceptFlag is set, while the stack trace prints
            // on every failure.
            if (this.dialog.acceptFlag) System.out.println("Unable to load page: "+e.getMessage());
			        e.printStackTrace();
		}

	}

}
