package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event to the dialog's privacy details handler, unchanged.
 */
final class CreditCardPaymentActionListener
  implements ActionListener {


  private CreditCardPaymentJDialog dialog;


  CreditCardPaymentActionListener(CreditCardPaymentJDialog dialog) {
    this.dialog = dialog;
  }



  public final void actionPerformed(ActionEvent evt) {
    CreditCardPaymentJDialog.privacyDetailsButtonActionPerformed(dialog, evt);
  }

}
