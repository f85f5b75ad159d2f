/*
 * ActionListener that forwards every action event, unchanged, to sendActionPerformed on the
 * VaultletMailComposerFrame passed to its constructor.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VaultletMailComposerSecondActionListener implements ActionListener {
  private VaultletMailComposerFrame composer;

  VaultletMailComposerSecondActionListener(VaultletMailComposerFrame composer){
   this.composer=composer;
  }

  public final void actionPerformed(ActionEvent e){
    composer.sendActionPerformed(e);
  }
} // End final class VaultletMailComposerSecondActionListener implements ActionListener{
