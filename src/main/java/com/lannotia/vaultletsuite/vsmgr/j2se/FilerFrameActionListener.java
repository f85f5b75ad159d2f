/*
 * Adapts the filer frame to ActionListener by handing every action event, unchanged, to that
 * frame's handleActionEvent method.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

 final class FilerFrameActionListener implements ActionListener {
	  private VaultletFilerFrame frame;

	  FilerFrameActionListener( VaultletFilerFrame filerFrame ) {
	    frame = filerFrame;
	  }

	  public final void actionPerformed( ActionEvent event ) {
	    frame.handleActionEvent( event );
	  }
	}
