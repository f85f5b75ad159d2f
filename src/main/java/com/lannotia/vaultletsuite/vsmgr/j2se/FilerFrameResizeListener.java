package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Handles moves as well as resizes, and sends each one to its own handler on the filer frame.
 */
final class FilerFrameResizeListener extends ComponentAdapter {

	private VaultletFilerFrame filerFrame;

	
	FilerFrameResizeListener(VaultletFilerFrame frame) {
		super();
		this.filerFrame = frame;
	}

	
	public void componentMoved(ComponentEvent e) { 
		// simply pass on the notification to the containing class's method
		this.filerFrame.saveWindowBounds();
	}  
    public void componentResized(ComponentEvent e) { 
	    // simply pass on the notification to the containing class's method
	    this.filerFrame.refreshImagePanelLocation();
	    this.filerFrame.saveWindowBounds();
	}

}
