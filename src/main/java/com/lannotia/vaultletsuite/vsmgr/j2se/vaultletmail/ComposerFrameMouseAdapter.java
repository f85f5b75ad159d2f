/*
 * Passes both mouse presses and mouse releases on the composer frame to its showEditPopup method,
 * so the frame itself decides what each event should do.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ComposerFrameMouseAdapter extends MouseAdapter {
   private VaultletMailComposerFrame frame;

   ComposerFrameMouseAdapter(VaultletMailComposerFrame frame) {
      this.frame = frame;
   }

   @Override
   public final void mousePressed(MouseEvent event) {
      frame.showEditPopup(event);
   }

   @Override
   public final void mouseReleased(MouseEvent event) {
      frame.showEditPopup(event);
   }
}
