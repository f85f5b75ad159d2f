/*
 * Applies the zoom bar item's selection to the toolbar size and then saves that same selection as
 * a boolean preference, so the toolbar and the stored setting both follow the item's state.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SuiteMgrOptionToggleListener implements ActionListener
{
    private VaultletSuiteMgr mgr;



    SuiteMgrOptionToggleListener(VaultletSuiteMgr mgr)
    {
        this.mgr = mgr;
    }



    public final void actionPerformed(ActionEvent evt)
    {
        mgr.displayToolbarFullSize(mgr.zoomBarItem.isSelected());

        // remember the chosen toolbar size as a preference
        mgr.basicServices.storeBooleanPreference(904,
                                                 9,
                                                 mgr.zoomBarItem.isSelected());
    }
}
