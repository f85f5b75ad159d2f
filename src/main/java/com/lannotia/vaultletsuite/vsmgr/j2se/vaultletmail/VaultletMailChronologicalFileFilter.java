/*
 * Accepts readable, non-hidden entries that are not directories and whose names end in .vm3 or
 * .vm2.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.io.File;
import java.io.FileFilter;

public class VaultletMailChronologicalFileFilter implements FileFilter {
    public VaultletMailChronologicalFileFilter() {
	super();
    }

    public boolean accept(File f) {
	if (f.canRead() && (! f.isHidden()) && (! f.isDirectory()) && (f.getName().endsWith(".vm3") || f.getName().endsWith(".vm2"))) {
	    return true;
	} else {
	    return false;
	}
    }
}
