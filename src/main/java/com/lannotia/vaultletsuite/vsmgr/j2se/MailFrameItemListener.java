/*
 * Hands every action event and the mail frame to the static fourthFilterItemSelected method; the
 * listener itself does no work.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards item actions to the mail frame.
 *
 */
final class MailFrameItemListener implements ActionListener
{
  private VaultletMailFrame mailFrame = null;
  MailFrameItemListener(VaultletMailFrame mailFrame)
  {
    this.mailFrame = mailFrame;
  }

  public final void actionPerformed(ActionEvent e) { VaultletMailFrame.fourthFilterItemSelected(mailFrame, e); }
}
