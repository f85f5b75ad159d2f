/*
 * Action listener that calls toggleVaultletMail on the VaultletSuiteMgr it holds for every action
 * event.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SuiteMgrToggleMailActionListener implements ActionListener {
   private VaultletSuiteMgr mgr;

   SuiteMgrToggleMailActionListener( VaultletSuiteMgr mgr ) {
      this.mgr = mgr;
   }

   public final void actionPerformed( ActionEvent e ) {
       this.mgr.toggleVaultletMail();
   }

}
