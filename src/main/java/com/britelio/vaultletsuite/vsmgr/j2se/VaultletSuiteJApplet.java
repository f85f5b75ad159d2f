/*
 * Abstract Swing applet base carrying an active flag, initially true, and a null progress dialog.
 */
package com.britelio.vaultletsuite.vsmgr.j2se;

import com.lannotia.lib.gui.AnimatedBitStreamProgressDialog;

import javax.swing.JApplet;

public abstract class VaultletSuiteJApplet extends JApplet {
    boolean active = true;
	private AnimatedBitStreamProgressDialog progressDialog = null;
}
