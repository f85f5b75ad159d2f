package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Passes every key press on to the dialog's own handleLanguageKey.
 */
final class AuthenticationDialogKeyAdapter extends KeyAdapter
{
  private AuthenticationDialog dialog;
  AuthenticationDialogKeyAdapter(AuthenticationDialog d) {dialog=d;}

  @Override
  public final void keyPressed(KeyEvent e)
  {
    AuthenticationDialog.handleLanguageKey(dialog, e);
  }
}
