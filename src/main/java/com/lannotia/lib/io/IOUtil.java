/*
 * Static helpers for whole-file I/O: reading and writing bytes and text, copying files, loading,
 * storing and formatting Properties, and checking whether a charset exists or can encode a string.
 * The close...Brusquely methods are the null-tolerant, exception-swallowing close used in the
 * finally blocks here and by the other utilities in this package. The only shared mutable state is
 * the static debug flag, which turns on console tracing in several methods and applies to every
 * caller of this class.
 */
package com.lannotia.lib.io;

import com.lannotia.lib.exceptions.InvalidPathException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.IllegalCharsetNameException;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeSet;

public class IOUtil {
    /**
     * Off by default; when set, readStringFromFile, copyFile, the properties methods and
     * isMappableToCharset print tracing or swallowed close errors to standard output.
     */
    private static boolean debug = false;

    public static char NL  = '\n';
    public static char TAB = '\t';
    public static char CR  = '\r';
    /**
     * The empty string forces string concatenation; CR+NL alone would add the two char codes into
     * an int.
     */
    public static String CRLF = CR+""+NL;

    /** all the OS variants pick up the system property newline... */
    public static String NEWLINE = System.getProperty("line.separator",""+NL);

    public static void setDebug(boolean d){
        debug = d;
    }

    /**
     * Builds a throwaway writer with no explicit charset and reads back its encoding name, so the
     * result reflects the JVM's default charset.
     */
    public static String getDefaultCharset() {
        return new OutputStreamWriter(new ByteArrayOutputStream()).getEncoding();
    }

    /**
     * Charset.isSupported throws for syntactically illegal names, so those are reported as false
     * here instead of propagating.
     */
    public static boolean isCharsetSupported(String charsetName) {
        try {
            return Charset.isSupported(charsetName);
        }
        catch (IllegalCharsetNameException e) {
            return false;
        }
    }

    public static String getStackTrace(Exception ex) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        ex.printStackTrace(printWriter);

