/*
 * Builds a dialog that lists the proxies the default ProxySelector picks for the service address,
 * and whether a connection through the first of them opens. The constructor reads the address and
 * lays out a read-only report area above a close button. isAbleToTestProxySettings fills that
 * area, so it should run before the dialog is shown.
 */
package com.britelio.updater.gui;

import com.lannotia.lib.gui.EscapableDialog;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteMgr;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows which proxy the system settings choose for the suite's service address and whether a
 * connection through it can be opened.
 */
public class ProxyVerificationDialog extends EscapableDialog {

	private boolean debug = false;
	private String serviceUrl;
	private JTextArea reportArea = new JTextArea();

	public ProxyVerificationDialog(VaultletSuiteMgr mgr, boolean modal, boolean autoStart) {
		super(mgr, modal);
		// The address is read once, here, so the test never sees later changes to the layout
		// property.
		serviceUrl = mgr.buildLayout().getProperty("userMgrServiceUrl", "");
		setTitle(ResourceBundle.getBundle("UpdaterBundle").getString("unl.proxy.testing.title"));
		reportArea.setEditable(false);
		JButton closeButton = new JButton(ResourceBundle.getBundle("UpdaterBundle").getString("unl.proxy.testing.close.button.text"));
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handleEscapeRequest();
			}
		});
		getContentPane().add(new JScrollPane(reportArea), BorderLayout.CENTER);
		getContentPane().add(closeButton, BorderLayout.SOUTH);
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	/**
	 * Looks up the proxies for the service address and tries to connect through the first one.
	 * Returns false when no proxy selector is installed or the address is not a valid URL.
	 */
	public boolean isAbleToTestProxySettings() {
		ProxySelector selector = ProxySelector.getDefault();
		if (selector == null) {
			return false;
		}
		try {
			URL url = new URL(serviceUrl);
			List<Proxy> proxies = selector.select(new URI(serviceUrl));
			StringBuffer report = new StringBuffer();
			report.append(serviceUrl).append('\n');
			for (Proxy proxy : proxies) {
				report.append(proxy).append('\n');
			}
			URLConnection connection = null;
			try {
				// Only the first proxy is tried, and an empty list means a direct connection.
				connection = url.openConnection(proxies.isEmpty() ? Proxy.NO_PROXY : proxies.get(0));
				// This allows ten seconds to open the connection. No read timeout is set, and
				// nothing is read.
				connection.setConnectTimeout(10000);
				connection.connect();
				report.append(ResourceBundle.getBundle("UpdaterBundle").getString("unl.proxy.testing.success.msg"));
			} catch (Exception e) {
				report.append(ResourceBundle.getBundle("UpdaterBundle").getString("unl.proxy.testing.failure.msg")).append(e.getMessage());
			} finally {
				// Only HTTP connections offer disconnect, so other URL types are left as they are.
				if (connection instanceof HttpURLConnection) {
					((HttpURLConnection) connection).disconnect();
				}
			}
			if (debug) {
				System.out.println(report);
			}
			reportArea.setText(report.toString());
			// True means the test ran, even when the connection failed, since that failure is
			// already written into the report.
			return true;
		} catch (Exception e) {
			if (debug) {
				System.out.println("Unable to test proxy settings: " + e.getMessage());
			}
			return false;
		}
	}

	/**
	 * This hides the dialog without disposing it, so it can be shown again.
	 */
	public void handleEscapeRequest() {
		setVisible(false);
	}
}
