package com.lannotia.vaultletsuite.vsmgr.j2se;

/**
 * Redirects document events to updating the save button.
 *
 */
final class PasswordValetFrameDocumentListener implements javax.swing.event.DocumentListener {
   /** The frame that receives changes. */
   private PasswordValetFrame frame;

   /**
    * Binds the listener to the frame whose save button it enables.
    */
   PasswordValetFrameDocumentListener( PasswordValetFrame frame ) {
      this.frame = frame;
   }

   /**
    * Any inserted text marks the content as edited by the user.
    */
   public final void insertUpdate( javax.swing.event.DocumentEvent evt ) {
      this.frame.setSaveEnabledFromUserState( true );
   }

   /**
    * Removals count as user edits too, so deleting text also enables saving.
    */
   public final void removeUpdate( javax.swing.event.DocumentEvent evt ) {
      this.frame.setSaveEnabledFromUserState( true );
   }

   /**
    * Attribute-only changes leave the save state untouched.
    */
   public final void changedUpdate( javax.swing.event.DocumentEvent evt ) {
      /* Not implemented. */
   }
}
