/*
 * Passes each action event and the mail frame to the static option169Value1Selected method; the
 * listener keeps no state besides that frame.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards flag changes to the mail frame.
 *
 */
final class MailFrameFlagListener implements ActionListener
{
  private VaultletMailFrame mailFrame = null;
  MailFrameFlagListener(VaultletMailFrame mailFrame)
  {
    this.mailFrame = mailFrame;
  }

  public final void actionPerformed(ActionEvent e) { VaultletMailFrame.option169Value1Selected(mailFrame, e); }
}
