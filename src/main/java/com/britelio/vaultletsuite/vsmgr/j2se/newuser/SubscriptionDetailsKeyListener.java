/*
 * Acts on key press, so holding a key repeats the call; every press, not only Enter, reaches
 * submitStepKeyPressed with the stored frame.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Enter on the details button opens the pricing details.
 */
final class SubscriptionDetailsKeyListener extends KeyAdapter {
    private NewAccountWizardJFrame frame;

    SubscriptionDetailsKeyListener(NewAccountWizardJFrame frame) {
        super();
        this.frame = frame;
    }

    @Override
    public final void keyPressed(KeyEvent e) {
        NewAccountWizardJFrame.submitStepKeyPressed(frame, e);
    }
}
