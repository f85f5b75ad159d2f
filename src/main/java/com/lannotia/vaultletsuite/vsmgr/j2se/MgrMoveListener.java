package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Only componentMoved is overridden; other component events fall through to the adapter's empty
 * methods.
 */
final class MgrMoveListener extends ComponentAdapter {

	private VaultletSuiteMgr mgr;

	
	MgrMoveListener(VaultletSuiteMgr mgr) {
		super();
		this.mgr = mgr;
	}

	
	public void componentMoved(ComponentEvent e) { 
		// simply pass on the notification to the containing class's method
		this.mgr.onComponentMoved(e);
	}  

}
