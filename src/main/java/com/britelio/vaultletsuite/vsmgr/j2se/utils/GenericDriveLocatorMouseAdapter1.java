/*
 * Routes one label's mouse events to the drive locator dialog. Clicks go to the no-roaming,
 * no-archives click handler. Entering and leaving go to hover handlers that the dialog shares with
 * other labels.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class GenericDriveLocatorMouseAdapter1 extends MouseAdapter {

    private GenericDriveLocatorJDialog dialog;

    
    GenericDriveLocatorMouseAdapter1(GenericDriveLocatorJDialog dialog) {
        this.dialog = dialog;
    }

    
    public final void mouseClicked(MouseEvent evt) {
        dialog.noRoamingNoArchivesLabelMouseClicked(evt);
    }

    
    /**
     * dialog.optionsPanel is read at each event rather than cached, so the handler always gets the
     * dialog's current panel.
     */
    public final void mouseEntered(MouseEvent evt) {
        dialog.labelMouseEntered(dialog.optionsPanel, evt);
    }

    
    public final void mouseExited(MouseEvent evt) {
        dialog.labelMouseExited(dialog.optionsPanel, evt);
    }

}
