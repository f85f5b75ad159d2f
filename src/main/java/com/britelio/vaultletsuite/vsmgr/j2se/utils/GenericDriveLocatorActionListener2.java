/*
 * Adapts a GenericDriveLocatorJDialog to ActionListener so that every action starts the dialog's
 * auto scan handler.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event to the dialog's openDrive, unchanged.
 */
final class GenericDriveLocatorActionListener2  
  implements ActionListener {

  
  private GenericDriveLocatorJDialog dialog;


  GenericDriveLocatorActionListener2(GenericDriveLocatorJDialog dialog) {
    this.dialog = dialog;
  }



  public final void actionPerformed(ActionEvent evt) {
    // The event is dropped here, so its source and modifiers never reach the handler.
    dialog.autoScanButtonActionPerformed();
  }

}
