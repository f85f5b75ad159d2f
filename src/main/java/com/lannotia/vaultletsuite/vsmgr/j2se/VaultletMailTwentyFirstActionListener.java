/*
 * Action listener that passes every action event, together with its VaultletMailFrame, to
 * VaultletMailFrame.option126Value130Selected.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VaultletMailTwentyFirstActionListener implements ActionListener {
   private VaultletMailFrame frame;

   VaultletMailTwentyFirstActionListener( VaultletMailFrame frame ) {
      this.frame = frame;
   }

   public final void actionPerformed( ActionEvent e ) {
      VaultletMailFrame.option126Value130Selected(this.frame, e);
   }
}
