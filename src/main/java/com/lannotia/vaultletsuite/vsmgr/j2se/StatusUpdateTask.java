/*
 * When run, pushes the stored status text to the frame's progress dialog. Nothing happens if the
 * dialog or the text is null at that moment.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

final class StatusUpdateTask implements Runnable
{
  private VaultletSuiteJFrame frame;
  private String status;

  StatusUpdateTask(VaultletSuiteJFrame frame, String status)
  {
    this.frame = frame;
    this.status = status;
  }

  public final void run() {
    if ((this.frame.progressDialog != null) && (this.status != null))
      this.frame.progressDialog.setStatus(this.status);
  }
}
