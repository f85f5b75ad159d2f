package com.lannotia.vaultletsuite.vsmgr.j2se;

/**
 * Handles bounds-related events.
 *
 */
final class VaultletMailFrameBoundsAdapter extends java.awt.event.ComponentAdapter {

   /** The frame on which bounds-related events are received. */
   private VaultletMailFrame frame;

   /** Creates the bounds listener for the given frame. */
   VaultletMailFrameBoundsAdapter( VaultletMailFrame frame ) {
      // The frame is fixed at construction; every event this adapter receives is routed to it.
      this.frame = frame;
   }

   /** Passes the invocation to the frame. */
   public final void componentMoved( java.awt.event.ComponentEvent evt ) {
      // A move stores the window state while the frame is visible.
      frame.notifyServicesIfVisible();
   }

   /** Passes the invocation to the frame. */
   public final void componentResized( java.awt.event.ComponentEvent evt ) {
      // Resizes use a separate handler from moves.
      VaultletMailFrame.formComponentResized(frame, evt);
   }
}
