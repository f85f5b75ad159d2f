/*
 * Encrypts a byte array under a passphrase and packs the result into one array: a random 16-byte
 * IV, a random 32-byte salt, then the AES-CBC ciphertext with padding. The key comes from
 * saltAndStretch, which hashes the salt, a counter and the passphrase together with SHA-256; this
 * derivation must agree with the decryptor's for the output to be readable. Callers set the input
 * and passphrase, call doEncryption, then call reset to clear the working buffers. The
 * SecureRandom chosen at construction supplies both salt and IV, and main runs a round trip
 * through the decryptor.
 */
package com.lannotia.lib.moonbounce.pbe;

import com.lannotia.lib.exceptions.MaximumInputExceededException;
import com.lannotia.lib.moonbounce.exceptions.CryptoException;
import com.lannotia.lib.moonbounce.exceptions.FatalCryptoException;
import com.lannotia.lib.moonbounce.exceptions.InvalidPassphraseException;
import com.lannotia.lib.moonbounce.wipers.ArrayWiper;

import java.security.SecureRandom;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.engines.AESFastEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

/**
 *  Class to perform AES encryption using a password/passphrase, a salt, and 1000 rounds of SHA-256
 * 
 */
public class PBEWithSHA256AndAESEncryptor {
    
    /**
     * These constants fix the output header, and the decryptor reads back exactly this salt length
     * and iteration count.
     */
    public static final int SALT_LENGTH = 32;
    public static final int ITERATIONS = 1000;

    /**
     * Bounds the plaintext only; the encrypted output is 49 to 64 bytes longer, from the 48-byte
     * header plus 1 to 16 bytes of padding.
     */
    public static final int MAX_INPUT_BYTES = 1024000;
    
    /**
     * Enforced only in setPassphrase and counted in bytes, not characters.
     */
    public static final int MIN_PASSPHRASE_LEN = 8;
    
    // interface to produce random bytes
    SecureRandom secureRandom;
    
    /**
     * When true, progress messages are printed to standard output.
     */
    boolean debug = false;
    
    /**
     * Working state for one encryption; digest is kept in a field only so that reset can clear it.
     */
    private byte[] iv;
    private byte[] salt;
    private byte[] plainText;
    private byte[] cypherText;
    private byte[] passphrase;
    private byte[] key;
    private Digest digest;
    
    /**
     *  Default constructor...
     */
    public PBEWithSHA256AndAESEncryptor()
    {
        // Each instance gets its own SecureRandom, which generates both the salt and the IV.
        secureRandom = new SecureRandom();
    }
    
    /**
     *  Constructor taking a custom SecureRandom interface in case we want a different instance
     */
    public PBEWithSHA256AndAESEncryptor(SecureRandom random)
    {
        // The given generator is used as it is for salt and IV; a null here fails only once
        // doEncryption calls setSalt.
        this.secureRandom = random;
    }    
    
    public void setDebug(boolean mode) {
        this.debug = mode;
    }
    
    /**
     *   Return the "Version" of the encryption scheme used just in case we change it in the future..
     */
    public int getEncryptionVersion() {
        return 1;
    }
    
    /**
     *  Maximum number of bytes of plain text input allowed to be encrypted...
     */
    public int getMaxInputBytes() {
        return MAX_INPUT_BYTES;
    }
    
    /**
     *  Set the plain text to be encrypted, throws exception if mas number of bytes of input exceeded
     */
    public void setInput(byte[] plainText) throws MaximumInputExceededException {
        // Null input throws a NullPointerException here; an accepted array is held by reference,
        // so changes the caller makes before doEncryption change what gets encrypted.
        if (plainText.length > (MAX_INPUT_BYTES)) {
            throw new MaximumInputExceededException();
        }
        
        this.plainText = plainText;
    }

    /**
     *  Set the passphrase used to encrypt file, throws exception if passphrase length less than is the
     *  recommended minimum
     */
    public void setPassphrase(byte[] passphrase) throws InvalidPassphraseException
    {
        // Example: an 8-byte passphrase passes, while a 7-byte one is rejected and any previously
        // set passphrase stays in place.
        if (passphrase.length < MIN_PASSPHRASE_LEN) 
        {
            throw new InvalidPassphraseException("That passphrase is too short!  Minimum length is '"+MIN_PASSPHRASE_LEN+"' characters");
        }
        
       this.passphrase = passphrase;
    }
    
    public void resetPassphrase() {
        
    }
    
