/*
 * Any action stores VaultletSuiteVars.noneMarker as the suite manager's startup mode; the event
 * itself is never read.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import com.lannotia.vaultletsuite.VaultletSuiteVars;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that resets the suite manager's lock icon.
 */
final class SuiteMgrDefaultActionListener implements ActionListener
{
  private VaultletSuiteMgr suiteMgr = null;
  SuiteMgrDefaultActionListener(VaultletSuiteMgr suiteMgr) { this.suiteMgr = suiteMgr; }

  public final void actionPerformed(ActionEvent e)
  {
    suiteMgr.storeStartupMode(VaultletSuiteVars.noneMarker);
  }
}
