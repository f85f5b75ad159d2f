package com.lannotia.vaultletsuite.vsmgr.j2se;

/**
 * Passes the menu action invocation to the frame.
 *
 */
final class VaultletMailFrameMenuListener
implements java.awt.event.ActionListener {
   /** The frame associated to the listener. */
   private VaultletMailFrame frame;

   /** Stores the reference to the frame. */
   VaultletMailFrameMenuListener( VaultletMailFrame frame ) {
      // The frame is fixed at construction; menu actions are routed to it.
      this.frame = frame;
   }

   /** Passes the invocation to the frame. */
   public final void actionPerformed(
   java.awt.event.ActionEvent evt ) {
      // Menu actions go to preference102Toggled, kept apart from the toolbar and option handlers.
      VaultletMailFrame.preference102Toggled(this.frame, evt);
   }
}
