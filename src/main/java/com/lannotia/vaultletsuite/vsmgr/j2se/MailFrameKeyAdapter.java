/*
 * Only Enter key presses reach the mail frame, where they call serializeCurrentAttachment; the
 * adapter's empty defaults ignore every other key.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Forwards key presses to the mail frame.
 *
 */
final class MailFrameKeyAdapter extends KeyAdapter
{
  private VaultletMailFrame mailFrame = null;
  MailFrameKeyAdapter(VaultletMailFrame mailFrame) { this.mailFrame = mailFrame; }
  public final void keyPressed(KeyEvent e) { if (VaultletSuiteJFrame.isEnterKey(e)) mailFrame.serializeCurrentAttachment(); }
}
