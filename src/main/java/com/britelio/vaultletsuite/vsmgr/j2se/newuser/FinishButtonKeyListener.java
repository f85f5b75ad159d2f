/*
 * Enter on the focused Finish button, as judged by GuiUtil.isEnterKeystroke, calls doFinish just
 * as a click does. Any other key press does nothing here.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import com.lannotia.lib.gui.GuiUtil;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Enter on Finish finishes the wizard.
 */
final class FinishButtonKeyListener extends KeyAdapter {
    private NewAccountWizardJFrame frame;

    FinishButtonKeyListener(NewAccountWizardJFrame frame) {
        super();
        this.frame = frame;
    }

    @Override
    public final void keyPressed(KeyEvent e) {
        if (GuiUtil.isEnterKeystroke(e)) frame.doFinish();
    }
}
