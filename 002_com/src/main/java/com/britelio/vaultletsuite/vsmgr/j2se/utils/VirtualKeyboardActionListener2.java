package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls actionPerformedB despite the 2 suffix. VirtualKeyboardActionListenerB calls the plain
 * actionPerformed.
 */
final class VirtualKeyboardActionListener2 implements ActionListener {

    private VirtualKeyboardDialog dialog;
    
    VirtualKeyboardActionListener2(VirtualKeyboardDialog dialog) {
        this.dialog = dialog;
    }
    
    public final void actionPerformed(ActionEvent e) {
        dialog.actionPerformedB(e);
    }//ActionPerformed
    
}
