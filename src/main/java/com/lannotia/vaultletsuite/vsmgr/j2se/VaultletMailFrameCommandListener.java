package com.lannotia.vaultletsuite.vsmgr.j2se;

/**
 * Passes the command-related invocation to the frame.
 *
 */
final class VaultletMailFrameCommandListener
implements java.awt.event.ActionListener {
   /** The frame associated to the listener. */
   private VaultletMailFrame frame;

   /** Stores the reference to the frame. */
   VaultletMailFrameCommandListener( VaultletMailFrame frame ) {
      // The frame is fixed at construction; command actions are routed to it.
      this.frame = frame;
   }

   /** Passes the invocation to the frame. */
   public final void actionPerformed(
   java.awt.event.ActionEvent evt ) {
      // Command actions go to undeleteActionPerformed, kept apart from the generic action handler.
      VaultletMailFrame.undeleteActionPerformed(this.frame, evt);
   }
}
