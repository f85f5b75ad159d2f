package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Stores the state of an option item of the suite manager.
 *
 */
final class SuiteMgrOptionListener implements ActionListener
{
  private VaultletSuiteMgr suiteMgr = null;
  SuiteMgrOptionListener(VaultletSuiteMgr suiteMgr)
  {
    this.suiteMgr = suiteMgr;
  }

  public final void actionPerformed(ActionEvent e)
  {
    // Stores the option item's current selection each time it fires; the event itself is unused.
    suiteMgr.basicServices.storeBooleanPreference(939, 9, suiteMgr.inlineTipsItem.isSelected());
  }
}
