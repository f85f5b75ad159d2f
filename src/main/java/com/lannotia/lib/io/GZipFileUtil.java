/*
 * Compresses one file into gzip format or expands a gzip file back, copying through a byte buffer
 * whose size comes from the bufferSize field, then syncs the written file to storage before
 * returning. An instance holds only that buffer size, so setBufferSize must be called before a
 * transfer for it to take effect. Streams are closed quietly through IOUtil whether the copy
 * succeeds or throws. main runs a compress-then-decompress round trip on fixed file names in the
 * working directory.
 */
package com.lannotia.lib.io;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GZipFileUtil {
    public static final String GZIP_FILE_EXTENSION = ".gz";
    /**
     * A negative value makes both methods throw when allocating the buffer; zero gives a buffer on
     * which read returns 0, so the copy loop ends at once and the output is empty.
     */
    public int bufferSize = 32000;

    public GZipFileUtil() { }

    public void setBufferSize(int bs){
        bufferSize = bs;
    }

    public void compressFile(File fileToBeCompressed, File compressedFile) throws IOException {
        GZIPOutputStream gzipOutputStream = null;
        FileInputStream fis = null;
        FileOutputStream fos = null;

        try {
            // the .gz file
            fos = new FileOutputStream(compressedFile);
            // gzip wrapper...
            gzipOutputStream = new GZIPOutputStream(fos);
            // the source file
            fis = new FileInputStream(fileToBeCompressed);
            byte[] buf = new byte[bufferSize];
            int len;

            while ((len = fis.read(buf)) > 0) {
                gzipOutputStream.write(buf, 0, len);
            }

            // complete the gzip file
            gzipOutputStream.finish();
            // finish() has already written the gzip trailer into fos, so these flushes and the
            // sync below cover the complete .gz content rather than a file missing its end.
            gzipOutputStream.flush();
            fos.flush();
            FileDescriptor fd = fos.getFD();
            // block before trying to read...
            fd.sync();
        }
        catch (IOException e) {
            throw e;
        }
        finally {
            IOUtil.closeInputStreamBrusquely(fis);
            IOUtil.closeOutputStreamBrusquely(gzipOutputStream);
            IOUtil.closeOutputStreamBrusquely(fos);
        }
    }

    /**
     * The GZIPInputStream constructor reads the gzip header right away, so input that is not gzip
     * data fails here, before the output file is created.
     */
    public void decompressFile(File fileToBeDecompressed, File decompressedFile) throws IOException {
        GZIPInputStream gzipInputStream = null;
        FileInputStream fis = null;
        FileOutputStream fos = null;

        try {
            // the compressed file
            fis = new FileInputStream(fileToBeDecompressed);
            // gzip wrapper...
            gzipInputStream = new GZIPInputStream(fis);
            // the decompressedFile file
            fos = new FileOutputStream(decompressedFile);
            byte[] buf = new byte[bufferSize];
            int len;

            while ((len = gzipInputStream.read(buf)) > 0) {
                fos.write(buf, 0, len);
            }

            // flush the file
            fos.flush();
            FileDescriptor fd = fos.getFD();
            // block before trying to read...
            fd.sync();
        }
        catch (IOException e) {
            throw e;
        }
        finally {
            IOUtil.closeInputStreamBrusquely(gzipInputStream);
            IOUtil.closeInputStreamBrusquely(fis);
            IOUtil.closeOutputStreamBrusquely(fos);
        }
    }

    /**
     * Expects foo.txt in the working directory; the .gz and decompressed copies are overwritten on
     * each run.
     */
    public static void main(String[] args) {
        GZipFileUtil gzipUtil = new GZipFileUtil();

        try {
            File toBeCompressed = new File("foo.txt");
            File compressedFile = new File("foo.txt.gz");
            File decompressedFile = new File("foo.txt.decompressed");

            gzipUtil.compressFile(toBeCompressed, compressedFile);

            System.out.println("toBeCompressed size ["+toBeCompressed.length()+"]");
            System.out.println("compressedFile size ["+compressedFile.length()+"]");

            gzipUtil.decompressFile(compressedFile, decompressedFile);

            System.out.println("decompressedFile size ["+decompressedFile.length()+"]");

            System.out.println("done!");
        } catch (IOException e) {
            System.out.println("Unable to compress file: "+e.getMessage());
            e.printStackTrace();
        }
    }
}
