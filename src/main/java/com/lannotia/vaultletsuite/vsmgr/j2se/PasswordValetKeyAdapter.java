/*
 * Key listener tied to one PasswordValetFrame; it passes every key press, with that frame, to
 * PasswordValetFrame.hideButtonKeyPressed, and ignores key releases and typed keys.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class PasswordValetKeyAdapter extends KeyAdapter {
   private PasswordValetFrame frame;

    PasswordValetKeyAdapter( PasswordValetFrame frame ) {
        this.frame = frame;
    }

    @Override
    public final void keyPressed( KeyEvent ke ) {
        PasswordValetFrame.hideButtonKeyPressed( this.frame, ke );
    }
}
