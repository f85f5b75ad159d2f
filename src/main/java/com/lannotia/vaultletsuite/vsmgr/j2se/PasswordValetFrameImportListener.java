package com.lannotia.vaultletsuite.vsmgr.j2se;

/**
 * Passes the action invocation to the frame.
 *
 */
final class PasswordValetFrameImportListener
implements java.awt.event.ActionListener {
   /** The frame associated to the import listener. */
   private PasswordValetFrame frame;

   /** Stores the reference to the frame. */
   PasswordValetFrameImportListener( PasswordValetFrame frame ) {
      // The frame is fixed at construction; import actions are routed to it.
      this.frame = frame;
   }

   /** Passes the invocation to the frame. */
   public final void actionPerformed(
   java.awt.event.ActionEvent evt ) {
      // FAQ menu actions go to faqMenuItemActionPerformed.
      PasswordValetFrame.faqMenuItemActionPerformed( this.frame, evt );
   }
}
