package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the dialog's detailsButtonActionPerformed, so all handling stays in the
 * dialog.
 */
final class ConfirmationDialogActionListener implements ActionListener {
  private ConfirmationDialogWithTimeOutDefaultAndDetailText dialog;

  ConfirmationDialogActionListener( ConfirmationDialogWithTimeOutDefaultAndDetailText adaptee) {
    this.dialog = adaptee;
  }

  public final void actionPerformed( ActionEvent e) {
    this.dialog.detailsButtonActionPerformed(e);
  }
}
