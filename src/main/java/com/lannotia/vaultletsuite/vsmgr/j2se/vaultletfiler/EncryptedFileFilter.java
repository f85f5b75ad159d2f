/*
 * A file filter that accepts only files whose name VaultletSuiteUtils.isVfFile accepts. Only the
 * name is tested, never the file's type or contents.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletfiler;

import com.lannotia.vaultletsuite.VaultletSuiteUtils;

import java.io.File;
import java.io.FileFilter;

public class EncryptedFileFilter implements FileFilter
{

    public boolean accept(File f)
    {
        return VaultletSuiteUtils.isVfFile(f.getName());
    }

}
