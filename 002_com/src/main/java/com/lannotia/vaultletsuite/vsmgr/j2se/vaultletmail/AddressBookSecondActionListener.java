package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards actions to handleAddressBookSecondAction, a separate handler from
 * AddressBookActionListener's, with the same dialog reference.
 */
final class AddressBookSecondActionListener implements ActionListener {
    private AddressBookDialog dialog;

    AddressBookSecondActionListener(AddressBookDialog dialog) {
        super();

        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent ev) {
        AddressBookDialog.handleAddressBookSecondAction(dialog, ev);
    }
}
