package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the mail frame.
 *
 */
final class MailFrameSecondActionListener implements ActionListener
{
  private VaultletMailFrame mailFrame = null;
  MailFrameSecondActionListener(VaultletMailFrame mailFrame)
  {
    this.mailFrame = mailFrame;
  }

  /**
   * Forwards every action unchanged; the mail frame's replyButtonActionPerformed does all the work.
   */
  public final void actionPerformed(ActionEvent e) { VaultletMailFrame.replyButtonActionPerformed(mailFrame, e); }
}
