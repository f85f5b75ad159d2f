/*
 * Window adapter for the key generator dialog whose single override returns at once, so a close
 * request calls no dialog handler.
 */
package com.lannotia.usermgr.dialog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseAdapter extends WindowAdapter
{
    private KeyGeneratorDialog dialog = null;

    WindowCloseAdapter(KeyGeneratorDialog dialog)
    {
	super();
	this.dialog = dialog;
    }

    // closing the window is ignored
    public final void windowClosing(WindowEvent e)
    {
	return;
    }
}