        return stringWriter.toString();
    }

    /**
     * Null is ignored and any IOException from close is discarded; the three methods below follow
     * the same rule for input streams, readers and writers.
     */
    public static void closeOutputStreamBrusquely(OutputStream os) {
        if (os != null) {
            try {
                os.close();
            }
            catch (IOException e) { }
        }
    }

    public static void closeInputStreamBrusquely(InputStream is) {
        if (is != null) {
            try {
                is.close();
            }
            catch (IOException e) { }
        }
    }

    public static void closeReaderBrusquely(Reader r) {
        if (r != null) {
            try {
                r.close();
            }
            catch (IOException e) { }
        }
    }

    public static void closeWriterBrusquely(Writer w) {
        if (w != null) {
            try {
                w.close();
            }
            catch (IOException e) { }
        }
    }

    /**
     * Looks only at the name part, so parent directory names never match; returns everything after
     * the last occurrence of character code 46, or an empty string when it is absent or ends the
     * name.
     */
    public static final String getFileExtension(File file) {
        int dot = file.getName().lastIndexOf(46);
        if (dot == -1) {
            return "";
        }
        else {
            return file.getName().substring(dot + 1);
        }
    }

    /**
     * Unlike the File overload, searches the whole string, so with an extensionless file name a
     * match inside a directory part of the path yields that directory's tail.
     */
    public static final String getFileExtension(String file) {
        int dot = file.lastIndexOf(46);
        if (dot == -1) {
            return "";
        }
        else {
            return file.substring(dot + 1);
        }
    }

    /**
     * Creates or truncates the file. The buffered stream is flushed before the file stream so
     * every byte reaches the descriptor before the optional sync, which blocks until the data is
     * on the storage device.
     */
    public static void writeBytesToFile(File file,
                                        byte[] bytesToBeWritten,
                                        boolean blockUntilWritten) throws IOException {
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;

        try {
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);

            bos.write(bytesToBeWritten, 0, bytesToBeWritten.length);
            bos.flush();
            fos.flush();

            if (blockUntilWritten) {
                FileDescriptor fd = fos.getFD();
                fd.sync();
            }
        }
        catch (IOException e) {
            throw e;
        }
        finally {
            closeOutputStreamBrusquely(bos);
            closeOutputStreamBrusquely(fos);
        }
    }

    /**
     * The array length is taken from file.length() before opening; a missing file then fails in
     * the FileInputStream constructor, and an empty file yields an empty array.
     */
    public static byte[] readBytesFromFile(File file) throws IOException {
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        byte[] bytesToReturn = new byte[(int) file.length()];

        try {
            bis = new BufferedInputStream(new FileInputStream(file));
            bis.read(bytesToReturn, 0, bytesToReturn.length);
        }
        catch (IOException e) {
            throw e;
        }
        finally {
            closeInputStreamBrusquely(bis);
            closeInputStreamBrusquely(fis);
        }

        return bytesToReturn;
    }

    /**
     * Reads with the platform default charset line by line and appends a '\n' after each line, so
     * any line terminator becomes '\n' and a final one is always present: "a\r\nb" comes back as
     * "a\nb\n". The file length only sizes the initial buffer.
     */
    public static StringBuffer readStringFromFile(File file) throws IOException {
        FileReader fr = null;
        BufferedReader br = null;
        StringBuffer bufferedFileString = new StringBuffer((int)file.length());
        String line = null;

        try {
            fr = new FileReader(file);
            br = new BufferedReader(fr);

            while( (line=br.readLine())!=null ){
                if( debug ){ System.out.println("line ["+line+"]"); }
                bufferedFileString.append(line);
                bufferedFileString.append(NL);
            }
        }
        catch (IOException e) {
            throw e;
        }
        finally {
            closeReaderBrusquely(br);
            closeReaderBrusquely(fr);
        }

        return bufferedFileString;
    }

    /**
     * Overwrites the file using the platform default charset; unlike writeBytesToFile there is no
     * sync, so the data may still be in OS buffers on return.
     */
    public static void writeStringToFile(String content, File file) throws IOException {
        FileWriter fw = null;
        BufferedWriter bw = null;

        try {
            fw = new FileWriter(file);
            bw = new BufferedWriter(fw);

            bw.write(content);
            bw.flush();
            fw.flush();

        }
        catch (IOException e) {
            throw e;
        }
        finally {
            closeWriterBrusquely(bw);
            closeWriterBrusquely(fw);
        }
    }

    /**
     * The existence check gives a message naming the absolute path instead of a
     * FileNotFoundException; the destination is created or truncated.
     */
    public static void copyFile(File sourceFile,
                                File destinationFile) throws IOException {
        if (!sourceFile.exists()) {
            throw new IOException("Unable to copy a source file ["+
                                  sourceFile.getAbsolutePath()+
                                  "] that doesn't exist!");
        }

        FileInputStream fis = null;
        FileOutputStream fos = null;
        FileChannel srcChannel = null;
        FileChannel dstChannel = null;

        try {
            fis = new FileInputStream(sourceFile);
            fos = new FileOutputStream(destinationFile);

            srcChannel = fis.getChannel();
            dstChannel = fos.getChannel();

            // Copies from position 0 for the source's size, then force(true) pushes both content
            // and metadata to storage before the modification time is copied.
            dstChannel.transferFrom(srcChannel, 0, srcChannel.size());
            dstChannel.force(true);

            /**
             * keep the source file's last modified date on the copy
             */
            destinationFile.setLastModified(sourceFile.lastModified());

        }
        catch (IOException e) {
            throw e;
        }
        finally {
            // Channels are closed before their streams; close failures are printed only in debug
            // mode and never thrown.
            if (srcChannel != null) {
                try {
                    srcChannel.close();
                }
                catch (IOException foo) {
                    if (debug) {
                        System.out.println("Export: unable to close srcChannel: "+
                                           foo.getMessage());
                    }
                }
            }

            if (dstChannel != null) {
                try {
                    dstChannel.close();
                }
                catch (IOException foo) {
                    if (debug) {
                        System.out.println("Export: unable to close dstChannel: "+
                                           foo.getMessage());
                    }
                }
            }

            closeInputStreamBrusquely(fis);
            closeOutputStreamBrusquely(fos);
        }
    }

    /**
     * The stream is opened before the try, so a failure to open propagates directly and the
     * finally block never runs; store writes the comment line and a timestamp line before the
     * entries.
     */
    public static void writePropertiesToFile(Properties properties,
                                             File file) throws IOException {
        FileOutputStream fos = new FileOutputStream(file);

        try {
            properties.store(fos, "Properties updated by IOUtil.writePropertiesToFile()");
        }
        catch (IOException e) {
            throw e;
        }
        finally {
            if (fos != null) {
                try {
                    fos.close();
                }
                catch (IOException e){
                    if (debug) {
                        System.out.println("Unable to close propertiesFile ["+
                                           file.getAbsolutePath()+
                                           "]: "+e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Returns a new Properties with no defaults; a missing file surfaces as the
     * FileNotFoundException from the stream constructor.
     */
    public static java.util.Properties loadPropertiesFile(File path) throws IOException {
        FileInputStream fis = null;
        Properties properties = new Properties();

        try {
            fis = new FileInputStream(path);
            properties.load(fis);
        }
        catch (IOException e) {
            throw e;
        }
        finally {
            if (fis != null){
                try {
                    fis.close();
                }
                catch (IOException e){
                    if (debug) {
                        System.out.println("Unable to close propertiesFile ["+
                                           path.getAbsolutePath()+
                                           "]: "+e.getMessage());
                    }
                }
            }
        }

        return properties;
    }

    /**
     * Encodes the whole string into a scratch buffer only to learn whether the charset can
     * represent every character; an empty string skips the loop and returns true, while an unknown
     * charset name throws from Charset.forName.
     */
    public static boolean isMappableToCharset(String sourceString,
                                              String targetCharsetDescriptor) {
        if (debug) {
            System.out.println("isMappableToCharset() called... ");
        }

        Charset targetCharset = Charset.forName(targetCharsetDescriptor);
        CharsetEncoder encoder = targetCharset.newEncoder();
        // REPORT turns an unmappable character into an error result instead of a silent
        // replacement, which is what the loop tests for.
        encoder.onUnmappableCharacter(CodingErrorAction.REPORT);

        CharBuffer input = CharBuffer.wrap(sourceString);
        // Two bytes per char is only a starting size: a 5-char string gets 10 bytes, and an
        // encoding needing more overflows, and the cleared buffer takes the rest on the next pass.
        ByteBuffer output = ByteBuffer.allocate(input.length()*2);

        if (debug) {
            System.out.println("input.length() ["+input.length()+"]");
            System.out.println("output.limit() ["+output.limit()+"]");
        }

        int pos = 0;
        int len = input.length();

        while (pos < len) {
          CoderResult result = encoder.encode(input, output, true);
          if (debug) {
              System.out.println("pos ["+pos+"] result ["+result+"]");
          }
          // Malformed input, such as an unpaired surrogate, is also an error result and returns
          // false.
          if (result.isError()) {
              if (debug) {
                  System.out.println("First unmappable character encountered ["+
                                     (int)input.get()+"]");
              }
              return false;
          }
          // only mappability matters, so a full output buffer is simply reused
          if (result.isOverflow()) {
              output.clear();
          }

          // The encoder advances the input position as it consumes chars; once it reaches the
          // length with no error on the way, every character was mappable.
          pos = input.position();
        }

        if (debug) {
            System.out.println("no unmappable characters encountered...");
        }

        return true;
    }

    /**
     * A missing path is created with all its parents; an existing path passes unchecked, even if
     * it is a regular file.
     */
    public static void validatePath(File path) throws InvalidPathException {
        if( !path.exists() ){
            if( !path.mkdirs() ){
              throw new InvalidPathException("Unable to validate path ["+
                                             path.getAbsolutePath()+
                                             "]");
            }
        }
    }

    /**
     * Keys are sorted in natural order and cast to String, so every key must be a String. The
     * header is a hash line, the title and another hash line, each ended by NL; each entry then
     * starts with its own newline, so for a=1, b=2 the text ends "####\n\na=1\nb=2". A non-String
     * value prints as empty.
     */
    public static StringBuffer getSortedProperties(Properties properties,
                                                   String propertiesTitle) {
        StringBuffer propsBuffer = new StringBuffer("##################################");
        TreeSet ts = new TreeSet(properties.keySet());
        Iterator iterator = ts.iterator();

        propsBuffer.append(NL);
        propsBuffer.append(propertiesTitle);
        propsBuffer.append(NL);
        propsBuffer.append("##################################");
        propsBuffer.append(NL);

        while (iterator.hasNext()) {
            String key = (String) iterator.next();

            propsBuffer.append("\n");
            propsBuffer.append(key);
            propsBuffer.append("=");
            propsBuffer.append(properties.getProperty(key, ""));
        }

        return propsBuffer;
    }

    public static StringBuffer getSortedSystemProperties() {
        return getSortedProperties(System.getProperties(), "System Properties");
    }

    /** a non-instantiable class... */
    private IOUtil() { }

    public static void main(String[] args) {}
}
