package com.lannotia.vaultletsuite.vsmgr.j2se;

/**
 * Passes the export action invocation to the frame.
 *
 */
final class PasswordValetFrameExportListener
implements java.awt.event.ActionListener {
   /** The frame associated to the listener. */
   private PasswordValetFrame frame;

   /** Stores the reference to the frame. */
   PasswordValetFrameExportListener( PasswordValetFrame frame ) {
      // The frame is fixed at construction; export actions are routed to it.
      this.frame = frame;
   }

   /** Passes the invocation to the frame. */
   public final void actionPerformed(
   java.awt.event.ActionEvent evt ) {
      // View menu actions go to viewMenuItemActionPerformed.
      PasswordValetFrame.viewMenuItemActionPerformed( this.frame, evt );
   }
}
