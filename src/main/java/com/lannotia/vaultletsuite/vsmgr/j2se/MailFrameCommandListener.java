/*
 * Every action event, whatever it carries, makes the mail frame call viewCurrentAttachment; the
 * event itself is never read.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards command events to the mail frame.
 *
 */
final class MailFrameCommandListener implements ActionListener
{
  private VaultletMailFrame mailFrame = null;
  MailFrameCommandListener(VaultletMailFrame mailFrame)
  {
    this.mailFrame = mailFrame;
  }

  public final void actionPerformed(ActionEvent e) { mailFrame.viewCurrentAttachment(); }
}
