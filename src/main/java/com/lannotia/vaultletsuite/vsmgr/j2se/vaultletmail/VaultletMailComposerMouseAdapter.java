/*
 * Forwards mouse clicks to the composer frame's showEditPopup with the event; presses, releases
 * and motion keep MouseAdapter's empty defaults, so only clicks reach the frame.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class VaultletMailComposerMouseAdapter extends MouseAdapter {
    private VaultletMailComposerFrame frame;

    VaultletMailComposerMouseAdapter(VaultletMailComposerFrame frame) {
        super();

        this.frame = frame;
    }

    @Override
    public final void mouseClicked(MouseEvent ev) {
        frame.showEditPopup(ev);
    }
}
