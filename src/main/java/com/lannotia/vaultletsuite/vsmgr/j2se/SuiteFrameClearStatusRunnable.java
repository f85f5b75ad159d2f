package com.lannotia.vaultletsuite.vsmgr.j2se;

/**
 * Clears the status label and shows the prompt panel.
 *
 */
final class SuiteFrameClearStatusRunnable implements Runnable
{
  private VaultletSuiteJFrame suiteFrame = null;
  SuiteFrameClearStatusRunnable(VaultletSuiteJFrame suiteFrame) { this.suiteFrame = suiteFrame; }
  /**
   * As a Runnable it can be queued on the event thread. The label is set to a space rather than
   * emptied.
   */
  public final void run()
  {
    suiteFrame.statusLabel.setText(" ");
    suiteFrame.showPromptPanel(true);
  }
}
