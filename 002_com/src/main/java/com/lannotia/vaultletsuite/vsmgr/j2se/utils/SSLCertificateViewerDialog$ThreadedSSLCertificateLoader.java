package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import com.lannotia.lib.io.IOUtil;
import com.lannotia.lib.ssl.SSLCertificateUtil;

import java.util.ResourceBundle;

/**
 * Fetches the certificate off the constructor's thread, so opening the dialog does not wait on the
 * network.
 */
public class SSLCertificateViewerDialog$ThreadedSSLCertificateLoader
    extends Thread
{
    private String htmlHeader;
    private String hostName;
    private int port;

    private SSLCertificateViewerDialog dialog;

    public SSLCertificateViewerDialog$ThreadedSSLCertificateLoader(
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

            dialog.setStatus(ResourceBundle.getBundle("VSGuiUtilsBundle").getString(
                "loading.ssl.certificate.status.msg"));

            StringBuffer curBuff = new StringBuffer("<html><body><div align='center'>");
            curBuff.append(htmlHeader);

            if (dialog.debugEnabled)
            {
                System.out.println("SSLCertificateUtil.generateSSLCertificateHTMLFormatting()...");
            }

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
            // Replaces the whole pane content with the header plus the certificate markup.
            dialog.certificateTextPane.setText(finalString);

            if (dialog.debugEnabled)
            {
                System.out.println("ThreadedSSLCertificateLoader.run() called... Done!");
            }
        }
        catch (Exception e)
        {
            // Debug mode shows the full stack trace; otherwise only the message is shown, which
            // appears as "null" when the exception has none.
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

            dialog.servicesMgr.logException(
                "Exception attempting to display SSL certificate", e);
            e.printStackTrace();
        }
        finally
        {
            // Runs on success and on failure, so the user can always dismiss the dialog.
            dialog.clearStatus();
            dialog.closeButton.setEnabled(true);
        }
    }
}
