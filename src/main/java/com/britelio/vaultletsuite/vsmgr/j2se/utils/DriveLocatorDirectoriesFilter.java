package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.io.File;
import java.io.FileFilter;

// Custom implementation of FileFilter interface to only return directories that are not hidden
// and also on which the VSMgr has read/write permissions
public class DriveLocatorDirectoriesFilter implements FileFilter {

    /**
     * Read and write checks apply to this process. Hidden directories are rejected even when
     * writable.
     */
    public boolean accept(File file) {
    	if (file.isDirectory() && !file.isHidden() &&
    			file.canRead() && file.canWrite())
    		return true;
    	
    	return false;
    }

}
