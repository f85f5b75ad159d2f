package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

 /**
  * Passes every property change event straight to the mail frame's verticalSplitPanePropertyChange.
  */
 final class MailFramePropertyListener implements PropertyChangeListener {
	  private VaultletMailFrame frame;
	  MailFramePropertyListener(VaultletMailFrame vmailFrame ) {
	    frame = vmailFrame;
	  }
	  public final void propertyChange(PropertyChangeEvent event) {
	    VaultletMailFrame.verticalSplitPanePropertyChange(frame, event);
	  }
	}
