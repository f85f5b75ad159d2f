package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends each action event to the virtual keyboard dialog's spacebar handler without inspecting or
 * changing it.
 */
final class VirtualKeyboardDialogActionListener2 implements ActionListener {

    private VirtualKeyboardDialog dialog;

    
    VirtualKeyboardDialogActionListener2(VirtualKeyboardDialog dialog) {
        this.dialog = dialog;
    }

    
    public final void actionPerformed(ActionEvent evt) {
        VirtualKeyboardDialog.spacebarButtonActionPerformed(dialog, evt);
    }

}
