package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class NewAccountWizardWindowAdapter extends WindowAdapter {
    private NewAccountWizardJFrame frame;
    
    NewAccountWizardWindowAdapter(NewAccountWizardJFrame frame) {
        super();
        
        this.frame = frame;
    }

    /**
     * Calls doCancel on the instance; whether the window also disposes depends on its default
     * close operation.
     */
    @Override
    public final void windowClosing(WindowEvent ev) {
        this.frame.doCancel();
    }
}
