/*
 * Shows a host's SSL certificate, rendered as HTML, in a dialog. The certificate is fetched on a
 * background thread, so the constructor returns while the network work may still be running. After
 * building the components, doPostInitComponents switches the text pane to HTML, builds an
 * introduction banner from the resource bundle, and starts ThreadedSSLCertificateLoader with the
 * banner, host and port. The loader sets a status message, writes either the certificate HTML or
 * an error text into certificateTextPane, and in its finally block clears the status and enables
 * closeButton, which stays disabled until then. Every close path in this class passes true.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import com.lannotia.lib.gui.GuiUtil;
import com.lannotia.lib.io.IOUtil;
import com.lannotia.lib.os.OSUtils;
import com.lannotia.lib.ssl.SSLCertificateUtil;
import com.lannotia.vaultletsuite.vsmgr.j2se.BasicServicesMgr;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJDialog;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJFrame;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

public class SSLCertificateViewerDialog extends VaultletSuiteJDialog
{
    private JPanel contentPanel5;
    private JScrollPane scrollPane;
    JTextPane certificateTextPane;
    private JPanel southPanel;
    private JPanel buttonGrid;
    JButton closeButton;

    /**
     * Refers to the thread started by the most recent call to doThreadedSSLCertificateLoading.
     */
    private ThreadedSSLCertificateLoader loader;

    /**
     * Resolved while the dialog is being constructed. In this class only the loader uses it, to
     * log failures.
     */
    BasicServicesMgr servicesMgr =
        VaultletSuiteJFrame.getMgr().getBasicServices();

    public SSLCertificateViewerDialog(VaultletSuiteJFrame parent,
                                     boolean modal,
                                     String hostname,
                                     int port)
    {
        super(parent, modal);
        initComponents();
        // Starts the loader thread, so loading can begin before the constructor finishes and
        // before the dialog is shown.
        doPostInitComponents(hostname, port);

        if (OSUtils.isOSX() || Locale.getDefault().getLanguage().equals("ru"))
        {
            GuiUtil.removeMnemonics(this);
        }
    }

    @Override
    public final void setDebug(boolean dFlag)
    {
        // A call made after construction cannot affect the prints in doPostInitComponents, which
        // already ran inside the constructor. The loader reads the flag at each check, so it may
        // see a later value.
        debugEnabled = dFlag;
    }

    private void initComponents()
    {
        contentPanel5 = new JPanel();
        scrollPane = new JScrollPane();
        certificateTextPane = new JTextPane();

        southPanel = new JPanel();
        buttonGrid = new JPanel();
        closeButton = new JButton();

        // Lets the window's close control dispose of the dialog even while closeButton is still
        // disabled.
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        contentPanel5.setLayout(new BorderLayout());

        certificateTextPane.setEditable(false);
        certificateTextPane.setFont(new Font("SansSerif", Font.PLAIN, 12));
        scrollPane.setViewportView(certificateTextPane);
        contentPanel5.add(scrollPane, BorderLayout.CENTER);

        southPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        buttonGrid.setLayout(new GridLayout(1, 0));
        closeButton.setFont(new Font("Dialog", Font.PLAIN, 12));
        closeButton.setIcon(new ImageIcon(getClass().getResource(
                "/com/lannotia/vaultletsuite" +
                "/vsmgr/j2se/images/Hide16.png")));

        ResourceBundle msgsRes =
            ResourceBundle.getBundle("VSGuiUtilsBundle");

        closeButton.setMnemonic(
            msgsRes.getString("close.button.mnemonic").charAt(0));

        closeButton.setText(
            msgsRes.getString("close.button.text"));

        // Stays disabled until the loader's finally block enables it.
        closeButton.setEnabled(false);
        closeButton.addActionListener(
            new SSLCertificateViewerActionListener(this));
        closeButton.addKeyListener(
            new SSLCertificateViewerKeyAdapter(this));
        buttonGrid.add(closeButton);

        southPanel.add(buttonGrid);
        contentPanel5.add(southPanel, BorderLayout.SOUTH);
        getContentPane().add(contentPanel5, BorderLayout.CENTER);

        pack();
    }

    private void doPostInitComponents(String hostname, int port)
    {
        StringBuffer curBuff;

        if (debugEnabled)
        {
            System.out.println("doPostInitComponents() called...");
        }

        // Must be set before the loader calls setText, so that the markup is rendered instead of
        // being shown literally.
        certificateTextPane.setContentType("text/html");
        closeButton.requestFocus();

        curBuff = new StringBuffer(256);
        // With cellpadding and cellspacing of 1, the outer cell's background shows as a thin
        // border around the white inner cell that holds the introduction text.
        curBuff.append(
            "<br><table width='90%' cellpadding='1' cellspacing='1'><tr><td bgcolor='#F89828'>");
        curBuff.append("<table width='100%' cellpadding='8' cellspacing='0'><tr><td bgcolor='#ffffff'>");
        curBuff.append("<font color='#1B429A'>");
        ResourceBundle msgsRes =
            ResourceBundle.getBundle("VSGuiUtilsBundle");
        curBuff.append(msgsRes.getString("ssl.viewer.introduction"));
        curBuff.append("</font'>");
        curBuff.append("</td></tr></table></td></tr></table><br>");
        // Holds only the banner; the loader wraps it in html, body and a centered div, then
        // appends the certificate.
        String h = curBuff.toString();
        doThreadedSSLCertificateLoading(h, hostname, port);

        if (debugEnabled)
        {
            System.out.println("doPostInitComponents() called... Done!");
        }

        // Orientation is applied after the loader has started; it changes only layout, not the
        // pane's text.
        if (BasicServicesMgr.isRightToLeftLanguage())
        {
            contentPanel5.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
            southPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        }
    }

    private void doThreadedSSLCertificateLoading(
        String h, String hn, int p)
    {
        if (debugEnabled)
        {
            System.out.println("doThreadedSSLCertificateLoading() called...");
            System.out.println("h [" + h + "]");
            System.out.println("hn [" + hn + "]");
            System.out.println("p [" + p + "]");
        }

        loader = null;
        loader = new ThreadedSSLCertificateLoader(this, h, hn, p);
        // Pins the thread to normal priority instead of inheriting the creating thread's priority.
        loader.setPriority(Thread.NORM_PRIORITY);
        loader.start();
    }

    public void handleEscapeRequest()
    {
        close(true);
    }

    // Handlers used by the dialog's listener classes
    static void closeButtonActionPerformed(SSLCertificateViewerDialog dialog, ActionEvent event)
    {
        // Uses the same value as Escape.
        dialog.close(true);
    }

    static void closeButtonKeyPressed(SSLCertificateViewerDialog dialog, KeyEvent event)
    {
        if (GuiUtil.isEnterKeystroke(event))
        {
            // Only the Enter key closes the dialog; other keys are ignored.
            dialog.close(true);
        }
    }

