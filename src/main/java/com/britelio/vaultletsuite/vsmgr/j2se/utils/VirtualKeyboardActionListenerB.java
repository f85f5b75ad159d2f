package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls the close handler. The backspace handler is reached through
 * VirtualKeyboardActionListener2.
 */
final class VirtualKeyboardActionListenerB implements ActionListener {

    private VirtualKeyboardDialog dialog;
    
    VirtualKeyboardActionListenerB(VirtualKeyboardDialog dialog) {
        this.dialog = dialog;
    }
    
    public final void actionPerformed(ActionEvent e) {
        VirtualKeyboardDialog.closeButtonActionPerformed(dialog, e);
    }//ActionPerformed
    
}
