package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes action events to the virtual keyboard dialog's okay handler; the dialog reference is
 * fixed at construction.
 */
final class VirtualKeyboardDialogActionListener1 implements ActionListener {

    private VirtualKeyboardDialog dialog;

    
    VirtualKeyboardDialogActionListener1(VirtualKeyboardDialog dialog) {
        this.dialog = dialog;
    }

    
    public final void actionPerformed(ActionEvent evt) {
        VirtualKeyboardDialog.okayButtonActionPerformed(dialog, evt);
    }

}
