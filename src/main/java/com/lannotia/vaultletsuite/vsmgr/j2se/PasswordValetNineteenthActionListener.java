/*
 * Action listener that passes every action event, together with the PasswordValetFrame it was
 * built for, to PasswordValetFrame.exitMenuItemActionPerformed.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PasswordValetNineteenthActionListener implements ActionListener {
   private PasswordValetFrame frame;

   PasswordValetNineteenthActionListener( PasswordValetFrame frame ) {
      this.frame = frame;
   }

   public final void actionPerformed( ActionEvent e ) {
      PasswordValetFrame.exitMenuItemActionPerformed( this.frame, e );
   }
}
