package com.lannotia.vaultletsuite.vsmgr.j2se;

/**
 * Handles focus-related events.
 *
 */
final class PasswordValetFrameFocusAdapter extends java.awt.event.FocusAdapter {
   /** The frame on which focus-related events are received. */
   private PasswordValetFrame frame;

   /** Creates the focus listener for the given frame. */
   PasswordValetFrameFocusAdapter( PasswordValetFrame frame ) {
      // The frame is fixed at construction; only focus gains are forwarded.
      this.frame = frame;
   }

   /** Passes the focus gained invocation to the frame. */
   public final void focusGained( java.awt.event.FocusEvent evt ) {
      // Focus loss is ignored; the frame only hears when focus arrives.
      PasswordValetFrame.descriptionFieldFocusGained( frame, evt );
   }
}
