/*
 * Selection listener that sends settled row-selection changes, with its frame, to
 * VaultletMailFrame.processTableSelectionEvent.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class VaultletMailSelectionListener implements ListSelectionListener {
    private VaultletMailFrame frame;

    VaultletMailSelectionListener( VaultletMailFrame frame ) {
        this.frame = frame;
    }

    public final void valueChanged( final ListSelectionEvent lse ) {
        // Events fired while the selection is still adjusting are dropped. A drag across five rows
        // then triggers one pass at the end instead of several.
        if ( lse.getValueIsAdjusting() ) return;
        VaultletMailFrame.processTableSelectionEvent(this.frame, lse);
    }
}
