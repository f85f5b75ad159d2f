/*
 * A dialog base for a new-valet-file wizard where Escape closes it with close(true) and the debug
 * setting is ignored.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.passwordvalet;

import javax.swing.JFrame;

import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJDialog;

public class NewValetFileWizardDialog extends VaultletSuiteJDialog
{
  public NewValetFileWizardDialog(JFrame parent, boolean modal)
  {
    super(parent, modal);
  }

  public void handleEscapeRequest()
  {
    close(true);
  }

  @Override
  public final void setDebug(boolean debug)
  {
    // ignored
  }
}
