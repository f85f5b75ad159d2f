/*
 * Relays each action event to the virtual keyboard dialog given at construction.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls the backspace handler. VirtualKeyboardActionListenerB calls the close handler.
 */
final class VirtualKeyboardActionListener2 implements ActionListener {

    private VirtualKeyboardDialog dialog;
    
    VirtualKeyboardActionListener2(VirtualKeyboardDialog dialog) {
        this.dialog = dialog;
    }
    
    public final void actionPerformed(ActionEvent e) {
        // The handler is static, so the stored dialog is passed with the event, which arrives
        // unchanged.
        VirtualKeyboardDialog.backspaceButtonActionPerformed(dialog, e);
    }//ActionPerformed
    
}
