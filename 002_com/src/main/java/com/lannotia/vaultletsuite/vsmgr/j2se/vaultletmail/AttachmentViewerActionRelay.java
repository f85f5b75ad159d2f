package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionListener;

/**
 * Every action event goes to formActionPerformed on the attachment viewer frame.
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
		mom.formActionPerformed( evt );
	}

	private AttachmentViewerJFrame mom;
}
