/*
 * Passes mouse clicks, enters and exits, each unchanged, to the dialog's matching updateLabel
 * handlers. Presses and releases keep MouseAdapter's empty defaults. The dialog is fixed when the
 * adapter is constructed.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ServerStorageMgrMouseAdapter
  extends MouseAdapter {


  private ServerStorageMgrJDialog dialog;


  ServerStorageMgrMouseAdapter(ServerStorageMgrJDialog dialog) {
    this.dialog = dialog;
  }



  @Override
  public final void mouseClicked(MouseEvent mouseevent) {
    dialog.updateLabel_mouseClicked(mouseevent);
  }


  @Override
  public final void mouseEntered(MouseEvent mouseevent) {
    dialog.updateLabel_mouseEntered(mouseevent);
  }


  @Override
  public final void mouseExited(MouseEvent mouseevent) {
    dialog.updateLabel_mouseExited(mouseevent);
  }

}
