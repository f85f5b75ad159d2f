/*
 * Extracts every entry of a zip or jar archive below an output directory: directory entries are
 * created with mkdirs, file entries are copied through a 30000-byte buffer, and each entry's
 * canonical path is first checked against the canonical output directory. Any failure aborts the
 * remaining entries and leaves already extracted files in place. The static debug flag turns on
 * per-entry and timing output on standard output.
 */
package com.lannotia.lib.io;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Jar related utility methods
 */
public class JarUtil {
    private static boolean debug = false;

    public static void setDebug(boolean d){
        debug = d;
    }

    public static void unjar(String inputZipFile, String outputDirectory) throws IOException {
        ZipFile zipFile = null;
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        File outputFile = null;
        // The start time and running byte total feed only the final debug timing line; the total
        // counts bytes across all entries in an int.
        long startMillis = System.currentTimeMillis();
        int totalBytesRead = 0;

        try {
            zipFile = new ZipFile(inputZipFile);
            String entryName = null;
            Enumeration enumeration = zipFile.entries();
            ZipEntry zipEntry = null;

            int bytesRead = -1;
            byte[] buffer = new byte[30000];
            File baseDirectory = new File(outputDirectory+File.separator);

            outerloop:
            while (enumeration.hasMoreElements()) {
                zipEntry = ((ZipEntry) enumeration.nextElement());

                if (debug) {
                    System.out.println("entryName ["+
                                       zipEntry.getName()+
                                       "] size ["+
                                       zipEntry.getSize()+
                                       "] is directory ["+
                                       zipEntry.isDirectory()+
                                       "]");
                }

                // Entry names are appended as they stand, so a name with ".." segments can resolve
                // above outputDirectory; the check below rejects that before anything is written.
                outputFile = new File(outputDirectory+File.separator+zipEntry.getName());

                if (!isInsideDirectory(baseDirectory, outputFile)) {
                    throw new IOException("Jar entry ["+
                                          zipEntry.getName()+
                                          "] resolves outside of the output directory");
                }

                // FileOutputStream needs the parent directory to exist; it does only if it is the
                // output directory itself or an earlier directory entry created it.
                if (!zipEntry.isDirectory()) {
                    bis = new BufferedInputStream(zipFile.getInputStream(zipEntry));
                    fos = new FileOutputStream(outputFile);
                    bos = new BufferedOutputStream(fos);

                    if (debug) {
                        System.out.println("Preparing to write ["+
                                           zipEntry.getName()+
                                           "] to ["+
                                           outputFile.getAbsolutePath()+
                                           "]...");
                    }

                    bytesRead = 0;
                    while ((bytesRead = bis.read(buffer)) > 0) {
                        totalBytesRead += bytesRead;
                        bos.write(buffer, 0, bytesRead);
                    }

                    if (debug) {
                        System.out.println("Preparing to write ["+
                                           zipEntry.getName()+
                                           "] to ["+
                                           outputFile.getAbsolutePath()+
                                           "]... Done!  totalBytesRead ["+
                                           totalBytesRead+
                                           "]");
                    }

                    // The buffered stream is flushed into fos before fos is closed, which is what
                    // gets its remaining bytes into the file since bos itself is not closed;
                    // nulling the references keeps the finally block from touching a finished
                    // entry's streams.
                    IOUtil.closeInputStreamBrusquely(bis);
                    bos.flush();
                    fos.flush();
                    IOUtil.closeOutputStreamBrusquely(fos);
                    bis = null;
                    bos = null;
                    fos = null;
                    fos = null;
                }
                else {
                    if (debug) {
                        System.out.println("NOT Preparing to write ["+
                                           zipEntry.getName()+
                                           "] because it's a DIRECTORY!");
                    }
                    // An existing directory is left as is; failure to create a missing one stops
                    // extraction.
                    if( !outputFile.exists() ){
                        if(debug){
                            System.out.println("Attempting to create directory ["+
                                               outputFile.getAbsolutePath()+
                                               "]");
                        }
                        if( !outputFile.mkdirs() ){
                            throw new IOException("Unable to create directory for writing jar contents");
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            // Every failure, including the containment check and runtime exceptions, is rethrown
            // as a plain IOException carrying only the message; the stack trace is printed first
            // only in debug mode.
            if(debug){ e.printStackTrace(); }
            throw new IOException(e.getMessage());
        }
        finally {
            if( zipFile!=null ){
                try{ zipFile.close(); }
                catch(IOException e){
                    if(debug){
                        System.out.println("Unable to close Jar file ["+
                                           e.getMessage()+
                                           "]");
                    }
                }
            }
            // After a failure mid-entry these release that entry's input and file streams; after a
            // successful entry both are already null.
            IOUtil.closeInputStreamBrusquely(bis);
            IOUtil.closeOutputStreamBrusquely(fos);
        }

        if (debug) {
            System.out.println("Time to unjar ["+totalBytesRead+
                               "] bytes ["+(System.currentTimeMillis()-startMillis)+"]ms");
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing, and the base itself counts
     * as inside. Appending the separator keeps a sibling with the same prefix from matching: with
     * base /out, "/outside/a" fails while "/out/a" passes.
     */
    private static boolean isInsideDirectory(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        if (filePath.equals(basePath)) {
            return true;
        }
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.startsWith(prefix);
    }

    /**
     * Expects the archive path and the output directory as the first two arguments.
     */
    public static void main(String[] args){
        try{
            JarUtil.unjar(args[0],args[1]);
        }
        catch(IOException e){
            e.printStackTrace();
        }
    }
}
