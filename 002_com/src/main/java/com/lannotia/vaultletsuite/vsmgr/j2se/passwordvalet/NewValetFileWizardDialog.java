package com.lannotia.vaultletsuite.vsmgr.j2se.passwordvalet;

import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJDialog;

public class NewValetFileWizardDialog extends VaultletSuiteJDialog
{
  public void handleEscapeRequest()
  {
    // Escape closes the wizard at once through close(true), with no prompt.
    close(true);
  }

  @Override
  public final void setDebug(boolean debug)
  {
    // ignored
  }
}
