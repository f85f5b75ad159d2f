package com.lannotia.vaultletsuite.vsmgr.j2se;

/**
 * Passes the option-related action invocation to the frame.
 *
 */
final class VaultletMailFrameOptionListener
implements java.awt.event.ActionListener {
   /** The frame associated to the listener. */
   private VaultletMailFrame frame;

   /** Stores the reference to the frame. */
   VaultletMailFrameOptionListener( VaultletMailFrame frame ) {
      // The frame is fixed at construction; option actions are routed to it.
      this.frame = frame;
   }

   /** Passes the invocation to the frame. */
   public final void actionPerformed(
   java.awt.event.ActionEvent evt ) {
      // Option actions go to deletePermanently, kept apart from the menu and toolbar handlers.
      this.frame.deletePermanently();
   }
}
