package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

final class CloseActionListener implements java.awt.event.ActionListener
{
    private HtmlViewerDialog dialog;
    
    /** Creates a new instance of CloseActionListener */
    CloseActionListener(HtmlViewerDialog param1)
    {
        dialog = param1;
    }
    
    
    
    /**
     * The stored dialog and the event are passed on to HtmlViewerDialog.handleActionPerformed.
     */
    public final void actionPerformed(java.awt.event.ActionEvent param1)
    {
        HtmlViewerDialog.handleActionPerformed(dialog, param1);
    }
    
}
