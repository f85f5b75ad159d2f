/*
 * Hands key presses to PlainTextPreferencesJDialog's static handleKeyPress along with the dialog
 * it was built with; releases and typed keys keep KeyAdapter's empty defaults.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class PlainTextPreferencesKeyAdapter extends KeyAdapter {
    private PlainTextPreferencesJDialog dialog;

    PlainTextPreferencesKeyAdapter(PlainTextPreferencesJDialog dialog) {
        super();

        this.dialog = dialog;
    }

    @Override
    public final void keyPressed(KeyEvent ev) {
        PlainTextPreferencesJDialog.handleKeyPress(dialog, ev);
    }
}
