/*
 * Forwards each action event to the static PasswordValetFrame.autoLoadMenuItemActionPerformed
 * handler, along with the frame captured at construction.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PasswordValetActionListener implements ActionListener
{
    private PasswordValetFrame frame;

    PasswordValetActionListener(PasswordValetFrame frame)
    {
        super();
        this.frame = frame;
    }//end PasswordValetActionListener(PasswordValetFrame)//

    public final void actionPerformed(ActionEvent e)
    {
        // Because the handler is static, the stored frame is passed explicitly; the constructor
        // does not check it for null.
        PasswordValetFrame.autoLoadMenuItemActionPerformed(frame, e);
    }//end public void actionPerformed(ActionEvent)//
}//end final class PasswordValetActionListener
