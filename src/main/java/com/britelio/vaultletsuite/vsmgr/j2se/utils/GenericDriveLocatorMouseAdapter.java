/*
 * Sends clicks to the dialog's noRoamingLabelMouseClicked and hover enter and exit to its label
 * handlers with optionsPanel, while press and release stay as empty defaults.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class GenericDriveLocatorMouseAdapter extends MouseAdapter {

    private GenericDriveLocatorJDialog dialog;
    
    GenericDriveLocatorMouseAdapter(GenericDriveLocatorJDialog dialog) {
        this.dialog = dialog;
    }
    
    public final void mouseClicked(MouseEvent e) {
        dialog.noRoamingLabelMouseClicked(e);
    }//MouseClicked
    
    public final void mouseEntered(MouseEvent e) {
        // The optionsPanel field is read at each event, so the panel passed on is whatever the
        // dialog holds at that moment, not at construction.
        dialog.labelMouseEntered(dialog.optionsPanel, e);
    }//MouseEntered
    
    public final void mouseExited(MouseEvent e) {
        dialog.labelMouseExited(dialog.optionsPanel, e);
    }//MouseExited
    
}
