/*
 * Passes each action event, with the frame given at construction, to PasswordValetFrame's static
 * saveMenuItemActionPerformed.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PasswordActionRouterFour
  implements ActionListener
{
  private PasswordValetFrame frame;

  PasswordActionRouterFour(PasswordValetFrame frame)
  {
    this.frame = frame;
  }

  public final void actionPerformed(ActionEvent event) {
    PasswordValetFrame.saveMenuItemActionPerformed(this.frame,event);
  }
}
