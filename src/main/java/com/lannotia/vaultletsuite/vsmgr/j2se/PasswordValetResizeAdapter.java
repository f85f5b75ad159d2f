/*
 * Forwards resize events to PasswordValetFrame's static treeScrollPaneComponentResized handler
 * with the stored frame; move, show and hide events are ignored.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class PasswordValetResizeAdapter extends ComponentAdapter {
	private PasswordValetFrame passwordValetFrame;
	
	PasswordValetResizeAdapter(PasswordValetFrame pvf){
		super();
		this.passwordValetFrame = pvf;
	}
	
	@Override
	public final void componentResized(ComponentEvent ce){
		PasswordValetFrame.treeScrollPaneComponentResized(passwordValetFrame, ce);
	}
}
