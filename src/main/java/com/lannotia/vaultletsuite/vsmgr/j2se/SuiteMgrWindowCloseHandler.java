/*
 * Window listener that asks the suite manager to close the application when the window is closing,
 * printing a trace first when debugging is enabled.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import com.lannotia.vaultletsuite.exceptions.OperationCanceledException;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class SuiteMgrWindowCloseHandler extends WindowAdapter
{
    private VaultletSuiteMgr mgr;



    SuiteMgrWindowCloseHandler(VaultletSuiteMgr mgr)
    {
        super();

        this.mgr = mgr;
    }



    @Override
    public final void windowClosing(WindowEvent we)
    {
        if (mgr.debugEnabled)
        {
            System.out.println("windowClosing() event thrown...");
        }

        // A canceled close is swallowed here, so the handler returns quietly without showing any
        // message.
        try
        {
            mgr.closeApplication(true);
        }
        catch (OperationCanceledException oce)
        {
        }
    }
}
