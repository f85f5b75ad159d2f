/*
 * Hands every action event, together with the mail frame, to the static
 * archiveButtonActionPerformed method, which does all the work.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the mail frame.
 *
 **/
final class MailFrameEventListener implements ActionListener
{
  private VaultletMailFrame mailFrame = null;
  MailFrameEventListener(VaultletMailFrame mailFrame)
  {
    this.mailFrame = mailFrame;
  }

  public final void actionPerformed(ActionEvent e) { VaultletMailFrame.archiveButtonActionPerformed(mailFrame, e); }
}
