package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Any key press, with no filtering here, goes to the communications dialog's save key handler.
 */
final class CommunicationsManagerKeyAdapter extends KeyAdapter {

    private CommunicationsManagerJDialog dialog;

    
    CommunicationsManagerKeyAdapter(CommunicationsManagerJDialog dialog) {
        this.dialog = dialog;
    }

    
    public final void keyPressed(KeyEvent evt) {
        CommunicationsManagerJDialog.saveButtonKeyPressed(dialog, evt);
    }

}
