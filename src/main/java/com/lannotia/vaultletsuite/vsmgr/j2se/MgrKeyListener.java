/*
 * Acts only on presses that VaultletSuiteMgr.isEnterKey accepts. It shows the toolbar at full
 * size, ticks the zoom bar item to match, and stores true as a boolean preference under the
 * arguments 904 and 9.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class MgrKeyListener extends KeyAdapter
{
  private VaultletSuiteMgr mgr;

  MgrKeyListener(VaultletSuiteMgr mgr)
  {
    this.mgr = mgr;
  }

  @Override
  public final void keyPressed(KeyEvent event)
  {
    if (VaultletSuiteMgr.isEnterKey(event))
    {
      this.mgr.displayToolbarFullSize(true);
      this.mgr.zoomBarItem.setSelected(true);
      this.mgr.basicServices.storeBooleanPreference(904, 9, true);
    }
  }
}
