/*
 * Forwards each action event it receives to sendActionPerformed on the VaultletMailComposerFrame
 * passed to its constructor, adding no logic of its own.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ComposerActionListener3 implements ActionListener {
    private VaultletMailComposerFrame frame;

    ComposerActionListener3(VaultletMailComposerFrame frame) {
        this.frame = frame;
    }

    @Override
	public final void actionPerformed(ActionEvent actionevent) {
        frame.sendActionPerformed(actionevent);
    }
}
