package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Class used by components of the VaultletFilerFrame to forward
 * action events.
 * 
 */
final class VaultletFilerSecondActionForwarder implements ActionListener
{
    private VaultletFilerFrame frame;
    
    /**
     * Creates a VaultletFilerSecondActionForwarder.
     * @param frame The VaultletFilerFrame for which this instance
     * forwards events and handles them.
     */
    VaultletFilerSecondActionForwarder(final VaultletFilerFrame frame)
    {
        this.frame = frame;
    }
    
    /**
     * Forwards the event to the frame.
     * @param e the ActionEvent passed to this ActionListener.
     */
    public final void actionPerformed (final ActionEvent e)
    {
        // This class is kept apart from VaultletFilerActionForwarder. Components using it reach
        // handleSecondAction rather than handleFilerAction, with the same kind of frame.
        VaultletFilerFrame.handleSecondAction(this.frame, e);
    }
}
