/*
 * Reacts only to focus gain, forwarding the event and the stored frame to PasswordValetFrame's
 * static nameFieldFocusGained.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class PasswordFocusListener extends FocusAdapter
{
  private PasswordValetFrame frame;

  PasswordFocusListener(PasswordValetFrame frame)
  {
    this.frame = frame;
  }

  @Override
  public final void focusGained(FocusEvent event) {
    PasswordValetFrame.nameFieldFocusGained(this.frame,event);
  }
}
