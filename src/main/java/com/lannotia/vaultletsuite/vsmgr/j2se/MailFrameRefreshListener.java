/*
 * Every action event goes, with the mail frame, to the static displayOnSelectionSelected method;
 * the listener does nothing else.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards refresh actions to the mail frame.
 *
 */
final class MailFrameRefreshListener implements ActionListener
{
  private VaultletMailFrame mailFrame = null;
  MailFrameRefreshListener(VaultletMailFrame mailFrame)
  {
    this.mailFrame = mailFrame;
  }

  public final void actionPerformed(ActionEvent e) { VaultletMailFrame.displayOnSelectionSelected(mailFrame, e); }
}
