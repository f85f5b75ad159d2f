/*
 * Action listener that calls hideAndDetach on its VaultletMailFrame for every action event and
 * does not read the event.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VaultletMailSixteenthActionListener implements ActionListener {
    private VaultletMailFrame frame;

    VaultletMailSixteenthActionListener( VaultletMailFrame frame ) {
        this.frame = frame;
    }

    public final void actionPerformed( ActionEvent e ) {
        this.frame.hideAndDetach();
    }
}
