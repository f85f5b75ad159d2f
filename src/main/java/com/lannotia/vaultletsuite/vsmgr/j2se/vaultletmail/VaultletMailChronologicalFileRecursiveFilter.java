/*
 * Accepts readable, non-hidden .vm3 or .vm2 files, and also any readable, non-hidden directory
 * whatever its name, so that callers of listFiles can go down into subfolders.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.io.File;
import java.io.FileFilter;

public class VaultletMailChronologicalFileRecursiveFilter implements FileFilter {
    public VaultletMailChronologicalFileRecursiveFilter() {
	super();
    }

    public boolean accept(File f) {
	if (f.canRead() && (! f.isHidden()) && (f.getName().endsWith(".vm3") || f.getName().endsWith(".vm2") || f.isDirectory())) {
	    return true;
	} else {
	    return false;
	}
    }
}
