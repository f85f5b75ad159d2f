/*
 * Every action event asks the suite manager to refresh its maintenance date, passing true; the
 * event itself is never read.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards a command to the suite manager.
 *
 */
final class SuiteMgrCommandListener implements ActionListener
{
  private VaultletSuiteMgr suiteMgr = null;
  SuiteMgrCommandListener(VaultletSuiteMgr suiteMgr)
  {
    this.suiteMgr = suiteMgr;
  }

  public final void actionPerformed(ActionEvent e) { suiteMgr.refreshMaintenanceDate(true); }
}
