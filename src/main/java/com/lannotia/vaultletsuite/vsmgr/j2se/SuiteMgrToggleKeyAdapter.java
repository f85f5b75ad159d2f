/*
 * On Enter, flips the filer button's selection and then passes the new state to
 * toggleVaultletFiler, so the button and the filer change together; other keys are ignored.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Event adapter for global hot keys.
 *
 */
final class SuiteMgrToggleKeyAdapter extends KeyAdapter
{
  private VaultletSuiteMgr suiteMgr = null;
  SuiteMgrToggleKeyAdapter(VaultletSuiteMgr suiteMgr) { this.suiteMgr = suiteMgr; }
  public final void keyPressed(KeyEvent e)
  {
    if (VaultletSuiteMgr.isEnterKey(e))
    {
      suiteMgr.filerButton.setSelected(!suiteMgr.filerButton.isSelected());
      suiteMgr.toggleVaultletFiler(suiteMgr.filerButton.isSelected());
    }
  }
}
