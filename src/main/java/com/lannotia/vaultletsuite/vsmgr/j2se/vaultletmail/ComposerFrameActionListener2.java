/*
 * Relays every action event it receives, unchanged, to sendActionPerformed of the composer frame
 * given at construction.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the composer frame through sendActionPerformed.
 */
final class ComposerFrameActionListener2 implements ActionListener {
   private VaultletMailComposerFrame frame;

   ComposerFrameActionListener2(VaultletMailComposerFrame frame) {
      this.frame = frame;
   }

   public final void actionPerformed(ActionEvent event) {
      frame.sendActionPerformed(event);
   }
}
