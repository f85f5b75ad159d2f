/*
 * Key listener that, on a key judged Enter by VaultletSuiteMgr.isEnterKey, flips mgr.mailButton
 * and then calls toggleVaultletMail.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class SuiteMgrToggleKeyAdapter2 extends KeyAdapter {
   private VaultletSuiteMgr mgr;

   SuiteMgrToggleKeyAdapter2( VaultletSuiteMgr mgr ) {
      this.mgr = mgr;
   }

   @Override
   public final void keyPressed( KeyEvent ke ) {
      // Every other key is ignored.
      if ( VaultletSuiteMgr.isEnterKey( ke ) ) {
         // The flip comes first, so toggleVaultletMail runs with the button already in its new
         // state.
         this.mgr.mailButton.setSelected( !this.mgr.mailButton.isSelected() );
         this.mgr.toggleVaultletMail();
      }
   }
}
