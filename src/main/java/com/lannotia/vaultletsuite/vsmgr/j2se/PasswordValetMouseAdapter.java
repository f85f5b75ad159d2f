/*
 * Forwards mouse press and release events, together with the frame given at construction, to
 * PasswordValetFrame's static name-field handlers; other mouse events keep MouseAdapter's empty
 * defaults.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PasswordValetMouseAdapter extends MouseAdapter {
	private PasswordValetFrame passwordValetFrame;
	
	PasswordValetMouseAdapter(PasswordValetFrame pvf){
		super();
		this.passwordValetFrame = pvf;
	}
	
	@Override
	public final void mousePressed(MouseEvent me){
		PasswordValetFrame.nameFieldMousePressed(passwordValetFrame, me);
	}
	
	@Override
	public final void mouseReleased(MouseEvent me){
		PasswordValetFrame.nameFieldMouseReleased(passwordValetFrame, me);
	}
}
