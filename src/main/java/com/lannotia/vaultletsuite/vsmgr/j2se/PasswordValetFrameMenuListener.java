package com.lannotia.vaultletsuite.vsmgr.j2se;

/**
 * Passes the menu action invocation to the frame.
 *
 */
final class PasswordValetFrameMenuListener
implements java.awt.event.ActionListener {
   /** The frame associated to the listener. */
   private PasswordValetFrame frame;

   /** Stores the reference to the frame. */
   PasswordValetFrameMenuListener( PasswordValetFrame frame ) {
      // The frame is fixed at construction; menu actions are routed to it.
      this.frame = frame;
   }

   /** Passes the invocation to the frame. */
   public final void actionPerformed(
   java.awt.event.ActionEvent evt ) {
      // Edit menu actions go to editMenuItemActionPerformed.
      PasswordValetFrame.editMenuItemActionPerformed( this.frame, evt );
   }
}
