package com.lannotia.vaultletsuite.vsmgr.j2se;

/**
 * Passes the "save" action invocation to the frame.
 *
 */
final class PasswordValetFrameSaveListener
implements java.awt.event.ActionListener {
   /** The frame associated to the listener. */
   private PasswordValetFrame frame;

   /** Stores the reference to the frame. */
   PasswordValetFrameSaveListener( PasswordValetFrame frame ) {
      // The frame is fixed at construction; save actions are routed to it.
      this.frame = frame;
   }

   /** Passes the invocation to the frame. */
   public final void actionPerformed(
   java.awt.event.ActionEvent evt ) {
      // Delete menu actions go to deleteMenuItemActionPerformed.
      PasswordValetFrame.deleteMenuItemActionPerformed( this.frame, evt );
   }
}
