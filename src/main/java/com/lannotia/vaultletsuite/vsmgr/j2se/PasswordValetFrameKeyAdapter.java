package com.lannotia.vaultletsuite.vsmgr.j2se;

/**
 * Passes the key invocation to the frame.
 *
 */
final class PasswordValetFrameKeyAdapter
extends java.awt.event.KeyAdapter {
   /** The frame associated to the key adapter. */
   private PasswordValetFrame frame;

   /** Stores the reference to the frame. */
   PasswordValetFrameKeyAdapter( PasswordValetFrame frame ) {
      // The frame is fixed at construction; only key presses are forwarded.
      this.frame = frame;
   }

   /** Passes the invocation to the frame. */
   public final void keyPressed( java.awt.event.KeyEvent evt ) {
      // Goes through the static handler with the stored frame; releases and typed keys are
      // ignored.
      PasswordValetFrame.saveButtonKeyPressed( frame, evt );
   }
}
