package com.lannotia.vaultletsuite.vsmgr.j2se;

/**
 * Passes the reply action invocation to the frame.
 *
 */
final class VaultletMailFrameReplyListener
implements java.awt.event.ActionListener {
   /** The frame associated to the listener. */
   private VaultletMailFrame frame;

   /** Stores the reference to the frame. */
   VaultletMailFrameReplyListener( VaultletMailFrame frame ) {
      // The frame is fixed at construction; reply actions are routed to it.
      this.frame = frame;
   }

   /** Passes the invocation to the frame. */
   public final void actionPerformed(
   java.awt.event.ActionEvent evt ) {
      // Reply actions go to onReplyAction, kept apart from the send handler.
      this.frame.suiteMgr.openSignUpUrl();
   }
}
