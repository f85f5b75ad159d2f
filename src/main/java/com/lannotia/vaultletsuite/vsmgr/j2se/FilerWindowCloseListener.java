/*
 * Routes only the window-closing callback to VaultletFilerFrame's static handleFilerWindowClosing,
 * passing the stored frame and the event.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class FilerWindowCloseListener extends WindowAdapter
{
  private VaultletFilerFrame frame;

  FilerWindowCloseListener(VaultletFilerFrame frame)
  {
    this.frame = frame;
  }

  @Override
  public final void windowClosing(WindowEvent event) {
    VaultletFilerFrame.handleFilerWindowClosing(this.frame,event);
  }
}
