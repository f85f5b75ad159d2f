/*
 * Passes each action event, with the frame given at construction, to PasswordValetFrame's static
 * newButtonActionPerformed.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PasswordActionRouterOne
  implements ActionListener
{
  private PasswordValetFrame frame;

  PasswordActionRouterOne(PasswordValetFrame frame)
  {
    this.frame = frame;
  }

  public final void actionPerformed(ActionEvent event) {
    PasswordValetFrame.newButtonActionPerformed(this.frame,event);
  }
}
