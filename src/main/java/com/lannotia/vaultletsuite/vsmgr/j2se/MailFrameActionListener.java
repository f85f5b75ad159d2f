package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

 /**
  * Forwards every action event unchanged to the mail frame's renderHtmlSelected.
  */
 final class MailFrameActionListener implements ActionListener {
	  private VaultletMailFrame frame;

	  MailFrameActionListener( VaultletMailFrame vmailFrame ) {
	    frame = vmailFrame;
	  }

	  public final void actionPerformed( ActionEvent event ) {
	    VaultletMailFrame.renderHtmlSelected(frame, event);
	  }
	}
