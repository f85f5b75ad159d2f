/*
 * Hands each action event to the password frame's static spell-check handler, together with the
 * frame it was built with.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Relays action events to the password frame without inspecting them.
 */
final class PasswordValetEighteenthActionListener implements ActionListener {
   private PasswordValetFrame frame;

   PasswordValetEighteenthActionListener( PasswordValetFrame frame ) {
      this.frame = frame;
   }

   public final void actionPerformed( ActionEvent e ) {
      // The frame is passed explicitly because the handler is static.
      PasswordValetFrame.spellCheckMenuItemActionPerformed( this.frame, e );
   }
}
