/*
 * Exercises the RSA signed-encryption factories with one key pair made once for the whole class.
 * Byte arrays and files are signed with the latest signer and encrypted, with the signature and
 * its version id set on the encryptor. They are then decrypted with the private key alone, and the
 * decryptor hands the signature back to be checked against the recovered plaintext. The tests also
 * check three refusals and one fallback. A changed plaintext fails the signature, and a changed
 * byte in an encrypted file makes decryption throw. Version 1 still round-trips with no signature.
 */
package com.lannotia.lib.moonbounce.factories;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lannotia.lib.io.IOUtil;
import com.lannotia.lib.moonbounce.RSAKeyGenerator;
import com.lannotia.lib.moonbounce.exceptions.FatalCryptoException;
import com.lannotia.lib.moonbounce.interfaces.RSAPrivateKeyIF;
import com.lannotia.lib.moonbounce.interfaces.RSAPublicKeyIF;
import com.lannotia.lib.moonbounce.interfaces.RSASignedByteArrayEncryptorIF;
import com.lannotia.lib.moonbounce.interfaces.RSASignedFileEncryptorIF;
import com.lannotia.lib.moonbounce.interfaces.RSASignerForByteArraysIF;
import com.lannotia.lib.moonbounce.interfaces.RSASignerForFileStreamsIF;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RSASignedEncryptionTest {

    private static SecureRandom random = new SecureRandom();
    private static RSAPublicKeyIF publicKey;
    private static RSAPrivateKeyIF privateKey;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Runs once before all tests, so every test uses the same key pair held in the static fields.
     */
    @BeforeClass
    public static void generateKeyPair() throws Exception {
        RSAKeyGenerator generator = new RSAKeyGenerator(random);
        generator.generatePKPair();
        RSAKeyFactory keyFactory = new RSAKeyFactory();
        publicKey = keyFactory.getPublicKey(generator, random);
        privateKey = keyFactory.getPrivateKey(generator, random);
    }

    @Test
    public void signedByteArrayRoundTripAndTamperedSignatureRefused() throws Exception {
        byte[] plain = "a signed address book".getBytes("UTF-8");
        RSASignerForByteArraysIF signer = new RSASignerFactory(random).getSignerForByteArrays(RSASignerFactory.LATEST_VERSION);
        // Signs a clone, as the encryptor also gets clones. plain then stays intact for the final
        // comparisons even if a callee changes its input array.
        byte[] signature = signer.generateSignature(plain.clone(), privateKey);

        RSASignedEncryptorFactory encryptorFactory = new RSASignedEncryptorFactory(random);
        RSASignedByteArrayEncryptorIF encryptor = encryptorFactory.getSignedEncryptorForByteArrays(RSASignedEncryptorFactory.LATEST_VERSION);
        encryptor.setInputBytes(plain.clone());
        encryptor.setPublicKey(publicKey);
        encryptor.setPrivateKey(privateKey);
        encryptor.setSignature(signature);
        encryptor.setSignatureVersionId(signer.getSignatureVersion());
        encryptor.encrypt();
        byte[] cypherText = encryptor.getOutputBytes();

        // The decryptor is chosen from the cypher text itself rather than from a version constant,
        // so the encrypted bytes must carry the encryptor version that wrote them.
        RSASignedByteArrayEncryptorIF decryptor = encryptorFactory.getSignedEncryptorForByteArrays(cypherText);
        decryptor.setInputBytes(cypherText);
        decryptor.setPrivateKey(privateKey);
        // Only the private key is given. The signature read back below must therefore have come
        // out of the cypher text.
        decryptor.decrypt();
        assertArrayEquals(plain, decryptor.getOutputBytes());
        assertTrue(signer.isSignatureValid(publicKey, plain, decryptor.getSignature()));

        byte[] tampered = plain.clone();
        // Flipping the lowest bit of the first byte is the smallest possible change to the
        // message. The recovered signature must no longer match it.
        tampered[0] ^= 1;
        assertFalse(signer.isSignatureValid(publicKey, tampered, decryptor.getSignature()));
    }

    @Test
    public void signedFileRoundTripAndTamperedCypherTextRefused() throws Exception {
        File plainFile = folder.newFile("plain.txt");
        byte[] plain = new byte[70000]; // more than one 32000-byte block
        random.nextBytes(plain);
        IOUtil.writeBytesToFile(plainFile, plain, true);

        RSASignerForFileStreamsIF signer = new RSASignerFactory(random).getSignerForFileStreams(RSASignerFactory.LATEST_VERSION);
        // The file signer reads the plaintext file itself, so the signature is taken before
        // encryption from the bytes on disk.
        byte[] signature = signer.generateSignature(plainFile, privateKey);

        RSASignedEncryptorFactory encryptorFactory = new RSASignedEncryptorFactory(random);
        File encrypted = new File(folder.getRoot(), "plain.txt.enc");
        RSASignedFileEncryptorIF encryptor = encryptorFactory.getSignedEncryptorForFileStreams(RSASignedEncryptorFactory.LATEST_VERSION);
        encryptor.setInputFile(plainFile);
        encryptor.setOutputFile(encrypted);
        encryptor.setPublicKey(publicKey);
        encryptor.setPrivateKey(privateKey);
        encryptor.setSignature(signature);
        encryptor.setSignatureVersionId(signer.getSignatureVersion());
        encryptor.encrypt();

        File decrypted = new File(folder.getRoot(), "plain.txt.dec");
        // Unlike the byte-array case, the file decryptor is picked by a version constant, so the
        // reader must already know which version wrote the file.
        RSASignedFileEncryptorIF decryptor = encryptorFactory.getSignedEncryptorForFileStreams(RSASignedEncryptorFactory.LATEST_VERSION);
        decryptor.setInputFile(encrypted);
        decryptor.setOutputFile(decrypted);
        decryptor.setPrivateKey(privateKey);
        decryptor.decrypt();
        assertArrayEquals(plain, IOUtil.readBytesFromFile(decrypted));
        // The signature is checked against the decrypted file, not the original, so it also
        // confirms that decryption restored every byte.
        assertTrue(signer.isSignatureValid(publicKey, decrypted, decryptor.getSignature()));

        // flip a byte of the encrypted AES key: the private key must refuse it
        byte[] cypherText = IOUtil.readBytesFromFile(encrypted);
        cypherText[100] ^= 1;
        File tampered = new File(folder.getRoot(), "tampered.enc");
        IOUtil.writeBytesToFile(tampered, cypherText, true);
        RSASignedFileEncryptorIF tamperedDecryptor = encryptorFactory.getSignedEncryptorForFileStreams(RSASignedEncryptorFactory.LATEST_VERSION);
        tamperedDecryptor.setInputFile(tampered);
        tamperedDecryptor.setOutputFile(new File(folder.getRoot(), "tampered.dec"));
        tamperedDecryptor.setPrivateKey(privateKey);
        // Either FatalCryptoException or IOException counts as a refusal. The test only requires
        // that decryption does not complete.
        try {
            tamperedDecryptor.decrypt();
            fail("a tampered encrypted key was accepted");
        } catch (FatalCryptoException expected) {
        } catch (IOException expected) {
        }
    }

    @Test
    public void unsignedVersion1ByteArrayRoundTrip() throws Exception {
        byte[] plain = "an unsigned version 1 note".getBytes("UTF-8");
        RSASignedEncryptorFactory encryptorFactory = new RSASignedEncryptorFactory(random);
        // Version 1 is requested explicitly and told that no signature is provided. Encryption
        // then needs only the public key, with no private key or signature set.
        RSASignedByteArrayEncryptorIF encryptor = encryptorFactory.getSignedEncryptorForByteArrays(RSASignedEncryptorFactory.RSA_SIGNED_ENCRYPTOR_VERSION_1);
        encryptor.setInputBytes(plain.clone());
        encryptor.setPublicKey(publicKey);
        encryptor.setSignatureVersionId(RSASignedByteArrayEncryptorIF.NO_SIGNATURE_VERSION_PROVIDED);
        encryptor.encrypt();

        RSASignedByteArrayEncryptorIF decryptor = encryptorFactory.getSignedEncryptorForByteArrays(RSASignedEncryptorFactory.RSA_SIGNED_ENCRYPTOR_VERSION_1);
        decryptor.setInputBytes(encryptor.getOutputBytes());
        decryptor.setPrivateKey(privateKey);
        decryptor.decrypt();
        assertArrayEquals(plain, decryptor.getOutputBytes());
    }
}
