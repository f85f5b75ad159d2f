package com.britelio.vaultletsuite.vsmgr.j2se.utils;

/** Action listener for the communications manager dialog.
 */
final class CommunicationsActionListener implements java.awt.event.ActionListener {

	/** The dialog. */
	private CommunicationsManagerJDialog dialog;
	/**
	 * Holds only the dialog. Every action on the tickler box marks the dialog dirty.
	 */
	CommunicationsActionListener(CommunicationsManagerJDialog dialog) {
		this.dialog = dialog;
	}
	public final void actionPerformed(java.awt.event.ActionEvent event) {
		CommunicationsManagerJDialog.ticklerCheckBoxActionPerformed(dialog, event);
	}

}
