package com.lannotia.vaultletsuite.vsmgr.j2se;

/**
 * Passes the menu action invocation to the frame.
 *
 */
final class VaultletFilerFrameMenuListener
implements java.awt.event.ActionListener {
   /** The frame associated to the listener. */
   private VaultletFilerFrame frame;

   /** Stores the reference to the frame. */
   VaultletFilerFrameMenuListener( VaultletFilerFrame frame ) {
      // The frame is fixed at construction; menu actions are routed to it.
      this.frame = frame;
   }

   /** Passes the invocation to the frame. */
   public final void actionPerformed(
   java.awt.event.ActionEvent evt ) {
      // Menu actions go to onMenuAction, kept apart from the toolbar and open handlers.
      VaultletFilerFrame.onMenuAction( this.frame, evt );
   }
}
