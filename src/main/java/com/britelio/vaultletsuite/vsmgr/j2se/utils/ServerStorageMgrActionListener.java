/*
 * Passes every action event, unchanged, to okButton_actionPerformed on the dialog given to the
 * constructor.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ServerStorageMgrActionListener
  implements ActionListener {


  private ServerStorageMgrJDialog dialog;


  ServerStorageMgrActionListener(ServerStorageMgrJDialog dialog) {
    this.dialog = dialog;
  }



  public final void actionPerformed(ActionEvent evt) {
    dialog.okButton_actionPerformed(evt);
  }

}
