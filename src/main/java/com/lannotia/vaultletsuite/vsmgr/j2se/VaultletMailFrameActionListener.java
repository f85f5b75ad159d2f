package com.lannotia.vaultletsuite.vsmgr.j2se;

/**
 * Passes the action invocation to the frame.
 *
 */
final class VaultletMailFrameActionListener
implements java.awt.event.ActionListener {
   /** The frame associated to the action listener. */
   private VaultletMailFrame frame;

   /** Stores the reference to the frame. */
   VaultletMailFrameActionListener( VaultletMailFrame frame ) {
      // The frame is fixed at construction; all actions are routed to it.
      this.frame = frame;
   }

   /** Passes the invocation to the frame. */
   public final void actionPerformed(
   java.awt.event.ActionEvent evt ) {
      // Goes through the static handler with the stored frame and the untouched event.
      this.frame.suiteMgr.openFaq();
   }
}
