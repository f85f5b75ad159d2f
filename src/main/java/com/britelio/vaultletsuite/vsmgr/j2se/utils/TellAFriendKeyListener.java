/*
 * Only key presses reach the dialog, through its static cancelButtonKeyPressed with the stored
 * dialog; keyTyped and keyReleased keep KeyAdapter's empty bodies.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** 
 * Forwards key presses to the Tell a Friend dialog.
 */

final class TellAFriendKeyListener extends KeyAdapter {
   private TellAFriendJDialog dialog;

   TellAFriendKeyListener(TellAFriendJDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void keyPressed(KeyEvent event) {
      TellAFriendJDialog.cancelButtonKeyPressed(this.dialog, event);
   }
   
}
