package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the mail frame.
 *
 */
final class MailFrameThirdActionListener implements ActionListener
{
  private VaultletMailFrame mailFrame = null;
  MailFrameThirdActionListener(VaultletMailFrame mailFrame)
  {
    this.mailFrame = mailFrame;
  }
  /**
   * Forwards every action unchanged; the mail frame's initializeServerStorageActionPerformed does all the work.
   */
  public final void actionPerformed(ActionEvent e) { VaultletMailFrame.initializeServerStorageActionPerformed(mailFrame, e); }
}
