package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionListener;

/**
 * Every action event of the close button goes to the attachment viewer frame's closeButtonAction.
 */
final class AttachmentViewerActionRelay
implements ActionListener
{
	AttachmentViewerActionRelay( AttachmentViewerJFrame mom )
	{
		this.mom = mom;
	}

	public final void actionPerformed( java.awt.event.ActionEvent evt )
	{
		AttachmentViewerJFrame.closeButtonAction( mom, evt );
	}

	private AttachmentViewerJFrame mom;
}
