/*
 * Forwards mouse clicks to SaleDialog's static access$000, passing the dialog and the event, while
 * other mouse callbacks keep MouseAdapter's empty defaults.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class SaleDialogMouseAdapter extends MouseAdapter {

    private SaleDialog dialog;
    
    SaleDialogMouseAdapter(SaleDialog dialog) {
        this.dialog = dialog;
    }
    
    public final void mouseClicked(MouseEvent e) {
        SaleDialog.access$000(dialog, e);
    }//MouseClicked
    
}
