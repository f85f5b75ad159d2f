package com.lannotia.vaultletsuite.vsmgr.j2se;

/**
 * Passes the key invocation to the frame.
 *
 */
final class VaultletFilerFrameKeyAdapter
extends java.awt.event.KeyAdapter {
   /** The frame associated to the key adapter. */
   private VaultletFilerFrame frame;

   /** Stores the reference to the frame. */
   VaultletFilerFrameKeyAdapter( VaultletFilerFrame frame ) {
      // The frame is fixed at construction; only key presses are forwarded.
      this.frame = frame;
   }

   /** Passes the invocation to the frame. */
   public final void keyPressed( java.awt.event.KeyEvent evt ) {
      // Goes through the static handler with the stored frame; key releases and typed keys are
      // ignored.
      VaultletFilerFrame.onKeyPressed( frame, evt );
   }
}
