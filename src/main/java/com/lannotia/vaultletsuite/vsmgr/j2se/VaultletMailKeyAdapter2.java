/*
 * Key listener that calls approveSelectedMessages on its frame when VaultletSuiteJFrame.isEnterKey
 * accepts the key.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class VaultletMailKeyAdapter2 extends KeyAdapter {
   private VaultletMailFrame frame;

   VaultletMailKeyAdapter2( VaultletMailFrame frame ) {
      this.frame = frame;
   }

   @Override
   public final void keyPressed( KeyEvent ke ) {
      // Any other key is ignored.
      if (VaultletSuiteJFrame.isEnterKey(ke)) this.frame.approveSelectedMessages();
   }
}
