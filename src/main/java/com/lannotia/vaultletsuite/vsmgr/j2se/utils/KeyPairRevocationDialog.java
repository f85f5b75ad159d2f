/*
 * Wraps a base suite dialog whose escape path closes with true and whose debug switch has no
 * effect.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import javax.swing.JFrame;

import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJDialog;

public class KeyPairRevocationDialog extends VaultletSuiteJDialog {
    public KeyPairRevocationDialog(JFrame parent, boolean modal) {
        // The modal argument is passed on unchanged.
        super(parent, modal);
    }

    @Override
    public final void setDebug(boolean d) {
    }

    /**
     * Escape calls close(true), the same argument used for cancelling.
     */
    public void handleEscapeRequest() {
        close(true);
    }
}
