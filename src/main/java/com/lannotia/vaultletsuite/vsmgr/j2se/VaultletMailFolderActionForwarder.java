package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Class used by the VaultletMailFrame to handle folder actions.
 * 
 */
final class VaultletMailFolderActionForwarder implements ActionListener
{
    private VaultletMailFrame frame;
    
    /**
     * Creates a VaultletMailFolderActionForwarder.
     * @param frame The VaultletMailFrame in which this listener is set.
     */
    VaultletMailFolderActionForwarder (final VaultletMailFrame frame)
    {
        this.frame = frame;
    }
    
    /**
     * Receives notification of a folder action.
     * @param e An ActionEvent instance with relevant information.
     */
    public final void actionPerformed(final ActionEvent e)
    {
        // Folder actions are forwarded unchanged with the frame stored at construction. Any
        // decision about which folder is concerned belongs to the handler.
        this.frame.accountCombo_actionPerformed(e);
    }
}
