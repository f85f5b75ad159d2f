/*
 * Each key button gets its own instance, which passes that button's label to the dialog's
 * appendCharacter when the button fires.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

final class VirtualKeyboardButtonActionListener implements ActionListener {

    private VirtualKeyboardDialog dialog;
    private JButton button;
    
    VirtualKeyboardButtonActionListener(VirtualKeyboardDialog dialog, JButton button) {
        this.dialog = dialog;
        this.button = button;
    }//Constructor
    
    public final void actionPerformed(ActionEvent e) {
        // The text is read when the event fires, so relabelling the button later changes what is
        // appended.
        dialog.appendCharacter(button.getText());
    }
    
}
