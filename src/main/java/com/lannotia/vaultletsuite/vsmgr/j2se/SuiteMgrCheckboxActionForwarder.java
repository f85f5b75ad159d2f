package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Class used by the VaultletSuiteMgr interface to keep the VaultletMail
 * button in sync with its menu item and toggle VaultletMail.
 * 
 */
final class SuiteMgrCheckboxActionForwarder implements ActionListener
{
    private VaultletSuiteMgr mgr;
    
    /**
     * Creates a SuiteMgrCheckboxActionForwarder for the given
     * VaultletSuiteMgr object.
     * @param mgr The VaultletSuiteMgr object to connect this object with.
     */
    SuiteMgrCheckboxActionForwarder(final VaultletSuiteMgr mgr)
    {
        this.mgr = mgr;
    }
    
    /**
     * Invoked when the widget that is set to listen to events fires an action.
     * @param e the ActionEvent passed to this ActionListener.
     */
    public final void actionPerformed(final ActionEvent e)
    {
        // Mirror the menu item's state on the button.
        this.mgr.mailButton.setSelected(this.mgr.mailMenuItem.isSelected());
        // The button is set from the menu item before toggling, so both controls agree when the
        // toggle runs. If attached to the button, the menu item's state overwrites it.
        this.mgr.toggleVaultletMail();
    }
    
}
