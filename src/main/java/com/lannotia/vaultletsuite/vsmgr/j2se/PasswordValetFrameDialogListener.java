package com.lannotia.vaultletsuite.vsmgr.j2se;

/**
 * Relays option dialog events to the frame.
 *
 */
final class PasswordValetFrameDialogListener
implements java.awt.event.ActionListener {

   /** The frame associated to the listened dialog. */
   private PasswordValetFrame frame;

   /** Stores the reference to the frame. */
   PasswordValetFrameDialogListener( PasswordValetFrame frame ) {
      // The frame is fixed at construction; dialog actions are routed to it.
      this.frame = frame;
   }

   /** Passes the invocation to the frame. */
   public final void actionPerformed( java.awt.event.ActionEvent evt ) {
      // Logout menu actions go to logoutMenuItemActionPerformed.
      PasswordValetFrame.logoutMenuItemActionPerformed( this.frame, evt );
   }
}
