/*
 * Round-trips a 50,000-byte sample three ways: through in-memory gzip, through file gzip with a
 * 4096-byte buffer, and through Base64 file encoding driven by its command-line entry point. Each
 * time the result is compared byte for byte with the input. The rule gives every test a fresh
 * temporary folder, so the fixed file names never collide between tests.
 */
package com.lannotia.lib.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.security.SecureRandom;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GzipAndBase64Test {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Random bytes keep the data from compressing to almost nothing. Setting every even index to
     * 'a' makes half of it repetitive, so zipping is expected to make it smaller.
     */
    private static byte[] sample() {
        byte[] bytes = new byte[50000];
        new SecureRandom().nextBytes(bytes);
        for (int i = 0; i < bytes.length; i += 2)
            bytes[i] = 'a'; // half compressible
        return bytes;
    }

    @Test
    public void gzipRoundTripsInMemoryAndOnDisk() throws Exception {
        byte[] original = sample();
        // A clone is passed so that original still holds the input for the comparison, even if zip
        // alters the array it is given.
        byte[] zipped = GzipUtil.zip(original.clone());
        assertTrue(zipped.length < original.length);
        assertArrayEquals(original, GzipUtil.unzip(zipped));

        File plain = folder.newFile("plain.bin");
        IOUtil.writeBytesToFile(plain, original, true);
        // The compressed file name is built from the class's extension constant, so it follows
        // whatever suffix GZipFileUtil uses.
        File compressed = new File(folder.getRoot(), "plain.bin" + GZipFileUtil.GZIP_FILE_EXTENSION);
        File restored = new File(folder.getRoot(), "restored.bin");
        GZipFileUtil gzipper = new GZipFileUtil();
        gzipper.setBufferSize(4096);
        gzipper.compressFile(plain, compressed);
        gzipper.decompressFile(compressed, restored);
        assertArrayEquals(original, IOUtil.readBytesFromFile(restored));
    }

    @Test
    public void base64UtilEncodesAndDecodesFiles() throws Exception {
        byte[] original = sample();
        File plain = folder.newFile("plain.bin");
        IOUtil.writeBytesToFile(plain, original, true);
        File encoded = new File(folder.getRoot(), "plain.b64");
        File decoded = new File(folder.getRoot(), "decoded.bin");

        // The third argument picks the direction: "true" here encodes the first file into the
        // second, and "false" below decodes it back.
        Base64Util.main(new String[] { plain.getPath(), encoded.getPath(), "true" });
        byte[] text = IOUtil.readBytesFromFile(encoded);
        // Every byte of the encoded file must be a Base64 alphabet character or '=' padding. Line
        // breaks or any other separators fail the check.
        for (int i = 0; i < text.length; i++)
            assertTrue(Character.isLetterOrDigit(text[i]) || text[i] == '+' || text[i] == '/' || text[i] == '=');

        Base64Util.main(new String[] { encoded.getPath(), decoded.getPath(), "false" });
        assertArrayEquals(original, IOUtil.readBytesFromFile(decoded));
    }
}