    /**
     *   Reset all internal variables after encryption has been done...
     */
    public void reset() {
        // clear any internal references...
        if (iv != null) {
            // IV, salt and key are passed to ArrayWiper before being dropped, while plainText and
            // passphrase belong to the caller and are only dereferenced.
            ArrayWiper.zeroArray(iv);
        }
        if (salt != null) {
            ArrayWiper.zeroArray(salt);
        }
        if (key != null) {
            ArrayWiper.zeroArray(key);
        }
        // Fields become empty arrays rather than null, so the null checks above matter only before
        // the first encryption.
        iv = new byte[0];
        salt = new byte[0];
        // cypherText is reassigned, not wiped, so the array already returned by doEncryption
        // survives the reset.
        plainText = new byte[0];
        cypherText = new byte[0];
        key = new byte[0]; 
        passphrase = new byte[0];
        
        if (digest != null) {
            digest.reset();
        }
        
        System.gc();
    }
    
    /**
     *   Method to do the actual work of the encryption
     *   
     *  @return encrypted text bytes...
     */
    public byte[] doEncryption() throws FatalCryptoException
    {
        // A fresh salt is drawn on every call, so the same passphrase yields a different key each
        // time.
        salt = setSalt();

        // stretch out passphrase
        key = saltAndStretch();

        long start=0;
        if (debug) {
            System.out.println("doEncryption() called...");    
            start = System.currentTimeMillis();
        }
        BlockCipher aesEngine = null;
        CBCBlockCipher cbcBlockCipher = null;
        PaddedBufferedBlockCipher paddedBufferedBlockCipher = null;
        
        try {
            aesEngine = new AESFastEngine();      
            // The IV is one AES block, 16 bytes, and is drawn fresh on each call from the same
            // generator as the salt.
            iv = new byte[aesEngine.getBlockSize()];       
            secureRandom.nextBytes(iv);
            cbcBlockCipher = new CBCBlockCipher(aesEngine); 
            paddedBufferedBlockCipher = new PaddedBufferedBlockCipher(cbcBlockCipher);
            ParametersWithIV params = new ParametersWithIV(new KeyParameter(key), iv);
            paddedBufferedBlockCipher.init(true, params);
            // Example: 20 bytes of plaintext give 32 here, and 32 bytes give 48, because padding
            // always adds at least one byte.
            int size = paddedBufferedBlockCipher.getOutputSize(this.plainText.length);
            cypherText = new byte[size];

            int olen = paddedBufferedBlockCipher.processBytes(this.plainText, 0, this.plainText.length, this.cypherText, 0);
            // For encryption the padded output exactly fills the buffer sized above, so no
            // trimming is needed, unlike in the decryptor.
            olen += paddedBufferedBlockCipher.doFinal(this.cypherText, olen);

            // now we need to concatinate iv, salt, and cyphertext into one byte array...
            byte[] ivSaltAndCypherText = new byte[iv.length + salt.length + cypherText.length];
            // The layout is IV, then salt, then ciphertext; the decryptor slices at offsets 16 and
            // 48, so changing the order or the lengths breaks decryption.
            System.arraycopy(iv, 0, ivSaltAndCypherText, 0, iv.length);
            System.arraycopy(salt, 0, ivSaltAndCypherText, iv.length, salt.length);
            System.arraycopy(cypherText, 0, ivSaltAndCypherText, salt.length+iv.length, cypherText.length);
            
            // cypherText now holds the combined array, which is what callers receive and what
            // reset later replaces.
            this.cypherText = ivSaltAndCypherText;
        } catch (InvalidCipherTextException  icte) {
            // Wrapped as a fatal error, whereas the decryptor maps the same exception to a
            // passphrase error.
            throw new FatalCryptoException(icte.getMessage());
        } finally {
            // Runs whether or not encryption succeeded, clearing the internal state of all three
            // cipher objects.
            if (paddedBufferedBlockCipher!= null) {paddedBufferedBlockCipher.reset();}
            if (cbcBlockCipher != null) {cbcBlockCipher.reset();}
            if (aesEngine != null) {aesEngine.reset();}
        }
        return this.cypherText;
    }
    
    /**
     *   Method to set/generate the random salt for the encryption
     *   
     *  @return salt bytes...
     */
    private byte[] setSalt()
    {
        // Returns a new 32-byte random array on each call, and doEncryption stores it in salt
        // before deriving the key.
        if (debug) {System.out.println("setSalt() called...");}
        byte[] saltBuffer = new byte[SALT_LENGTH];
        secureRandom.nextBytes(saltBuffer);
        return saltBuffer;
    }
    
