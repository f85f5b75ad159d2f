/*
 * Accepts visible, non-directory files whose names end in ".vmail"; everything else, hidden files
 * included, is rejected.
 */
package com.lannotia.vaultletsuite.vaultletmail;

import java.io.File;
import java.io.FileFilter;

public class VaultletMailFileFilter1 implements FileFilter {

    public boolean accept(File incoming) {
        if(incoming.isDirectory() || incoming.isHidden()) return false;
        if(incoming.getName().endsWith(".vmail")) return true;

        return false;
    }

}
