package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * The event adapter for keys presses for the file encrypter/decrypter tool.
 */
final class FilerFrameKeyAdapter extends KeyAdapter
{
  private VaultletFilerFrame filerFrame = null;
  FilerFrameKeyAdapter(VaultletFilerFrame filerFrame) { this.filerFrame = filerFrame; }
  /**
   * Only key presses are forwarded; typed and released events keep KeyAdapter's empty defaults.
   */
  public final void keyPressed(KeyEvent e) { filerFrame.handleKeyPress(e); }
}
