/*
 * Every action event makes the suite manager call openAccountUrl; the event's contents are
 * ignored.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards an action to the suite manager.
 *
 */
final class SuiteMgrNavigateListener implements ActionListener
{
  private VaultletSuiteMgr suiteMgr = null;
  SuiteMgrNavigateListener(VaultletSuiteMgr suiteMgr)
  {
    this.suiteMgr = suiteMgr;
  }

  public final void actionPerformed(ActionEvent e)
  {
    suiteMgr.openAccountUrl();
  }
}
