package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PasswordActionRouterFive
  implements ActionListener
{
  private PasswordValetFrame frame;

  PasswordActionRouterFive(PasswordValetFrame frame)
  {
    this.frame = frame;
  }

  public final void actionPerformed(ActionEvent event) {
    // Each action goes to the help menu handler, along with the frame and the event.
    PasswordValetFrame.helpMenuItemActionPerformed(this.frame,event);
  }
}
