/*
 * Sends every action event to VaultletFilerFrame's static handleFilerActionOne, along with the
 * frame given at construction.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FilerActionRouterOne implements ActionListener
{
  private VaultletFilerFrame frame;

  FilerActionRouterOne(VaultletFilerFrame frame) {
    this.frame = frame;
  }

  public final void actionPerformed(ActionEvent event) {
    VaultletFilerFrame.handleFilerActionOne(this.frame,event);
  }
}
