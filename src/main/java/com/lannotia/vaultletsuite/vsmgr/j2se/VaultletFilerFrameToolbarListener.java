package com.lannotia.vaultletsuite.vsmgr.j2se;

/**
 * Pass the action invocation to the receiving
 * frame.
 *
 */
final class VaultletFilerFrameToolbarListener
implements java.awt.event.ActionListener {
   /** The frame associated to the action listener. */
   private VaultletFilerFrame frame;

   /** Stores the reference to the associated frame. */
   VaultletFilerFrameToolbarListener( VaultletFilerFrame frame ) {
      // The frame is fixed at construction; toolbar actions are routed to it.
      this.frame = frame;
   }

   /** Passes the invocation to the receiving frame. */
   public final void actionPerformed(
   java.awt.event.ActionEvent evt ) {
      // Goes through the static handler with the stored frame and the untouched event.
      VaultletFilerFrame.onToolbarAction( frame, evt );
   }
}
