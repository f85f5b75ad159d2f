package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Passes every key press to the dialog's cancel key handler. Typed and released keys are ignored.
 */
final class ExpiringProgressKeyAdapter 
  extends KeyAdapter {


  private ExpiringProgressWithMessageDialog dialog;


  ExpiringProgressKeyAdapter(ExpiringProgressWithMessageDialog dialog) {
    this.dialog = dialog;
  }



  @Override
  public final void keyPressed(KeyEvent event) {
    ExpiringProgressWithMessageDialog.handleCancelKeyPress(dialog, event);
  }

 
}
