package com.lannotia.vaultletsuite.vsmgr.j2se;

/**
 * Passes the sent action invocation to the frame.
 *
 */
final class VaultletMailFrameSendListener
implements java.awt.event.ActionListener {
   /** The frame associated to the sent listener. */
   private VaultletMailFrame frame;

   /** Stores the reference to the frame. */
   VaultletMailFrameSendListener( VaultletMailFrame frame ) {
      // The frame is fixed at construction; send actions are routed to it.
      this.frame = frame;
   }

   /** Passes the invocation to the frame. */
   public final void actionPerformed(
   java.awt.event.ActionEvent evt ) {
      // Send actions go to purgeTrash, kept apart from the generic action handler.
      this.frame.purgeTrash();
   }
}
