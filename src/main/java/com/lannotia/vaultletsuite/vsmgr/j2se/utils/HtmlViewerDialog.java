/*
 * Shows HTML in a read-only text pane with no horizontal scrolling, inside a modal dialog with a
 * close button. Content arrives either directly through setContent or through loadUrl, which
 * starts a page loader on its own thread. Activated links go through handleHyperlinkUpdate: while
 * followLinks is true they open in the system browser, otherwise they replace the pane's page.
 * Hovering over a link shows its address in the status area. A click on the close button, Enter on
 * it and Escape each call close(true).
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import com.lannotia.lib.gui.GuiUtil;
import com.lannotia.lib.os.BareBonesBrowserLaunch;
import com.lannotia.lib.os.BrowserLaunchException;
import com.lannotia.lib.os.OSUtils;
import com.lannotia.vaultletsuite.VaultletSuiteVars;
import com.lannotia.vaultletsuite.vsmgr.j2se.BasicServicesMgr;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJDialog;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJFrame;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.WindowConstants;
import javax.swing.event.HyperlinkEvent;

public class HtmlViewerDialog extends VaultletSuiteJDialog {

	public HtmlViewerDialog(VaultletSuiteJFrame parent, boolean modal) {
		// true is passed here and initLayout also calls setModal(true), so the dialog blocks its
		// parent.
		super(parent, true);
		initLayout();
		// Must run after initLayout, which creates mainPanel and right-aligns the button bar. For
		// right-to-left languages the panel is mirrored and the button moves to the left.
		applyOrientation();
		
		htmlPane.setContentType("text/html");
		if(OSUtils.isOSX() || Locale.getDefault().getLanguage().equals("ru")){
			GuiUtil.removeMnemonics(this);
		}
		// Assigned after the field initializers have run, so the null initializer on bundle does
		// not overwrite it. The hyperlink handler reads its status and error texts from this
		// bundle.
		bundle =  ResourceBundle.getBundle("VaultletMailBundle");
		
	}
	private void applyOrientation() {
		if(BasicServicesMgr.isRightToLeftLanguage()){
			mainPanel.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
			 buttonBar.setLayout(new FlowLayout(FlowLayout.LEFT));
		}
	}
		
	/**
	 * Defaults to true, so activated links open in the system browser unless it is set to false.
	 */
	boolean followLinks = true;

	private JPanel mainPanel;
	private JScrollPane scrollPane;
	JTextPane htmlPane;
	private JPanel buttonBar;
	private JPanel buttonPanel;
	JButton closeButton;

	
	private void initLayout() {
		mainPanel = new JPanel();
		scrollPane = new JScrollPane();
		htmlPane = new javax.swing.JTextPane();
		buttonBar = new JPanel();
		buttonPanel = new JPanel();
		closeButton = new JButton();

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setModal(true);
		mainPanel.setLayout(new BorderLayout());
		// With horizontal scrolling turned off, the HTML wraps to the pane width.
		scrollPane.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		
		htmlPane.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		htmlPane.setContentType("text/html");
		htmlPane.setEditable(false);
		htmlPane.setFont(new java.awt.Font("SansSerif", 0, 12));
		// The black disabled-text color keeps the text readable after setDisabledStyle disables
		// the pane.
		htmlPane.setDisabledTextColor(new java.awt.Color(0, 0, 0));
		htmlPane.addHyperlinkListener(new HtmlViewerHyperlinkListener2(this));
		scrollPane.setViewportView(htmlPane);
		mainPanel.add(scrollPane, BorderLayout.CENTER);

		buttonBar.setLayout(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.setLayout(new GridLayout(1, 0));
		
		closeButton.setFont(new java.awt.Font("Dialog", 0, 12));
		closeButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Hide16.png")));
		closeButton.setMnemonic('C');
		closeButton.setText("Close");
		closeButton.setToolTipText("Close this window");
		closeButton.addActionListener(new CloseActionListener(this));
		closeButton.addKeyListener(new HtmlViewerDialogKeyAdapter(this));
		
		buttonPanel.add(closeButton);
		buttonBar.add(buttonPanel);
		mainPanel.add(buttonBar, BorderLayout.SOUTH);

		getContentPane().add(mainPanel, BorderLayout.CENTER);
		
		pack();
	}
	public void handleEscapeRequest() {
		close(true);
	}
	boolean verbose;
	@Override
	public final void setDebug(boolean enabled) {
		verbose = enabled;
	}
	public final void setContent(String content){
		htmlPane.setText(content);
	}	
	public final void setDisabledStyle(boolean disabled){
		// Disables the pane and switches it to a beige background. A navy line border replaces the
		// 4-pixel empty border set in initLayout.
		htmlPane.setEnabled(false);
		htmlPane.setBackground(VaultletSuiteVars.colorBeige);
		htmlPane.setBorder(BorderFactory.createLineBorder(VaultletSuiteVars.colorNavy));

	}
	ResourceBundle bundle = null; 
	private HtmlViewerPageLoader loader = null;
	/**
	 * With verbose set, a centered Loading message that names the URL is shown. Otherwise the pane
	 * is blanked before the loader starts.
	 */
	public final void loadUrl(final String url) {
		loader = null;
		if (verbose){
			String mes = "<html><body><br><div align='center'><b>Loading <i>" + url + "</i>...</b></div></body></html>";
			htmlPane.setText(mes);
		}
		else {
			htmlPane.setText("");
		}
		loader = new HtmlViewerPageLoader(this, url);
		loader.setPriority(Thread.NORM_PRIORITY);
		loader.start();
	}

	static void handleHyperlinkUpdate(HtmlViewerDialog dialog, HyperlinkEvent e) {
		// getURL can be null when a link's href could not be turned into a URL, so each branch
		// checks it before use.
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			if (dialog.followLinks) {
				// open the link in the system browser
				try {
					if (e.getURL() != null) {
						dialog.showWaitCursor();
						// The wait cursor is shown before the launch, and the finally block
						// restores the default cursor whether or not the launch throws.
						BareBonesBrowserLaunch.openURL(e.getURL().toExternalForm());
					} else {
						dialog.setStatus(dialog.bundle.getString("vm.url.borked.status"));
					}
				} catch (BrowserLaunchException ex) {
					dialog.showDefaultCursor();
					dialog.showMessageDialog(dialog.bundle.getString("vm.url.loading.problems.msg"),
							dialog.bundle.getString("vm.url.loading.problems.title"), true);
					if (dialog.verbose) {
						// e.getURL() is non-null here, because only the branch with a non-null URL
						// can throw BrowserLaunchException.
						System.out.println("Can't follow link to " + e.getURL().toExternalForm() + ": "
								+ ex.getMessage());
					}
				} finally {
					dialog.showDefaultCursor();
				}
			} else {
				// load the link inside this pane
				if (e.getURL() == null) {
					dialog.setStatus(dialog.bundle.getString("vm.url.borked.status"));
					return;
				}
				dialog.showWaitCursor();
				try {
					// setPage loads the link into this same pane. On an IOException, the status
					// line shows the localized broken-link text followed by the exception message.
					dialog.htmlPane.setPage(e.getURL());
				} catch (IOException ex) {
					if (dialog.verbose) {
						System.out.println("Can't follow link to " + e.getURL().toExternalForm() + ": " + ex);
					}
					dialog.setStatus(dialog.bundle.getString("vm.url.borked.status") + ": " + ex.getMessage());
				} finally {
					dialog.showDefaultCursor();
				}
			}
		} else if (e.getEventType() == HyperlinkEvent.EventType.ENTERED) {
			// Hovering shows the target address in the status area, and leaving the link clears
			// it.
			if (e.getURL() != null) {
				dialog.setStatus(e.getURL().toExternalForm());
			} else {
				dialog.setStatus(dialog.bundle.getString("vm.url.borked.status"));
			}
		} else if (e.getEventType() == HyperlinkEvent.EventType.EXITED) {
			dialog.clearStatus();
		}
	}

	static void handleActionPerformed(HtmlViewerDialog dialog, ActionEvent e) {
		dialog.close(true);
	}

	/**
	 * Only Enter closes the dialog. Other keys pressed on the close button do nothing here.
	 */
	static void handleKeyPressed(HtmlViewerDialog dialog, KeyEvent e) {
		if (isEnterKeystroke(e)) {
			dialog.close(true);
		}
	}

}