/**
 * A static nested thread that keeps its own reference to the dialog and reads and writes that
 * dialog's fields directly while it runs.
 */
public static class ThreadedSSLCertificateLoader
    extends Thread
{
    private String htmlHeader;
    private String hostName;
    private int port;

    private SSLCertificateViewerDialog dialog;

    public ThreadedSSLCertificateLoader(
        SSLCertificateViewerDialog dParam,
        String h,
        String hn,
        int p)
    {
        dialog = dParam;
        htmlHeader = h;
        hostName = hn;
        port = p;
    }

    public void run()
    {
        try
        {
            if (dialog.debugEnabled)
            {
                System.out.println("ThreadedSSLCertificateLoader.run() called...");
            }

            // Set before the fetch, so the message is visible while
            // generateSSLCertificateHTMLFormatting blocks.
            dialog.setStatus(ResourceBundle.getBundle("VSGuiUtilsBundle").getString(
                "loading.ssl.certificate.status.msg"));

            StringBuffer curBuff = new StringBuffer("<html><body><div align='center'>");
            curBuff.append(htmlHeader);

            if (dialog.debugEnabled)
            {
                System.out.println("SSLCertificateUtil.generateSSLCertificateHTMLFormatting()...");
            }

            // Any exception from this call skips the rest of the try block, so no certificate text
            // is written and the catch writes an error text instead.
            String certificateStr =
                SSLCertificateUtil.generateSSLCertificateHTMLFormatting(
                    hostName, port, true);

            if (dialog.debugEnabled)
            {
                System.out.println("SSLCertificateUtil.generateSSLCertificateHTMLFormatting()... Done!");
            }
            curBuff.append(certificateStr);

            curBuff.append("</div></body></html>");
            String finalString = curBuff.toString();
            // Replaces the pane's whole content: the centered banner followed by the certificate.
            dialog.certificateTextPane.setText(finalString);

            if (dialog.debugEnabled)
            {
                System.out.println("ThreadedSSLCertificateLoader.run() called... Done!");
            }
        }
        catch (Exception e)
        {
            // In debug mode the pane shows the full stack trace; otherwise it shows only the
            // message, and a null message appears as the text "null" through string concatenation.
            if (dialog.debugEnabled)
            {
                dialog.certificateTextPane.setText(
                    ResourceBundle.getBundle("VSGuiUtilsBundle").getString(
                        "unable.to.load.ssl.certificate.msg") +
                        IOUtil.getStackTrace(e));
            }
            else
            {
                dialog.certificateTextPane.setText(
                    ResourceBundle.getBundle("VSGuiUtilsBundle").getString(
                        "unable.to.load.ssl.certificate.msg") +
                        e.getMessage());
            }

            // Logged and printed whatever the debug flag holds.
            dialog.servicesMgr.logException(
                "Exception attempting to display SSL certificate", e);
            e.printStackTrace();
        }
        finally
        {
            // Runs after success, after a caught Exception, and also when an Error escapes the
            // catch, so the close button becomes usable once loading ends either way.
            dialog.clearStatus();
            dialog.closeButton.setEnabled(true);
        }
    }
}
}
