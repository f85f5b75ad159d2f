package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Only clicks are forwarded, to the sale dialog's no-thanks label handler; other mouse events do
 * nothing.
 */
final class SaleDialogMouseAdapter2 extends MouseAdapter {

    private SaleDialog dialog;

    
    SaleDialogMouseAdapter2(SaleDialog dialog) {
        this.dialog = dialog;
    }

    
    public final void mouseClicked(MouseEvent evt) {
        SaleDialog.access$200(dialog, evt);
    }

}
