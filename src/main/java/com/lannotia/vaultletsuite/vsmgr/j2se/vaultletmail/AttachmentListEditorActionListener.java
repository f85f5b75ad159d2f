/*
 * Sends every action event it receives to AttachmentListEditorDialog's static okButtonAction,
 * along with the dialog stored at construction; it holds no other state.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AttachmentListEditorActionListener implements ActionListener {
    private AttachmentListEditorDialog dialog;

    AttachmentListEditorActionListener(AttachmentListEditorDialog dialog) {
        super();

        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent ev) {
        AttachmentListEditorDialog.okButtonAction(dialog, ev);
    }
}
