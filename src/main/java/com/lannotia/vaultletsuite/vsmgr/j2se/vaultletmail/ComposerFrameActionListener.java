package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action event to the composer frame through its sendActionPerformed method.
 */
final class ComposerFrameActionListener implements ActionListener {
   private VaultletMailComposerFrame frame;

   ComposerFrameActionListener(VaultletMailComposerFrame frame) {
      this.frame = frame;
   }

   public final void actionPerformed(ActionEvent event) {
      frame.sendActionPerformed(event);
   }
}
