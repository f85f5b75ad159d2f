/*
 * An action listener that keeps the ContactUsDialog passed to its constructor, though its
 * actionPerformed does nothing with the event.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ContactUsListener implements ActionListener {
    private ContactUsDialog dialog;

    ContactUsListener(ContactUsDialog dialog) {
        this.dialog = dialog;
    }


    public final void actionPerformed(ActionEvent event) {

    }

}
