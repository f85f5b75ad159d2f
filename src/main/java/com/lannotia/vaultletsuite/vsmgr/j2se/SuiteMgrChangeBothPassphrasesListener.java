/*
 * Action listener that calls changeBothPassphrases on the VaultletSuiteMgr it holds, whatever the
 * event carries.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SuiteMgrChangeBothPassphrasesListener implements ActionListener {
   private VaultletSuiteMgr mgr;

   /**
    * The manager is stored without a null check, so a null manager fails only when the first
    * action arrives.
    */
   SuiteMgrChangeBothPassphrasesListener( VaultletSuiteMgr mgr ) {
      this.mgr = mgr;
   }

   public final void actionPerformed( ActionEvent e ) {
       this.mgr.changeBothPassphrases();
   }
}
