/*
 * Key listener that sends every key press, with no check of which key it was, to
 * PasswordValetFrame.deleteButtonKeyPressed along with its frame.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class PasswordValetKeyAdapterTwo extends KeyAdapter {
   private PasswordValetFrame frame;

   PasswordValetKeyAdapterTwo( PasswordValetFrame frame ) {
      this.frame = frame;
   }

   @Override
   public final void keyPressed( KeyEvent ke ) {
      PasswordValetFrame.deleteButtonKeyPressed( this.frame, ke );
   }
}
