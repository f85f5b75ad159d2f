/*
 * Checks passphrase-based encryption in four cases. The cypher text opens only with the exact
 * passphrase, and a one-letter change raises InvalidPassphraseException. A decryptor that failed
 * once still works when given the right passphrase. A too-short passphrase is refused already at
 * setPassphrase. The encryptor takes a random source and the decryptor none, so everything needed
 * to decrypt, apart from the passphrase, must come from the cypher text.
 */
package com.lannotia.lib.moonbounce.pbe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import com.lannotia.lib.moonbounce.exceptions.InvalidPassphraseException;

import java.security.SecureRandom;

import org.junit.Test;

public class PBEWithSHA256AndAESTest {

    @Test
    public void decryptsWithTheRightPassphraseAndRefusesAWrongOne() throws Exception {
        // a seeded generator keeps the salt and iv, and so the outcome, the same on every run
        SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
        random.setSeed(42L);
        byte[] plain = "the private key bytes".getBytes("UTF-8");

        PBEWithSHA256AndAESEncryptor encryptor = new PBEWithSHA256AndAESEncryptor(random);
        encryptor.setPassphrase("correct horse".getBytes("UTF-8"));
        encryptor.setInput(plain.clone());
        byte[] cypherText = encryptor.doEncryption();

        PBEWithSHA256AndAESDecryptor decryptor = new PBEWithSHA256AndAESDecryptor();
        // Each decryptor gets a clone, so cypherText stays unchanged for the second attempt even
        // if decryption alters its input.
        decryptor.setInput(cypherText.clone());
        decryptor.setPassphrase("correct horse".getBytes("UTF-8"));
        assertArrayEquals(plain, decryptor.doDecryption());

        PBEWithSHA256AndAESDecryptor wrong = new PBEWithSHA256AndAESDecryptor();
        wrong.setInput(cypherText.clone());
        // Differs from the right passphrase only in its last letter.
        wrong.setPassphrase("correct horsf".getBytes("UTF-8"));
        try {
            wrong.doDecryption();
            fail("a wrong passphrase was accepted");
        } catch (InvalidPassphraseException expected) {
        }
    }

    @Test
    public void decryptsWithTheRightPassphraseAfterAWrongOneOnTheSameInput() throws Exception {
        SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
        random.setSeed(42L);
        byte[] plain = "the private key bytes".getBytes("UTF-8");
        PBEWithSHA256AndAESEncryptor encryptor = new PBEWithSHA256AndAESEncryptor(random);
        encryptor.setPassphrase("correct horse".getBytes("UTF-8"));
        encryptor.setInput(plain.clone());

        PBEWithSHA256AndAESDecryptor decryptor = new PBEWithSHA256AndAESDecryptor();
        // The same input serves both attempts, so a failed attempt must leave the decryptor and
        // its input usable for the retry.
        decryptor.setInput(encryptor.doEncryption());
        decryptor.setPassphrase("correct horsf".getBytes("UTF-8"));
        try {
            decryptor.doDecryption();
            fail("a wrong passphrase was accepted");
        } catch (InvalidPassphraseException expected) {
        }
        decryptor.setPassphrase("correct horse".getBytes("UTF-8"));
        assertArrayEquals(plain, decryptor.doDecryption());
    }

    @Test(expected = InvalidPassphraseException.class)
    public void refusesAPassphraseShorterThanTheMinimum() throws Exception {
        // "short" is five bytes, under the minimum, so setPassphrase itself throws before any
        // encryption happens.
        new PBEWithSHA256AndAESEncryptor(new SecureRandom()).setPassphrase("short".getBytes("UTF-8"));
    }
}
