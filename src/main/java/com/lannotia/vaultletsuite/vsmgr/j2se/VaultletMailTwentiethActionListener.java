/*
 * Action listener that passes every action event, together with its VaultletMailFrame, to
 * VaultletMailFrame.refreshButtonActionPerformed.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VaultletMailTwentiethActionListener implements ActionListener {
   private VaultletMailFrame frame;

   VaultletMailTwentiethActionListener( VaultletMailFrame frame ) {
      this.frame = frame;
   }

   public final void actionPerformed( ActionEvent e ) {
      VaultletMailFrame.refreshButtonActionPerformed(this.frame, e);
   }
}
