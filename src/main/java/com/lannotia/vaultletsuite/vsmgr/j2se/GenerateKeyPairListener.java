package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Starts the manager's key pair generation; the event details are not used.
 */
final class GenerateKeyPairListener implements ActionListener {
   private VaultletSuiteMgr mgr;

   GenerateKeyPairListener( VaultletSuiteMgr mgr ) {
      this.mgr = mgr;
   }

   public final void actionPerformed( ActionEvent e ) {
       this.mgr.generateNewKeyPair();
   }
}
