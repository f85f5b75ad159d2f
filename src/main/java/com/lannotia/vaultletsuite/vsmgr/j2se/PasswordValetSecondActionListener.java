/*
 * Action listener that passes every action event, together with its PasswordValetFrame, to
 * PasswordValetFrame.newMenuItemActionPerformed.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PasswordValetSecondActionListener implements ActionListener {
   private PasswordValetFrame frame;

   PasswordValetSecondActionListener( PasswordValetFrame frame ) {
      this.frame = frame;
   }

   public final void actionPerformed( ActionEvent e ) {
      PasswordValetFrame.newMenuItemActionPerformed( this.frame, e );
   }
}
