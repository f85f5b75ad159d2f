package com.lannotia.vaultletsuite.vsmgr.j2se;

/**
 * Passes the sent mouse invocation to the frame.
 *
 */
final class VaultletMailFrameMouseAdapter
extends java.awt.event.MouseAdapter {
   /** The frame associated to the mouse adapter. */
   private VaultletMailFrame frame;

   /** Stores the reference to the frame. */
   VaultletMailFrameMouseAdapter( VaultletMailFrame frame ) {
      // The frame is fixed at construction; only clicks are forwarded.
      this.frame = frame;
   }

   /** Passes the invocation to the frame. */
   public final void mouseClicked( java.awt.event.MouseEvent evt ) {
      // Presses, releases and motion are ignored; only completed clicks reach the frame.
      this.frame.messageTable_mouseClicked(evt);
   }
}
