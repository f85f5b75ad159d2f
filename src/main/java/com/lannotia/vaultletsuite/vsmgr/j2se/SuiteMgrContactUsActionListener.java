/*
 * Action listener that calls displayContactUs on its VaultletSuiteMgr for every action event it
 * receives.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SuiteMgrContactUsActionListener implements ActionListener {
   private VaultletSuiteMgr mgr;

   SuiteMgrContactUsActionListener( VaultletSuiteMgr mgr ) {
      this.mgr = mgr;
   }

   public final void actionPerformed( ActionEvent e ) {
       this.mgr.displayContactUs();
   }
}
