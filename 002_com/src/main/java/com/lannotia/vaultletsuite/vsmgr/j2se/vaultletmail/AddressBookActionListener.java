package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Each action reaches handleAddressBookAction with the dialog held since construction, whatever
 * component fired it.
 */
final class AddressBookActionListener implements ActionListener {
    private AddressBookDialog dialog;

    AddressBookActionListener(AddressBookDialog dialog) {
        super();

        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent ev) {
        AddressBookDialog.handleAddressBookAction(dialog, ev);
    }
}
