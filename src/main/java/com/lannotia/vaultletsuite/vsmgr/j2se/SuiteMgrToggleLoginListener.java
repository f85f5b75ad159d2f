/*
 * Action listener that calls toggleLogin on its VaultletSuiteMgr for every action event and does
 * not read the event.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SuiteMgrToggleLoginListener implements ActionListener {
   private VaultletSuiteMgr mgr;

   SuiteMgrToggleLoginListener( VaultletSuiteMgr mgr ) {
      this.mgr = mgr;
   }

   public final void actionPerformed( ActionEvent e ) {
       this.mgr.toggleLogin();
   }
}
