package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.io.File;
import java.io.IOException;

/**
 * Recursively counts standalone files in a Vaultlet Mail file directory structure.
 */
public class VaultletMailChronologicalFileRecursiveCounter {
    /**
     * Holds the total from the last countFiles call; the total is reset at the start of each call.
     */
    private int					fileCount = 0;
    private File				rootDir;
    private boolean				verbose = false;
    private VaultletMailChronologicalFileRecursiveFilter	filter = new VaultletMailChronologicalFileRecursiveFilter();

    /**
     * Is being verbose about it...?
     *
     * @param verbose true -> spit out loquaciously
     */
    public final void setVerbose(boolean verbose) {
	this.verbose = verbose;
    }

    /**
     * Gets computin'.
     * 
     * @param fsDir the file system directory where the Vaultlet Mail data resides
     * @throws IOException when all hell breaks loose
     */
    public final void countFiles(String fsDir) throws IOException {
	fileCount = 0;
	rootDir = new File(fsDir);
	// The recursive filter lets readable, non-hidden directories through so the walk can descend.
	// Only .vm3 and .vm2 files are counted.
	countDirectory(rootDir, filter);
	if (verbose) {
	    // Ends the line of progress characters printed during the walk.
	    System.out.println("");
	}
    }

    private void countDirectory(File dir, VaultletMailChronologicalFileRecursiveFilter filter) throws IOException {
	File[] files = dir.listFiles(filter);
	if (files == null) {
	    return;
	}
	for (int i = 0; i < files.length; i++) {
	    if (verbose) {
		// Prints one "c" per listed entry, directories included, so the output tracks entries
		// visited rather than files counted.
		System.out.print("c");
	    }
	    if (files[i].isDirectory() && files[i].canRead()) {
		countDirectory(files[i], filter);
	    } else if (files[i].isFile()) {
		fileCount++;
	    }
	}
    }

    /**
     * Gets the number of files counted in all VM directories.
     *
     * @return the number of files counted in all VM directories
     */
    public final int getFileCount() {
	return fileCount;
    }
}
