/*
 * Runnable that puts one status message into a VaultletSuiteJFrame's statusLabel and sets whether
 * the prompt panel is shown. It touches Swing components, so it belongs on the event dispatch
 * thread.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

final class SwingTextUpdateRunnable implements Runnable {
    private String text;
    private VaultletSuiteJFrame frame;

    SwingTextUpdateRunnable( VaultletSuiteJFrame panel, String text ) {
        this.frame = panel;
        this.text = text;
    }

    public final void run() {
        // Null, empty and blank text such as "   " all count as no message: the label gets a
        // single space and the prompt panel is shown.
        if ( this.text == null || this.text.trim().length() == 0 ) {
            this.frame.statusLabel.setText( " " );
            this.frame.showPromptPanel( true );
        } else {
            this.frame.statusLabel.setText( this.text );
            // Any real message hides the prompt panel while the message is shown.
            this.frame.showPromptPanel( false );
        }
    }
}
