/*
 * Action listener tied to one PasswordValetFrame; it passes every action event, with that frame,
 * to PasswordValetFrame.refreshMenuItemActionPerformed.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PasswordValetActionListener4 implements ActionListener {
   private PasswordValetFrame frame;

   PasswordValetActionListener4( PasswordValetFrame frame ) {
      this.frame = frame;
   }

   public final void actionPerformed( ActionEvent e ) {
      PasswordValetFrame.refreshMenuItemActionPerformed( this.frame, e );
   }

}
