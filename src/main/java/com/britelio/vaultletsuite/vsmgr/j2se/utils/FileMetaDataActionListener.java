/*
 * Bridges Swing action events to FileMetaDataDialog: the listener keeps one dialog reference and
 * passes it, with each event, to the dialog's static hide handler.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event to the dialog's hide handler.
 */
final class FileMetaDataActionListener
  implements ActionListener {


  private FileMetaDataDialog dialog;


  FileMetaDataActionListener(FileMetaDataDialog dialog) {
    this.dialog = dialog;
  }


  public final void actionPerformed(ActionEvent evt) {
    FileMetaDataDialog.handleHideAction(dialog, evt);
  }

}
