package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Recursively collects standalone files in a Vaultlet Mail file directory structure.
 */
public class VaultletMailChronologicalFileRecursiveFetcher {
    /**
     * This list is created by fetchFiles, so getFiles throws NullPointerException if called before
     * it.
     */
    private ArrayList					files;
    private File					rootDir;
    private boolean					verbose = false;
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
     * Gets collectin'.
     * 
     * @param fsDir the file system directory where the Vaultlet Mail data resides
     * @param fileCount initial capacity of the collected file list
     * @throws IOException when the cows come home
     */
    public final void fetchFiles(String fsDir, int fileCount) throws IOException {
	// The capacity is only a sizing hint, usually the counter's total. A negative value makes
	// ArrayList throw IllegalArgumentException.
	files = new ArrayList(fileCount);
	rootDir = new File(fsDir);
	collectFiles(rootDir, filter);
	if (verbose) {
	    System.out.println("");
	}
    }

    private void collectFiles(File dir, VaultletMailChronologicalFileRecursiveFilter filter) throws IOException {
	// Files are collected in File.listFiles order, which is not guaranteed to be sorted.
	File[] theFiles = dir.listFiles(filter);
	if (theFiles == null) {
	    throw new IOException("Cannot list directory: " + dir.getPath());
	}
	for (int i = 0; i < theFiles.length; i++) {
	    if (verbose) {
		System.out.print("f");
	    }
	    if (theFiles[i].isDirectory()) {
		collectFiles(theFiles[i], filter);
	    } else if (theFiles[i].isFile()) {
		files.add(theFiles[i]);
	    }
	}
    }

    /**
     * Gets the collected files.
     *
     * @return your file(s)
     */
    public final File[] getFiles() {
	// Each call returns a new array; the collected list itself is not exposed.
	File[] dest = new File[files.size()];
	return (File[]) files.toArray(dest);
    }
}
