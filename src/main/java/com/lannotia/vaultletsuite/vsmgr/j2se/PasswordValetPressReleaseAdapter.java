/*
 * Mouse listener for one PasswordValetFrame that sends presses to
 * PasswordValetFrame.contentAreaMousePressed and releases to contentAreaMouseReleased, each with
 * the frame attached.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PasswordValetPressReleaseAdapter extends MouseAdapter {
    private PasswordValetFrame frame;

    PasswordValetPressReleaseAdapter( PasswordValetFrame frame ) {
        this.frame = frame;
    }

    /**
     * Clicks, moves and other mouse events are not overridden, so they fall through to
     * MouseAdapter's empty defaults.
     */
    @Override
    public final void mousePressed( MouseEvent e ) {
        PasswordValetFrame.contentAreaMousePressed( this.frame, e );
    }

    @Override
    public final void mouseReleased( MouseEvent e ) {
        PasswordValetFrame.contentAreaMouseReleased( this.frame, e );
    }
}
