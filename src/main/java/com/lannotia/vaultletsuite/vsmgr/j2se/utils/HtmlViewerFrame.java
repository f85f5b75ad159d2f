/*
 * Shows HTML content in a read-only, vertically scrolling text pane with a single Close button
 * beneath it. loadPage clears the pane, or shows a localized loading message in debug mode, and
 * hands the URL to a new HtmlPageLoader thread. Activating a hyperlink loads its target into the
 * same pane through setPage. The Close button handlers only hide the frame, while the window's own
 * close control disposes it. setAccountState overrides the frame base class: it shows subscription
 * expiration text and, when payment is available, refreshes the action button.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import com.lannotia.lib.gui.GuiUtil;
import com.lannotia.lib.os.OSUtils;
import com.lannotia.vaultletsuite.vsmgr.j2se.BasicServicesMgr;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJFrame;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteMgr;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.WindowConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class HtmlViewerFrame extends VaultletSuiteJFrame {
    JTextPane htmlPane;

    /**
     * Debug switch set through setDebug; when true, loadPage shows a loading message instead of an
     * empty pane, and failed links are reported on standard output.
     */
    boolean debug2 = false;
    /**
     * Holds the most recent loader thread; loadPage overwrites this reference with a new thread on
     * every call.
     */
    private HtmlPageLoader pageLoader = null;

    private BasicServicesMgr servicesMgr;
    private JPanel mainPanel;
    private JPanel buttonPanel;
    private JScrollPane scrollPane;
    JButton closeButton;
    private JPanel buttonRow;

    @Override
    public final void onHelpRequested() {
    }

    public void windowGainedFocus(WindowEvent event) {
    }

    public void windowLostFocus(WindowEvent event) {
    }

    @Override
    public final void onStatusBarAction() {
        showAccountPaymentDialog(this, servicesMgr, false);
    }

    /**
     * Always shows the subscription expiration text as the prompt. The button update and the store
     * of preference 424 happen only when payment is available.
     */
    @Override
    public final void setAccountState(boolean subscriptionRenerated) {
        String expiringText = servicesMgr.getSubscriptionExpirationText();
        showPrompt(expiringText);
        if (servicesMgr.isPaymentAvailable()) {
            // The attribute is read before preference 424 is stored as true below, so
            // updateActionButton receives the value from before this call, together with the
            // incoming flag.
            boolean lastResult = servicesMgr.getBooleanAttribute(424, false);
            updateActionButton(servicesMgr, lastResult, subscriptionRenerated);
            servicesMgr.storeBooleanPreference(424, 8, true);
        }
    }

    public HtmlViewerFrame(final VaultletSuiteMgr mgr, final Properties props) {
        super(props);
        servicesMgr = mgr.getBasicServices();

        mainPanel = new JPanel();
        scrollPane = new JScrollPane();
        htmlPane = new JTextPane();
        buttonRow = new JPanel();
        buttonPanel = new JPanel();
        closeButton = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        mainPanel.setLayout(new BorderLayout());

        // Horizontal scrolling is never offered, and the vertical bar is always shown, so its
        // width is reserved even for short pages.
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

        htmlPane.setEditable(false);
        htmlPane.setFont(new java.awt.Font("SansSerif", 0, 12));
        // Reacts only to ACTIVATED events (a click), not to the pointer entering or leaving a
        // link, and loads the target into this same pane. A failed load is swallowed; it is
        // printed only in debug mode.
        htmlPane.addHyperlinkListener(new HyperlinkListener() {
            public final void hyperlinkUpdate(HyperlinkEvent e) {
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    try {
                        if (debug2) System.out.println("following link to [" + e.getURL() + "]");
                        htmlPane.setPage(e.getURL());
                    } catch (IOException ioe) {
                        if (debug2) System.out.println("Can't follow link to " + e.getURL().toExternalForm() + ": " + ioe);
                    }
                }
            }
        });

        scrollPane.setViewportView(htmlPane);
        mainPanel.add(scrollPane, BorderLayout.CENTER);

        buttonRow.setLayout(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.setLayout(new GridLayout(1, 0));

        closeButton.setFont(new java.awt.Font("Dialog", 0, 12));
        closeButton.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Hide16.png")));
        // The mnemonic is the first character of the localized string, so an empty bundle value
        // would throw StringIndexOutOfBoundsException here.
        closeButton.setMnemonic(
                ResourceBundle.getBundle("VSGuiUtilsBundle").getString(
                        "close.button.mnemonic").charAt(0));
        closeButton.setText(ResourceBundle.getBundle("VSGuiUtilsBundle").getString(
                "close.button.text"));
        closeButton.setToolTipText("");
        closeButton.addActionListener(new HtmlViewerActionListener(this));
        closeButton.addKeyListener(new HtmlViewerFrameKeyAdapter(this));

        buttonPanel.add(closeButton);
        buttonRow.add(buttonPanel);

        mainPanel.add(buttonRow, BorderLayout.SOUTH);

        getContentPane().add(mainPanel, BorderLayout.CENTER);

        pack();
        // For right-to-left languages the whole panel is mirrored after pack(), and the button row
        // is realigned to the left, which is the trailing side in that orientation.
        if (BasicServicesMgr.isRightToLeftLanguage()) {
            mainPanel.applyComponentOrientation(java.awt.ComponentOrientation.RIGHT_TO_LEFT);
            buttonRow.setLayout(new FlowLayout(FlowLayout.LEFT));
        }

        // Set after pack(), so content loaded later through loadPage is rendered as HTML.
        htmlPane.setContentType("text/html");
        closeButton.requestFocusInWindow();
        // The mnemonics set above are stripped again on macOS and when the default locale's
        // language is Russian.
        if (OSUtils.isOSX() || Locale.getDefault().getLanguage().equals("ru"))
            GuiUtil.removeMnemonics(this);
    }

    /**
     * Only makes the frame invisible, unlike the window close control, which disposes it; the
     * frame and its loaded page remain and can be shown again.
     */
    final void hideViewer() {
        setVisible(false);
    }

    @Override
    public final void setDebug(boolean debug) {
        debug2 = debug;
    }

    public final void focusCloseButton() {
        closeButton.requestFocusInWindow();
    }

    /**
     * Clears the pane first so an earlier page does not stay visible while loading. In debug mode
     * the pane instead shows the localized loading message, with url as the first format argument.
     * start() hands the work to the new thread at normal priority and returns, so the caller does
     * not wait for the page.
     */
    public final void loadPage(String url) {
        pageLoader = null;
        if (debug2) {
            Object[] args = {url};
            htmlPane.setText(java.text.MessageFormat.format(java.util.ResourceBundle.getBundle("VSGuiUtilsBundle").getString("html.pane.status.loading.url"), args));
        } else
            htmlPane.setText("");

        pageLoader = new HtmlPageLoader(this, url);
        pageLoader.setPriority(Thread.NORM_PRIORITY);
        pageLoader.start();
    }

    void closeButtonActionPerformed(ActionEvent event) {
        hideViewer();
    }

    /**
     * Only Enter hides the viewer; any other key is ignored.
     */
    void closeButtonKeyEvent(KeyEvent event) {
        if (GuiUtil.isEnterKeystroke(event)) {
            hideViewer();
        }
    }
}
