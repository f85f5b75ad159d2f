package com.lannotia.vaultletsuite.vsmgr.j2se;

/**
 * Relays resize events to the frame.
 *
 */
final class VaultletMailFrameResizeAdapter
extends java.awt.event.ComponentAdapter {
   /** The frame that receives the resize event. */
   private VaultletMailFrame frame;

   /** Stores the reference to the frame. */
   VaultletMailFrameResizeAdapter( VaultletMailFrame frame ) {
      // The frame is fixed at construction; only resizes are forwarded.
      this.frame = frame;
   }

   /** Relays the resize event to the frame.   */
   public final void componentResized( java.awt.event.ComponentEvent evt ) {
      // Uses mailTreeLayeredPaneComponentResized, which is a separate handler from onFrameResized in the bounds
      // adapter.
      VaultletMailFrame.mailTreeLayeredPaneComponentResized(frame, evt);
   }
}
