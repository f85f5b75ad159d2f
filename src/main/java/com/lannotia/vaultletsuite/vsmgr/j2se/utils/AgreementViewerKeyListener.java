/*
 * Bridges key events to a static handler: the dialog given at construction is passed along with
 * each pressed event, while typed and released keys keep KeyAdapter's empty defaults.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Forwards every key press, unfiltered, to AgreementViewerDialog.handleNoKey.
 */
final class AgreementViewerKeyListener extends KeyAdapter
{
    /**
     * Set only by the constructor; a null dialog is handed on to the handler unchecked.
     */
    private AgreementViewerDialog dialog;

    AgreementViewerKeyListener(AgreementViewerDialog dialogParam)
    {
        dialog = dialogParam;
    }

    @Override
    public final void keyPressed(KeyEvent e)
    {
        AgreementViewerDialog.handleNoKey(dialog, e);
    }
}
