/*
 * Forwards key presses on the passphrase dialog's update button to updateButton_keyPressed, where
 * Enter closes the dialog as an update.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class PassphraseChangeUpdateKeyAdapter extends KeyAdapter {
  private PassphraseChangeDialog dialog;

  PassphraseChangeUpdateKeyAdapter( PassphraseChangeDialog adaptee) {
    this.dialog = adaptee;
  }

  public final void keyPressed( KeyEvent e) {
    this.dialog.updateButton_keyPressed( e);
  }
}
