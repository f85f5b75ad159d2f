/*
 * Loads a page into the mail frame's body pane on a background thread. The pane first shows a
 * loading message with the URL inserted and is made read-only, then setPage is called. The loading
 * pattern is looked up by name in the PasswordValetBundle resource bundle, while the failure text
 * comes from the frame's own bundle. On IOException the error is traced only when debugging is on.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ResourceBundle;

final class FirstTipLoaderThread extends Thread {
    private VaultletMailFrame frame;
    private String url;
    
    /**
     * The third argument is never stored or read.
     */
    public FirstTipLoaderThread(VaultletMailFrame frame, String url, String unusedText) {
        this.frame = frame;
        if (frame.debug)
            System.out.println("ThreadedFirstTipLoader() called");
        this.url = url;
    }
    
    @Override
    public final void run() {
        // One loader at a time: opening the mail window starts two (setSuppressed at creation and
        // again before it is shown), and two setText calls at once on the one HTML pane broke its
        // document (StateInvariantError).
        synchronized (this.frame.bodyEditor) {
            loadPage();
        }
    }

    private void loadPage() {
        try {
            if (this.frame.debug)
                System.out.println("ThreadedFirstTipLoader.run()");
            Object[] formatArgs = { this.url };
            // The single-element argument array fills the pattern's first placeholder with the
            // URL.
            this.frame.bodyEditor.setText(MessageFormat.format(ResourceBundle.getBundle("PasswordValetBundle").getString("html.pane.status.loading.url"),formatArgs));
            this.frame.bodyEditor.setEditable(false);
            if (this.frame.debug) {
                System.out.println("attempting to setPage(" + this.url + ") in VM client...");
            }
            this.frame.bodyEditor.setPage(this.url);
            if (this.frame.debug) {
                System.out.println("attempting to setPage(" + this.url + ") in VM client... done!");
            }
        } catch (IOException e) {
            // The failure text replaces the loading message, so after an IOException the pane does
            // not stay on "loading".
            this.frame.bodyEditor.setText(this.frame.bundle.getString("html.pane.status.failure.terse"));
            if (this.frame.debug)
                System.out.println("Unable to load first tips page for VM client, NOT dumping stack trace, since it's not critical");
        }
    }
}
