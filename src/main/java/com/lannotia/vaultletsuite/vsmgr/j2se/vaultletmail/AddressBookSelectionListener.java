/*
 * Routes list selection changes to AddressBookDialog's static entryListValueChanged handler,
 * passing the dialog captured at construction along with the event.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class AddressBookSelectionListener implements ListSelectionListener {
    private AddressBookDialog dialog;

    AddressBookSelectionListener(AddressBookDialog dialog) {
        super();

        this.dialog = dialog;
    }

    public final void valueChanged(ListSelectionEvent e) {
        AddressBookDialog.entryListValueChanged(dialog, e);
    }
}
