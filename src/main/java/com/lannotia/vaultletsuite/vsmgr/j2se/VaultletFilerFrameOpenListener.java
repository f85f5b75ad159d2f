package com.lannotia.vaultletsuite.vsmgr.j2se;

/**
 * Delivers open events to the frame.
 *
 */
final class VaultletFilerFrameOpenListener
implements java.awt.event.ActionListener {
   /** The frame associated to the listener. */
   private VaultletFilerFrame frame;

   /** Stores the reference to the frame. */
   VaultletFilerFrameOpenListener( VaultletFilerFrame frame ) {
      // The frame is fixed at construction; open actions are routed to it.
      this.frame = frame;
   }

   /** Passes the invocation to the frame. */
   public final void actionPerformed(
   java.awt.event.ActionEvent evt ) {
      // Goes through the static handler with the stored frame and the untouched event.
      VaultletFilerFrame.onOpenAction( frame, evt );
   }
}
