/*
 * Thread that loads a URL into the dialog's HTML pane with setPage. On failure it shows an
 * unavailable-page notice naming the URL when the dialog is verbose, and blanks the pane
 * otherwise. It always returns focus to the close button.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

final class
HtmlViewerPageLoader
	extends Thread
{
	private HtmlViewerDialog dialog;
	private String myURL;

	public
	HtmlViewerPageLoader(HtmlViewerDialog dialog, String url) {
		super();

		this.dialog = dialog;
		this.myURL = url;
	}

	@Override
	public final void
	run() {
		try {
			dialog.htmlPane.setPage(myURL);
		} catch (Exception e) {
			if (dialog.verbose) {
				dialog.htmlPane.setText("<html><body><br><div align='center'><b>The requested page is not currently available: <i>" + myURL + "</i>:</b></div></body></html>");
			} else {
				dialog.htmlPane.setText("");
			}
			if (dialog.verbose) {
				System.out.println("Unable to load page: " + e.getMessage());
			}
		} finally {
			dialog.closeButton.requestFocus();
		}
	}
}
