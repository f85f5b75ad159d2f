package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Each action of the new menu item reaches the dialog held since construction.
 */
final class AddressBookActionListener implements ActionListener {
    private AddressBookDialog dialog;

    AddressBookActionListener(AddressBookDialog dialog) {
        super();

        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent ev) {
        AddressBookDialog.newMenuItemActionPerformed(dialog, ev);
    }
}
