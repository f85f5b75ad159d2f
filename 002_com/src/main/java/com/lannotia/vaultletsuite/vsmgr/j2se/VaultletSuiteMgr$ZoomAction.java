package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Toggles the toolbar between full and small size, only when a user manager proxy exists and the
 * user is logged in. The menu check, the stored preference and the toolbar are updated in that
 * order.
 */
public class VaultletSuiteMgr$ZoomAction extends AbstractAction {
  private VaultletSuiteMgr manager;

  public VaultletSuiteMgr$ZoomAction(VaultletSuiteMgr manager) {
    this.manager = manager;
  }

  public void actionPerformed(ActionEvent event) {
    if (manager.debugEnabled) {
      System.out.println("ZoomAction actionPerformed()");
    }

    if (manager.basicServices.getUserMgrProxy() != null & manager.basicServices.isUserAuthenticated()) {

      boolean bigToolbar = ! manager.toolbarFullSize;

      manager.zoomBarItem.setSelected(bigToolbar);
      manager.basicServices.storeBooleanPreference(904, 9, bigToolbar);
      manager.setToolbarFullSize(bigToolbar);
    } else {
      if (manager.debugEnabled) {
        System.out.println("not setting toolbar size, user's not logged in");
      }
    }
  }

}
