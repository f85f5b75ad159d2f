package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes every action event from its source to the FileMetaDataDialog's no handler, unchanged.
 */
final class FileMetaDataDialogActionListener implements ActionListener {

    private FileMetaDataDialog dialog;

    
    FileMetaDataDialogActionListener(FileMetaDataDialog dialog) {
        this.dialog = dialog;
    }

    
    public final void actionPerformed(ActionEvent evt) {
        FileMetaDataDialog.handleNoAction(dialog, evt);
    }

}
