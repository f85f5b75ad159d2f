/*
 * Calls doCancel on key presses that GuiUtil.isEnterKeystroke accepts, so Enter on the focused
 * Cancel button opens the same confirmation as a click. Other keys are ignored.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import com.lannotia.lib.gui.GuiUtil;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Enter on Cancel asks to cancel the wizard.
 */
final class CancelButtonKeyListener extends KeyAdapter {
    private NewAccountWizardJFrame frame;

    CancelButtonKeyListener(NewAccountWizardJFrame frame) {
        super();
        this.frame = frame;
    }

    @Override
    public final void keyPressed(KeyEvent e) {
        if (GuiUtil.isEnterKeystroke(e)) frame.doCancel();
    }
}
