/*
 * Action listener that calls showAboutDialog on its VaultletSuiteMgr and does not read the event.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SuiteMgrAboutActionListener implements ActionListener {
   private VaultletSuiteMgr mgr;

   SuiteMgrAboutActionListener( VaultletSuiteMgr mgr ) {
      this.mgr = mgr;
   }

   public final void actionPerformed( ActionEvent e ) {
       this.mgr.showAboutDialog();
   }
}
