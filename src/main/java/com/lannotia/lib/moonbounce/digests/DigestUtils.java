/*
 * Static hashing helpers built on Bouncy Castle digests, not meant to be instantiated. The
 * createDigest overloads feed their arrays into one hash in parameter order, with no lengths or
 * separators. The four-array form uses MD5 (16-byte result) and the five-array form SHA-256 (32
 * bytes). The single-input helpers hash one array.
 */
package com.lannotia.lib.moonbounce.digests;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.MD5Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;

public class DigestUtils {
    private DigestUtils() {}
    
    /**
     * Hashes account, timestamp, random bytes and password hash in that order. Any null array
     * throws NullPointerException at its length read.
     */
    public static byte[] createDigest(
        byte[] accountBytes,
        byte[] timestampBytes,
        byte[] randomBytes,
        byte[] passwordHashBytes
    ) {
        Digest digest = new MD5Digest();
        digest.update(accountBytes, 0, accountBytes.length);
        digest.update(timestampBytes, 0, timestampBytes.length);
        digest.update(randomBytes, 0, randomBytes.length);
        digest.update(passwordHashBytes, 0, passwordHashBytes.length);
        
        // The buffer is sized from the digest itself (16 for MD5), so doFinal fills it exactly.
        byte[] digestBytes = new byte[digest.getDigestSize()];
        digest.doFinal(digestBytes, 0);
        
        return digestBytes;
    }
    
    /**
     * MD5 of one array. DigestAuthenticator.main uses it to turn a password into the stored hash.
     */
    public static byte[] getMD5Hash(byte[] inputBytes) {
        Digest digest = new MD5Digest();
        digest.update(inputBytes, 0, inputBytes.length);
        byte[] hashedBytes = new byte[digest.getDigestSize()];
        digest.doFinal(hashedBytes, 0);
        return hashedBytes;
    }
    
    
    /**
     * Same concatenation as the MD5 form with userIdBytes added last, hashed with SHA-256.
     */
    public static byte[] createDigest(
        byte[] accountBytes,
        byte[] timestampBytes,
        byte[] randomBytes,
        byte[] passwordHashBytes,
        byte[] userIdBytes
    ) {
        Digest digest = new SHA256Digest();
        digest.update(accountBytes, 0, accountBytes.length);
        digest.update(timestampBytes, 0, timestampBytes.length);
        digest.update(randomBytes, 0, randomBytes.length);
        digest.update(passwordHashBytes, 0, passwordHashBytes.length);
        digest.update(userIdBytes, 0, userIdBytes.length);
        
        byte[] digestBytes = new byte[digest.getDigestSize()];
        digest.doFinal(digestBytes, 0);
        
        return digestBytes;
    }
    
    /**
     * SHA-256 of one array, returned as 32 bytes.
     */
    public static byte[] getSHA256Hash(byte[] inputBytes) {
        Digest digest = new SHA256Digest();
        digest.update(inputBytes, 0, inputBytes.length);
        byte[] hashedBytes = new byte[digest.getDigestSize()];
        digest.doFinal(hashedBytes, 0);
        return hashedBytes;
    }
}
