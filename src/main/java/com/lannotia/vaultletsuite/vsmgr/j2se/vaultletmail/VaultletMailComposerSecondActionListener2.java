/*
 * Relays every action event to the composer frame's halfLifeActionPerformed, calling it on the
 * frame held since construction; all behaviour lives in that frame method.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VaultletMailComposerSecondActionListener2 implements ActionListener {
    private VaultletMailComposerFrame frame;

    VaultletMailComposerSecondActionListener2(VaultletMailComposerFrame frame) {
        super();

        this.frame = frame;
    }

    public final void actionPerformed(ActionEvent ev) {
        frame.halfLifeActionPerformed(ev);
    }
}
