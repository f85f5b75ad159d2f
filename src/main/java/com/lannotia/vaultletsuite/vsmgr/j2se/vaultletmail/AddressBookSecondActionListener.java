package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the close menu item's actions to the dialog held since construction.
 */
final class AddressBookSecondActionListener implements ActionListener {
    private AddressBookDialog dialog;

    AddressBookSecondActionListener(AddressBookDialog dialog) {
        super();

        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent ev) {
        AddressBookDialog.closeMenuItemActionPerformed(dialog, ev);
    }
}
