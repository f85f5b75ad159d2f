package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Only key presses on the delete button reach the dialog; releases and typed keys use KeyAdapter's empty defaults.
 */
final class AddressBookKeyAdapter extends KeyAdapter {
    private AddressBookDialog dialog;
    
    AddressBookKeyAdapter(AddressBookDialog dialog) {
        super();

        this.dialog = dialog;
    }

    @Override
    public final void keyPressed(KeyEvent ev) {
        AddressBookDialog.deleteButtonKeyPressed(dialog, ev);
    }
}
