/*
 * Only mouse clicks are forwarded, to SaleDialog's static access$100 along with the dialog and the
 * event.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class SaleDialogMouseAdapter1 extends MouseAdapter {

    private SaleDialog dialog;

    
    SaleDialogMouseAdapter1(SaleDialog dialog) {
        this.dialog = dialog;
    }

    
    /**
     * Presses, releases and hover events keep MouseAdapter's empty defaults.
     */
    public final void mouseClicked(MouseEvent evt) {
        SaleDialog.access$100(dialog, evt);
    }

}
