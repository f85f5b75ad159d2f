/*
 * Mouse listener for status labels: entering restyles the label as active in orange, and leaving
 * or clicking puts it back to resting navy, with a click first running the frame's
 * onStatusBarAction.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import com.lannotia.vaultletsuite.VaultletSuiteVars;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

final class LabelHoverHandler extends MouseAdapter {

	private VaultletSuiteJFrame jframe;
	
	
	LabelHoverHandler(VaultletSuiteJFrame jframe) {
		super();
		this.jframe = jframe;
	}

	
	/**
	 * The action runs before the restyle, so the label goes back to resting style even while the
	 * cursor is still over it.
	 */
	public void mouseClicked(MouseEvent me) {
		
		// forward to VaultletSuiteJFrame.onStatusBarAction
		this.jframe.onStatusBarAction();
		
		// put the label back into its resting style
		VaultletSuiteJFrame.styleStatusLabel(this.jframe.promptPanel,
											(JLabel) me.getSource(), 
											false,
											VaultletSuiteVars.colorNavy);
		
	}
	
	
	public void mouseEntered(MouseEvent me) {
		
		// The event source is cast to JLabel, so attaching this handler to any other component
		// throws ClassCastException.
		VaultletSuiteJFrame.styleStatusLabel(this.jframe.promptPanel,
											(JLabel) me.getSource(), 
											true, // mousing in event...
											VaultletSuiteVars.colorOrange);
		
	}
	
	
	public void mouseExited(MouseEvent me) {
		
		VaultletSuiteJFrame.styleStatusLabel(this.jframe.promptPanel,
											(JLabel) me.getSource(), 
											false, // normal resting state...
											VaultletSuiteVars.colorNavy);
		
	}

}
