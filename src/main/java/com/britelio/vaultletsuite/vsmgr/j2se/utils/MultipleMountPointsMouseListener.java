/*
 * Forwards mouse clicks to the mount points dialog's entryListMouseClicked; presses, releases,
 * enters and exits keep MouseAdapter's empty defaults.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MultipleMountPointsMouseListener extends MouseAdapter {
    
    private MultipleMountPointsJDialog dialog;
    
    MultipleMountPointsMouseListener(MultipleMountPointsJDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        dialog.entryListMouseClicked(e);
    }
    
}
