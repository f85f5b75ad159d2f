/*
 * Action listener that forwards every action event, along with its VaultletFilerFrame, to
 * VaultletFilerFrame.access$2300.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VaultletFilerFourthActionListener implements ActionListener {
   private VaultletFilerFrame frame;

   VaultletFilerFourthActionListener( VaultletFilerFrame frame ) {
      this.frame = frame;
   }

   public final void actionPerformed( ActionEvent e ) {
      VaultletFilerFrame.access$2300( this.frame, e );
   }

}
