/*
 * Relays each action event it receives, unchanged, to halfLifeActionPerformed on the composer
 * frame given to its constructor.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to VaultletMailComposerFrame.handleSecondaryAction for the frame given at
 * construction.
 */
final class ComposerSecondaryActionListener implements ActionListener {
    /**
     * The listener's only state, so every event it handles reaches this one frame.
     */
    private VaultletMailComposerFrame frame;

    ComposerSecondaryActionListener(VaultletMailComposerFrame frame) {
        this.frame = frame;
    }

    @Override
	public final void actionPerformed(ActionEvent actionevent) {
        frame.halfLifeActionPerformed(actionevent);
    }
}
