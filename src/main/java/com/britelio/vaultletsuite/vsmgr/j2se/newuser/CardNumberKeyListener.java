/*
 * Forwards each typed key to cardNumberKeyTyped. When that key is not a digit, the handler
 * rewrites the field to the digits among its first 16 characters.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Keeps the card number to its digits.
 */
final class CardNumberKeyListener extends KeyAdapter {
    private NewAccountWizardJFrame frame;

    CardNumberKeyListener(NewAccountWizardJFrame frame) {
        super();
        this.frame = frame;
    }

    @Override
    public final void keyTyped(KeyEvent e) {
        NewAccountWizardJFrame.cardNumberKeyTyped(frame, e);
    }
}
