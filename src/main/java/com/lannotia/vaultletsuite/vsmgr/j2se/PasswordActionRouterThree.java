/*
 * Passes each action event, with the frame given at construction, to PasswordValetFrame's static
 * deleteButtonActionPerformed.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PasswordActionRouterThree
  implements ActionListener
{
  private PasswordValetFrame frame;

  PasswordActionRouterThree(PasswordValetFrame frame)
  {
    this.frame = frame;
  }

  public final void actionPerformed(ActionEvent event) {
    PasswordValetFrame.deleteButtonActionPerformed(this.frame,event);
  }
}
