package com.lannotia.vaultletsuite.vsmgr.j2se;

/**
 * Passes the option-related action invocation to the frame.
 *
 */
final class PasswordValetFrameOptionListener
implements java.awt.event.ActionListener {
   /** The frame associated to the listener. */
   private PasswordValetFrame frame;

   /** Stores the reference to the frame. */
   PasswordValetFrameOptionListener( PasswordValetFrame frame ) {
      // The frame is fixed at construction; option actions are routed to it.
      this.frame = frame;
   }

   /** Passes the invocation to the frame. */
   public final void actionPerformed(
   java.awt.event.ActionEvent evt ) {
      // Forum menu actions go to forumMenuItemActionPerformed.
      PasswordValetFrame.forumMenuItemActionPerformed( this.frame, evt );
   }
}
