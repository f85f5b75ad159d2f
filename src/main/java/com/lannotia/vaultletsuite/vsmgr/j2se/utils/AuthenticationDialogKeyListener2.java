/*
 * Holds no logic of its own; each key press goes to a static handler along with the dialog
 * captured at construction.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Routes key presses from the passphrase field to AuthenticationDialog.handleNewAccountKey.
 */
final class AuthenticationDialogKeyListener2 extends KeyAdapter {
  private AuthenticationDialog dialog;

  AuthenticationDialogKeyListener2( AuthenticationDialog adaptee) {
    this.dialog = adaptee;
  }

  public final void keyPressed( KeyEvent e) {
    // The handler is static, so the target dialog must be passed explicitly.
    AuthenticationDialog.handleNewAccountKey(this.dialog, e);
  }
}
