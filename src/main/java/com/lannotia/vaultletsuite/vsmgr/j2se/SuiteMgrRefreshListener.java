package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that has the suite manager restructure its priorities.
 */
final class SuiteMgrRefreshListener implements ActionListener
{
  private VaultletSuiteMgr suiteMgr = null;
  SuiteMgrRefreshListener(VaultletSuiteMgr suiteMgr) { this.suiteMgr = suiteMgr; }

  public final void actionPerformed(ActionEvent e)
  {
    // Both flags are always passed as true, and the event itself is not read.
    suiteMgr.restructurePriorities(true, true);
  }
}
