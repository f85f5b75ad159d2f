/*
 * Any action opens the suite manager's new-user wizard.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that shows the new-user wizard of the suite manager.
 *
 */
final class NewUserWizardListener implements ActionListener
{
  private VaultletSuiteMgr suiteMgr = null;
  NewUserWizardListener(VaultletSuiteMgr suiteMgr) { this.suiteMgr = suiteMgr; }

  public final void actionPerformed(ActionEvent e)
  {
    // The messages before and after the call go to standard output whenever the action fires,
    // whether or not debugging is on.
    System.out.println("calling displayNewUserWizard()...");
    suiteMgr.displayNewUserWizard();
    System.out.println("calling displayNewUserWizard()... DONE?");
  }
}
