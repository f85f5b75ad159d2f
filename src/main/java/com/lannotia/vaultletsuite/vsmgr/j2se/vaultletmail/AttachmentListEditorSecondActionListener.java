/*
 * Passes each action event to AttachmentListEditorDialog's static addButtonAction with the dialog
 * captured at construction, so the listener itself keeps no logic or state.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AttachmentListEditorSecondActionListener implements ActionListener {
    private AttachmentListEditorDialog dialog;

    AttachmentListEditorSecondActionListener(AttachmentListEditorDialog dialog) {
        super();

        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent ev) {
        AttachmentListEditorDialog.addButtonAction(dialog, ev);
    }
}
