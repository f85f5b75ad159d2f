package com.lannotia.vaultletsuite.vsmgr.j2se;

/**
 * Passes the toolbar-related action invocation to the frame.
 *
 */
final class VaultletMailFrameToolbarListener
implements java.awt.event.ActionListener {
   /** The frame associated to the listener. */
   private VaultletMailFrame frame;

   /** Stores the reference to the frame. */
   VaultletMailFrameToolbarListener( VaultletMailFrame frame ) {
      // The frame is fixed at construction; toolbar actions are routed to it.
      this.frame = frame;
   }

   /** Passes the invocation to the frame. */
   public final void actionPerformed(
   java.awt.event.ActionEvent evt ) {
      // Toolbar actions go to decreaseTextSize, kept apart from the menu handler.
      VaultletMailFrame.decreaseTextSize(this.frame, evt);
   }
}
