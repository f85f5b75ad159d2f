/*
 * Checks that VaultletMailSigner signs a mail together with its body, and that changing either the
 * body or the recipients makes verification fail. It then encrypts a file with the signed
 * encryptor for version 4. SignedEncryptorFactory picks the decryptor from the output file's
 * extension alone, and the decrypted bytes are compared with the original. An extension the
 * factory does not know throws FatalCryptoException.
 */
package com.lannotia.vaultletsuite.vaultletmail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lannotia.lib.io.IOUtil;
import com.lannotia.lib.moonbounce.RSAKeyGenerator;
import com.lannotia.lib.moonbounce.exceptions.FatalCryptoException;
import com.lannotia.lib.moonbounce.factories.RSAKeyFactory;
import com.lannotia.lib.moonbounce.interfaces.RSAPrivateKeyIF;
import com.lannotia.lib.moonbounce.interfaces.RSAPublicKeyIF;
import com.lannotia.lib.moonbounce.interfaces.RSASignedFileEncryptorIF;
import com.lannotia.vaultletsuite.SignedEncryptorFactory;
import com.lannotia.vaultletsuite.ejb.interfaces.VaultletMailData;

import java.io.File;
import java.security.SecureRandom;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VaultletMailSignerTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void signedMailVerifiesAndEncryptedAttachmentOpensByItsExtension() throws Exception
    {
        SecureRandom random = new SecureRandom();
        // One key pair signs and verifies, and it also serves as both keys of the file encryptor.
        RSAKeyGenerator generator = new RSAKeyGenerator(random);
        generator.generatePKPair();
        RSAPrivateKeyIF privateKey = new RSAKeyFactory().getPrivateKey(generator, random);
        RSAPublicKeyIF publicKey = new RSAKeyFactory().getPublicKey(generator, random);

        VaultletMailData mail = VaultletMailFactory.createMailData();
        mail.setContentType("text/plain; charset=UTF-8;");
        mail.setSenderId(5L);
        mail.setFroms(new String[] { "alice@example.org" });
        mail.setTos(new String[] { "bob@example.org" });
        mail.setSubject("SGk=");
        // The body contains a non-ASCII character, so its UTF-8 bytes, not its chars, are what
        // gets signed.
        byte[] body = "Hello Bob \u00e9".getBytes("UTF-8");
        VaultletMailSigner signer = new VaultletMailSigner(random);
        // Verification later receives only the mail, the key and the body, so the signature has to
        // travel inside the mail.
        signer.signData(mail, privateKey, body);

        assertTrue(signer.verifySignature(mail, publicKey, "Hello Bob \u00e9".getBytes("UTF-8")));
        assertFalse(signer.verifySignature(mail, publicKey, "Hello Bob!".getBytes("UTF-8")));
        // Changing only the recipients after signing breaks verification, so the address list is
        // part of the signed data.
        mail.setTos(new String[] { "eve@example.org" });
        assertFalse(signer.verifySignature(mail, publicKey, "Hello Bob \u00e9".getBytes("UTF-8")));

        File plain = folder.newFile("a.txt");
        IOUtil.writeBytesToFile(plain, body, true);
        // The .vf4 name pairs with the version 4 encryptor below, and the decryptor is later
        // chosen from this extension.
        File encrypted = new File(folder.getRoot(), "a.vf4");
        RSASignedFileEncryptorIF encryptor = new SignedEncryptorFactory(random).getSignedEncryptorForFileStreams(4);
        encryptor.setInputFile(plain);
        encryptor.setOutputFile(encrypted);
        encryptor.setPublicKey(publicKey);
        encryptor.setPrivateKey(privateKey);
        encryptor.encrypt();

        File decrypted = new File(folder.getRoot(), "b.txt");
        // Only the file name is passed, so the factory has nothing but the extension to choose
        // from.
        RSASignedFileEncryptorIF decryptor = SignedEncryptorFactory.createEncryptorForFile(encrypted.getName(), random);
        decryptor.setInputFile(encrypted);
        decryptor.setOutputFile(decrypted);
        // The decryptor is given only the private key; no public key is set on it.
        decryptor.setPrivateKey(privateKey);
        decryptor.decrypt();
        assertArrayEquals(body, IOUtil.readBytesFromFile(decrypted));
    }

    @Test(expected = FatalCryptoException.class)
    public void unknownEncryptedExtensionIsRefused() throws Exception
    {
        // No encryptor matches the vf5 extension, so the factory throws.
        SignedEncryptorFactory.createEncryptorForFile("a.vf5", new SecureRandom());
    }
}
