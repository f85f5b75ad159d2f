/*
 * Overrides windowClosing with an empty body, so a close request on the progress dialog's frame
 * runs no code from this adapter.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ExpiringProgressWindowAdapter extends WindowAdapter {

    private ExpiringProgressWithMessageDialog dialog;
    
    ExpiringProgressWindowAdapter(ExpiringProgressWithMessageDialog dialog) {
        this.dialog = dialog;
    }
    
    public final void windowClosing(WindowEvent e) {
        // Closing the window is ignored
    }//WindowClosing
    
}
