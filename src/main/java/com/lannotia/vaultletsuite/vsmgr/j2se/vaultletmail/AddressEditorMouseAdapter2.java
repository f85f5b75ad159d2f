/*
 * Forwards mouse presses and releases, each to its own static AddressEditorDialog handler,
 * together with the dialog given at construction.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class AddressEditorMouseAdapter2 extends MouseAdapter {
    private AddressEditorDialog dialog;

    AddressEditorMouseAdapter2(AddressEditorDialog dialog) {
        super();

        this.dialog = dialog;
    }

    @Override
    public final void mousePressed(MouseEvent ev) {
        AddressEditorDialog.onNameFieldMousePressed(dialog, ev);
    }

    /**
     * Clicks, enter, exit and motion events are not overridden and keep MouseAdapter's empty
     * defaults.
     */
    @Override
    public final void mouseReleased(MouseEvent ev) {
        AddressEditorDialog.onNameFieldMouseReleased(dialog, ev);
    }
}
