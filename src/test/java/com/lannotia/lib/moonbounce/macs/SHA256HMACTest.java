/*
 * Checks that both HMAC classes produce the same tag as the JDK's HmacSHA256 for one random
 * 100000-byte message under one random key. The message is hashed once directly from a byte array
 * and once after being written to and read from a temporary file.
 */
package com.lannotia.lib.moonbounce.macs;

import static org.junit.Assert.assertArrayEquals;

import com.lannotia.lib.io.IOUtil;

import java.io.File;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SHA256HMACTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void byteArrayAndFileHmacsMatchTheStandardHmacSha256() throws Exception {
        SecureRandom random = new SecureRandom();
        // The key is sized by the byte-array class's own constant, so the JDK Mac and both classes
        // under test receive the same key length.
        byte[] key = new byte[SHA256HMACForByteArrays2.RANDOM_KEY_LENGTH];
        random.nextBytes(key);
        byte[] message = new byte[100000];
        random.nextBytes(message);

        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        // This JDK-computed tag is the reference that both class outputs must equal byte for byte.
        byte[] expected = mac.doFinal(message);

        assertArrayEquals(expected, new SHA256HMACForByteArrays2(random).generateHmac(message, key));

        File file = folder.newFile("message.bin");
        IOUtil.writeBytesToFile(file, message, true);
        SHA256HMACForFileStreams2 fileHmac = new SHA256HMACForFileStreams2(random);
        fileHmac.setBufferSize(4096);
        assertArrayEquals(expected, fileHmac.generateHmac(file, key));
    }
}
