/*
 * Passes each action event, with the frame given at construction, to PasswordValetFrame's static
 * editButtonActionPerformed.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PasswordActionRouterTwo
  implements ActionListener
{
  private PasswordValetFrame frame;

  PasswordActionRouterTwo(PasswordValetFrame frame)
  {
    this.frame = frame;
  }

  public final void actionPerformed(ActionEvent event) {
    PasswordValetFrame.editButtonActionPerformed(this.frame,event);
  }
}
