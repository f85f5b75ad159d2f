package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletfiler;

import com.lannotia.vaultletsuite.VaultletSuiteUtils;

import java.io.File;
import java.io.FileFilter;

public class UnencryptedFileFilter implements FileFilter
{

    /**
     * Accepts every name isVfFile rejects except the two macOS names below, which are compared
     * case-insensitively; directories pass as well.
     */
    public boolean accept(File f)
    {
        //filter out already encrypted files
        if (VaultletSuiteUtils.isVfFile(f.getName())) return false;

        //filter out some standard MacOS-only trash
        if (f.getName().equalsIgnoreCase("._.Trashes")) return false;
        if (f.getName().equalsIgnoreCase(".DS_Store")) return false;

        return true;
    }

}
