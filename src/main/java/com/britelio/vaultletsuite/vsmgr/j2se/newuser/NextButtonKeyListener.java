/*
 * Hands each key press, with the frame given at construction, to
 * NewAccountWizardJFrame.nextKeyPressed.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Forwards key presses to the owning frame.
 */
final class NextButtonKeyListener extends KeyAdapter {
    private NewAccountWizardJFrame frame;

    NextButtonKeyListener(NewAccountWizardJFrame frame) {
        super();
        this.frame = frame;
    }

    /**
     * Only presses are overridden; releases and typed keys fall to KeyAdapter's empty methods.
     */
    @Override
    public final void keyPressed(KeyEvent e) {
        NewAccountWizardJFrame.nextKeyPressed(frame, e);
    }

}
