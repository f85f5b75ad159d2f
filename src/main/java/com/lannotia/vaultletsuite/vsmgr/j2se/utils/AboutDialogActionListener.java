package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends every action event to the about dialog's Less toggle handler.
 */
final class AboutDialogActionListener implements ActionListener {

    private AboutDialog aboutDialog;

    AboutDialogActionListener(final AboutDialog aboutDialog) {
        this.aboutDialog = aboutDialog;
    }

    public final void actionPerformed(ActionEvent actionEvent) {
        aboutDialog.lessToggleActionPerformed(actionEvent);
    }
}
