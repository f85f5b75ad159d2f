package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes each action event to PasswordValetFrame.popupDefaultFontActionPerformed together with the frame
 * given at construction.
 */
final class PasswordValetFrameActionForwarder implements ActionListener
{
    private PasswordValetFrame frame;



    PasswordValetFrameActionForwarder(PasswordValetFrame frame)
    {
        this.frame = frame;
    }



    public final void actionPerformed(ActionEvent evt)
    {
        PasswordValetFrame.popupDefaultFontActionPerformed(frame, evt);
    }
}
