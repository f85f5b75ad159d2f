package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards operation actions to the mail frame.
 *
 */
final class MailFrameOpListener implements ActionListener
{
  private VaultletMailFrame mailFrame = null;

  MailFrameOpListener(VaultletMailFrame mailFrame)
  {
    this.mailFrame = mailFrame;
  }

  /**
   * Every operation event goes to deletePermanentlyActionPerformed as is; this listener holds no state.
   */
  public final void actionPerformed(ActionEvent e) { VaultletMailFrame.deletePermanentlyActionPerformed(mailFrame, e); }
}
