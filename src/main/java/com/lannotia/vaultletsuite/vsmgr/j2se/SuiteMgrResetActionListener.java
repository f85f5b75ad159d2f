/*
 * Action listener that calls displayKeyViewer on its VaultletSuiteMgr and does not read the event.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SuiteMgrResetActionListener implements ActionListener {
   private VaultletSuiteMgr mgr;

   SuiteMgrResetActionListener( VaultletSuiteMgr mgr ) {
      this.mgr = mgr;
   }

   public final void actionPerformed( ActionEvent e ) {
       this.mgr.displayKeyViewer();
   }
}
