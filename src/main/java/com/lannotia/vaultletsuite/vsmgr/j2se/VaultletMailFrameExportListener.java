package com.lannotia.vaultletsuite.vsmgr.j2se;

/**
 * Passes the export action invocation to the frame.
 *
 */
final class VaultletMailFrameExportListener
implements java.awt.event.ActionListener {
   /** The frame associated to the listener. */
   private VaultletMailFrame frame;

   /** Stores the reference to the frame. */
   VaultletMailFrameExportListener( VaultletMailFrame frame ) {
      // The frame is fixed at construction; export actions are routed to it.
      this.frame = frame;
   }

   /** Passes the invocation to the frame. */
   public final void actionPerformed(
   java.awt.event.ActionEvent evt ) {
      // Export actions go to toggleWindowSize, kept apart from the generic action handler.
      VaultletMailFrame.toggleWindowSize(this.frame, evt);
   }
}
