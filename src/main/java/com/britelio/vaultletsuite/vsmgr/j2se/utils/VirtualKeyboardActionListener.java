package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VirtualKeyboardActionListener implements ActionListener {
    
    private VirtualKeyboardDialog dialog;
    
    VirtualKeyboardActionListener(VirtualKeyboardDialog dialog) {
        this.dialog = dialog;
    }
    
    /**
     * Delegates every action event of the language combo to the dialog's static handler, passing
     * the owning dialog.
     */
    public final void actionPerformed(ActionEvent e) {
        VirtualKeyboardDialog.languageComboActionPerformed(dialog, e);
    }
    
}
