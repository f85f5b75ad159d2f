/*
 * Action listener that runs changePrivateKeyPassphrase on its VaultletSuiteMgr for every action
 * event, whatever the event carries.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SuiteMgrChangePrivateKeyPassphraseListener implements ActionListener {
   private VaultletSuiteMgr mgr;

   SuiteMgrChangePrivateKeyPassphraseListener( VaultletSuiteMgr mgr ) {
      this.mgr = mgr;
   }

   public final void actionPerformed( ActionEvent e ) {
       this.mgr.changePrivateKeyPassphrase();
   }
}
