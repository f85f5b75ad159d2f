/*
 * Receives property-change notifications and takes no action on them; the frame given at
 * construction is only kept in a field.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class MailFramePropertyListener2 implements PropertyChangeListener {

	private VaultletMailFrame frame;

	
	MailFramePropertyListener2(VaultletMailFrame frame) {
		super();
		this.frame = frame;
	}

	
	public void propertyChange(PropertyChangeEvent e) {
	}

}
