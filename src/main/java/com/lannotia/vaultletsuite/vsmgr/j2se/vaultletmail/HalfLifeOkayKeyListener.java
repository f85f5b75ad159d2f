/*
 * Passes every key press on a HalfLifeEditorDialog's OK button to handleOkayKeyPressed, which
 * applies the limits only when the key counts as Enter.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class HalfLifeOkayKeyListener extends KeyAdapter {
    private HalfLifeEditorDialog dialog;

    HalfLifeOkayKeyListener(HalfLifeEditorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
	public final void keyPressed(KeyEvent keyevent) {
        HalfLifeEditorDialog.handleOkayKeyPressed(dialog, keyevent);
    }
}
