/*
 * Routes each action event, together with the frame it was built for, to PasswordValetFrame's
 * static increaseFontMenuItemActionPerformed handler.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

 final class PasswordValetActionListener3 implements ActionListener {
  private PasswordValetFrame frame;

  PasswordValetActionListener3(PasswordValetFrame valetFrame ) {
    frame = valetFrame;
  }

  public final void actionPerformed( ActionEvent event ) {
    PasswordValetFrame.increaseFontMenuItemActionPerformed( frame, event );
  }
}
