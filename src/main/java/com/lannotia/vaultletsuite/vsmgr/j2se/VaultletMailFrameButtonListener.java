package com.lannotia.vaultletsuite.vsmgr.j2se;

/**
 * Passes the button-action invocation to the frame.
 *
 */
final class VaultletMailFrameButtonListener
implements java.awt.event.ActionListener {
   /** The frame associated to the listener. */
   private VaultletMailFrame frame;

   /** Stores the reference to the frame. */
   VaultletMailFrameButtonListener( VaultletMailFrame frame ) {
      // The frame is fixed at construction; button actions are routed to it.
      this.frame = frame;
   }

   /** Passes the invocation to the frame. */
   public final void actionPerformed(
   java.awt.event.ActionEvent evt ) {
      // The gold subscription item goes to the subscription check; it never changes the
      // subscription itself.
      this.frame.checkGoldSubscription();
   }
}
