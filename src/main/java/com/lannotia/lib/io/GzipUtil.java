package com.lannotia.lib.io;

import com.lannotia.lib.exceptions.MaximumInputExceededException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Static helpers used to compress and deCompress a byte array.
 */
public class GzipUtil {
    /**
     * Maximum size of input data (up to 10M).
     */
    public static final int MAX_INPUT_BYTES = 10 * 1024 * 1024;
    
    /**
     * Static helpers only; instances cannot be made.
     */
    private GzipUtil() { }
  
    /**
     * Compresses an array of bytes...
     *
     * @param uncompressedBytes uncompressed bytes to be compressed
     * @exception IOException
     * @exception MaximumInputExceededException
     * @return compressed <code>bytes</code>
     * @see unzip
     */
    public static byte[] zip(byte[] uncompressedBytes) throws IOException,
                                                              MaximumInputExceededException {
        ByteArrayOutputStream baos = null;
        GZIPOutputStream gzos = null;

        try {
            // The limit is 10 * 1024 * 1024 = 10485760 bytes, checked before any stream is
            // created. A null array throws NullPointerException here, which the IOException
            // handler does not wrap.
            if( uncompressedBytes.length>MAX_INPUT_BYTES ){
                throw new MaximumInputExceededException("input size ["+uncompressedBytes.length+
                                                        "] exceeds maximum size ["+MAX_INPUT_BYTES+"]");
            }

            baos = new ByteArrayOutputStream();
            gzos = new GZIPOutputStream(baos);
            gzos.write(uncompressedBytes);
        }
        catch (IOException ioe){
            throw new IOException("Unable to zip up content: "+ioe.getMessage());
        }
        finally {
            // gzos must be closed before toByteArray() so that the gzip trailer is written into
            // baos. Errors on close are swallowed.
            try { if (gzos != null){ gzos.close(); } } catch (IOException ioe){ }
            try { if (baos != null){ baos.close(); } } catch (IOException ioe){ }
        }

        return baos.toByteArray();
    }

    /**
     * Decompresses an array of bytes.
     *
     * @exception IOException
     * @exception MaximumInputExceededException
     * @return uncompressed <code>bytes</code>
     * @see zip
     */
    public static byte[] unzip(byte[] compressedBytes) throws IOException,
                                                              MaximumInputExceededException {
        ByteArrayInputStream bais = null;
        GZIPInputStream gzis = null;
        byte[] unzippedBytes = null;

        try {
            // Assume that it did not expand more than fudgeFactor times the
            // maximum size
            float fudgeFactor = 1.5f;
            // This bounds the compressed input: (int)(10485760 * 1.5) = 15728640 bytes.
            if( compressedBytes.length>(int)(MAX_INPUT_BYTES*fudgeFactor) ){
                throw new MaximumInputExceededException("input size ["+compressedBytes.length
                                                        +"] exceeds maximum size ["+MAX_INPUT_BYTES+"]");
            }

            // the first time through, calculate the size of the resulting array
            bais = new ByteArrayInputStream(compressedBytes);
            gzis = new GZIPInputStream(bais);

            int unzippedLen = 0;
            int chunk;
            // The first pass only counts the decompressed bytes, so the result array can be
            // allocated at exactly that length.
            while( (chunk=gzis.read())!=-1  ){
                if( ++unzippedLen>MAX_INPUT_BYTES ){
                    throw new MaximumInputExceededException("unzipped size exceeds maximum size ["+MAX_INPUT_BYTES+"]");
                }
            }
            unzippedBytes = new byte[unzippedLen];

            // the second time through, read all the bytes ;)
            gzis.close();
            bais = new ByteArrayInputStream(compressedBytes);
            gzis = new GZIPInputStream(bais);

            int i=0;
            while( (chunk=gzis.read())!=-1  ){ unzippedBytes[i++] = (byte)chunk; }
        }
        catch (EOFException e){
            // A truncated gzip stream ends in EOFException and is reported as a plain IOException.
            // Other I/O errors keep their message.
            throw new IOException("Unexpected EOF encountered in byte[] WTF?!?");
        }
        catch (IOException ioe){
            throw new IOException("Unable to unzip content: "+ioe.getMessage());
        }
        finally {
            if (gzis != null){
                try { gzis.close(); } catch (IOException ioe){ }
            }
            if (bais != null){
                try { bais.close(); } catch (IOException ioe){ }
            }
        }

        return unzippedBytes;
    }
}
