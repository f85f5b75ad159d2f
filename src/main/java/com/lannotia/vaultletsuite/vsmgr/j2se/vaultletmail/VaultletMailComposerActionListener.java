/*
 * ActionListener that, on any action, asks the VaultletMailComposerFrame given at construction to
 * discard its composition, passing true.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VaultletMailComposerActionListener implements ActionListener {
  private VaultletMailComposerFrame composer;
  VaultletMailComposerActionListener(VaultletMailComposerFrame composer){
    this.composer=composer;
  }

  public final void actionPerformed(ActionEvent e) {
    composer.discardComposition(true);
  }
} // End final class VaultletMailComposerActionListener implements ActionListener {
