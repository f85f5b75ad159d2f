/*
 * Sends clicks to the dialog's persistentLabelMouseClicked and hover enter and exit to its label
 * handlers with cachingPanel, while press and release stay as empty defaults.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class GenericDriveLocatorMouseAdapterB extends MouseAdapter {

    private GenericDriveLocatorJDialog dialog;
    
    GenericDriveLocatorMouseAdapterB(GenericDriveLocatorJDialog dialog) {
        this.dialog = dialog;
    }
    
    public final void mouseClicked(MouseEvent e) {
        dialog.persistentLabelMouseClicked(e);
    }//MouseClicked
    
    public final void mouseEntered(MouseEvent e) {
        // The cachingPanel field is read at each event, so the panel passed on is whatever the
        // dialog holds at that moment, not at construction.
        dialog.labelMouseEntered(dialog.cachingPanel, e);
    }//MouseEntered
    
    public final void mouseExited(MouseEvent e) {
        dialog.labelMouseExited(dialog.cachingPanel, e);
    }//MouseExited
    
}
