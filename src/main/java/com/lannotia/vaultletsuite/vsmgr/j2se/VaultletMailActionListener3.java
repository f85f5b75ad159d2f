/*
 * Action listener that passes every action event, together with its VaultletMailFrame, to
 * VaultletMailFrame.autoArchiveOption2Selected.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VaultletMailActionListener3 implements ActionListener {
   private VaultletMailFrame frame;

   VaultletMailActionListener3( VaultletMailFrame frame ) {
      this.frame = frame;
   }

   public final void actionPerformed( ActionEvent e ) {
      VaultletMailFrame.autoArchiveOption2Selected(this.frame, e);
   }
}
