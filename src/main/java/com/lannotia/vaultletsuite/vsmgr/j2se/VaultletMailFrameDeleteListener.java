package com.lannotia.vaultletsuite.vsmgr.j2se;

/**
 * Passes the delete action invocation to the frame.
 *
 */
final class VaultletMailFrameDeleteListener
implements java.awt.event.ActionListener {
   /** The frame associated to the listener. */
   private VaultletMailFrame frame;

   /** Stores the reference to the frame. */
   VaultletMailFrameDeleteListener( VaultletMailFrame frame ) {
      // The frame is fixed at construction; delete actions are routed to it.
      this.frame = frame;
   }

   /** Passes the invocation to the frame. */
   public final void actionPerformed(
   java.awt.event.ActionEvent evt ) {
      // Delete actions go to preference111Toggled, kept apart from the generic action handler.
      VaultletMailFrame.preference111Toggled(this.frame, evt);
   }
}
