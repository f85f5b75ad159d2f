/*
 * Every action event goes, with the valet frame, to the static popupDecreaseFontActionPerformed
 * method, which does all the work.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the password valet frame.
 *
 */
final class ValetFrameActionListener implements ActionListener
{
  private PasswordValetFrame valetFrame = null;
  ValetFrameActionListener(PasswordValetFrame valetFrame)
  {
    this.valetFrame = valetFrame;
  }

  public final void actionPerformed(ActionEvent e) { PasswordValetFrame.popupDecreaseFontActionPerformed(valetFrame, e); }
}
