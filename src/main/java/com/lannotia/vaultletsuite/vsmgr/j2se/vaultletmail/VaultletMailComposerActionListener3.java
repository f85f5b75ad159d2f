/*
 * Delegates each action event to the composer frame's instance method sendActionPerformed, using
 * the frame supplied at construction; the listener adds no logic of its own.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VaultletMailComposerActionListener3 implements ActionListener {
    private VaultletMailComposerFrame frame;

    VaultletMailComposerActionListener3(VaultletMailComposerFrame frame) {
        super();

        this.frame = frame;
    }

    public final void actionPerformed(ActionEvent ev) {
        frame.sendActionPerformed(ev);
    }
}