    /**
     *   Salt and stretch password
     */
    private byte[] saltAndStretch() {
        long start=0;
        long stop=0;
        
        if (debug) {
            System.out.println("");
            System.out.println("saltAndStretch() called...");    
            start = System.currentTimeMillis();
        }
        
        // A new digest is made per call; it hashes 1000 repetitions of salt, a 4-byte
        // little-endian counter and the passphrase, and must match the decryptor's loop exactly.
        digest = new SHA256Digest();
        
        // Example: for x = 258 the counter bytes fed are 0x02, 0x01, 0x00, 0x00.
        for (int x=0; x<ITERATIONS; x++) {
            //  update with the salt
            digest.update(salt, 0, salt.length);

            // update with a 32-bit int of the iteration number
            digest.update((byte)(x&0xff));
            digest.update((byte)((x>>8)&0xff));
            digest.update((byte)((x>>16)&0xff));
            digest.update((byte)((x>>24)&0xff));

            //  update with the passphrase
            digest.update(passphrase, 0, passphrase.length);
        }

        // retrieve the result of our salting...
        byte[] key = new byte[digest.getDigestSize()];
        // The single doFinal after the loop yields the 32-byte key used for AES-256.
        digest.doFinal(key,0);
        
        return key;
    }
    
    /**
     *  small main function to test the encryption/decryption...
     */
    public static void main(String[] args) {
        // Round trip: encrypts a fixed text, decrypts it with a separate decryptor and the same
        // passphrase bytes, prints the timings and the recovered text, then resets both objects.
        boolean debug = false;
        System.out.println("");
        System.out.println("#####################################################################");
        System.out.println("Encryption side");
        System.out.println("#####################################################################");
        System.out.println("");
        
        byte[] plainText = "This is a toaster!  toaster! toaster! toaster! toaster! I repeat and repeat, and repeat, and repeat, and repeat, and repeat, and repeat, and repeat, and repeat, and repeat, and repeat, a toaster.  In the event of a real emergency, you would be notified by the authoritative authorities...".getBytes();
        System.out.println("plainText: "+new String(plainText));
        byte[] cypherText = new byte[0];
        byte[] decryptedText = "".getBytes(); 
        byte[] passphrase = "A horse is a horse, unless of course the name of the horse is the famous mister ed!".getBytes();
        System.out.println("plainText.length: "+plainText.length);
        System.out.println("passphrase.length: "+passphrase.length);
        long start=0;
        long stop=0;
        long ellapsed=0;
        start = System.currentTimeMillis();
        PBEWithSHA256AndAESEncryptor encryptor;
        try {
            encryptor = new PBEWithSHA256AndAESEncryptor();
            encryptor.setDebug(debug);
            encryptor.setInput(plainText);
            try {
                encryptor.setPassphrase(passphrase);
            } catch (InvalidPassphraseException ipe) {
                System.out.println("InvalidPassphraseException: "+ipe.getMessage());
                return;
            }
            try {
                cypherText = encryptor.doEncryption();
            } catch (CryptoException ce) {
                System.out.println("Unable to doEncryption(): "+ce.getMessage());
                return;
            }
            stop = System.currentTimeMillis();
            ellapsed = (stop-start);
            System.out.println("encryption performed in ["+ellapsed+"] ms");

            System.out.println("");
            System.out.println("#####################################################################");
            System.out.println("Decryption side");
            System.out.println("#####################################################################");
            System.out.println("");

            // A new array with the same bytes, so the decryptor shares no passphrase array with
            // the encryptor.
            passphrase = "A horse is a horse, unless of course the name of the horse is the famous mister ed!".getBytes();
            start = System.currentTimeMillis();
            PBEWithSHA256AndAESDecryptor decryptor = new PBEWithSHA256AndAESDecryptor();
            decryptor.setDebug(debug);
            decryptor.setInput(cypherText);
            decryptor.setPassphrase(passphrase);
            decryptedText = decryptor.doDecryption();
            stop = System.currentTimeMillis();
            ellapsed = (stop-start);
            System.out.println("decryption performed in ["+ellapsed+"] ms");
            // Each byte is cast straight to a char, which reproduces the text only for single-byte
            // characters.
            StringBuffer buf = new StringBuffer(decryptedText.length);
            for (int i=0; i<decryptedText.length; i++) {
                buf.append((char)decryptedText[i]);
            }
            // Both objects are reset only after the decrypted bytes have been copied into buf.
            decryptor.reset();
            encryptor.reset();
            System.out.println("buf: "+buf.toString());
        } catch (Exception asdf) {
            asdf.printStackTrace();
        }
    }
    
}
