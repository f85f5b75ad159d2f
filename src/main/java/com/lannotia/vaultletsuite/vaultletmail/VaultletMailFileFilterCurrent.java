/*
 * Accepts readable, visible non-directory files whose names end in ".vm3" or ".vm2"; the suffix
 * match is case-sensitive, so ".VM3" is rejected.
 */
package com.lannotia.vaultletsuite.vaultletmail;

import java.io.File;
import java.io.FileFilter;

public class VaultletMailFileFilterCurrent implements FileFilter {

    public boolean accept(File incoming) {
        if(incoming.isDirectory() 
           || incoming.isHidden() 
           || !incoming.canRead()) {
            return false;
        }

        if(incoming.getName().endsWith(".vm3") || incoming.getName().endsWith(".vm2")) return true;

        return false;
    }
}
