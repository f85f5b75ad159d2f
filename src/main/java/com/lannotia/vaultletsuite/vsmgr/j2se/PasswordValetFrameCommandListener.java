package com.lannotia.vaultletsuite.vsmgr.j2se;

/**
 * Passes the command invocation to the frame.
 *
 */
final class PasswordValetFrameCommandListener
implements java.awt.event.ActionListener {
   /** The frame associated to the listener. */
   private PasswordValetFrame frame;

   /** Stores the reference to the frame. */
   PasswordValetFrameCommandListener( PasswordValetFrame frame ) {
      // The frame is fixed at construction; command actions are routed to it.
      this.frame = frame;
   }

   /** Passes the invocation to the frame. */
   public final void actionPerformed(
   java.awt.event.ActionEvent evt ) {
      // Maximize menu actions go to maximizeMenuItemActionPerformed.
      PasswordValetFrame.maximizeMenuItemActionPerformed( this.frame, evt );
   }
}
