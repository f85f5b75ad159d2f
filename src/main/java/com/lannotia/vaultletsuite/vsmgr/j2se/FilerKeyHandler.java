/*
 * Sends each key press to VaultletFilerFrame's static handleFilerKeyHandled, along with the stored
 * frame.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class FilerKeyHandler extends KeyAdapter
{
  private VaultletFilerFrame frame;

  FilerKeyHandler(VaultletFilerFrame frame)
  {
    this.frame = frame;
  }

  @Override
  public final void keyPressed(KeyEvent event) {
    VaultletFilerFrame.handleFilerKeyHandled(this.frame,event);
  }
}
