/*
 * Mouse listener that sends every click, with no check of the click count, to the frame's
 * monthsTable_mouseClicked.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class VaultletMailClickAdapter extends MouseAdapter {
   private VaultletMailFrame frame;

   VaultletMailClickAdapter( VaultletMailFrame frame ) {
      this.frame = frame;
   }

   @Override
   public final void mouseClicked( MouseEvent e ) {
      this.frame.monthsTable_mouseClicked(e);
   }
}
