/*
 * Reads the encryptor's output format: the input array is split into a 16-byte AES IV, a 32-byte
 * salt and the remaining ciphertext. The key is derived by saltAndStretch from that salt and the
 * passphrase, and the body is decrypted with AES in CBC mode, with the padding removed. Callers
 * must set the input and passphrase before calling doDecryption. The IV, salt, key and digest are
 * kept in fields so that reset can clear them afterwards, after which new input and a new
 * passphrase must be set before another run.
 */
package com.lannotia.lib.moonbounce.pbe;

import com.lannotia.lib.exceptions.MaximumInputExceededException;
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
 *  Class to perform AES decryption using a password/passphrase, a salt, and 1000 rounds of SHA-256
 * 
 */
public class PBEWithSHA256AndAESDecryptor {    
    
    /**
     * Must equal the encryptor's salt length, since doDecryption reads exactly this many salt
     * bytes straight after the IV.
     */
    public final int SALT_LENGTH = 32;
    public final int ITERATIONS = 1000;

    /**
     * Limits the whole encrypted array, including the 48-byte IV and salt header, not just the
     * ciphertext body.
     */
    public final int MAX_INPUT_BYTES = 1024000;
    
    // interface to produce random bytes
    SecureRandom secureRandom;
    
    boolean debug = false;
    
    /**
     * Working buffers filled by doDecryption; reset wipes iv, salt and key before replacing all of
     * them with empty arrays.
     */
    private byte[] iv;
    private byte[] salt;
    private byte[] plainText;
    private byte[] cypherText;
    private byte[] passphrase;
    private byte[] key;
    Digest digest;
    
    /**
     *  Default constructor...
     */
    public PBEWithSHA256AndAESDecryptor()
    {
        secureRandom = new SecureRandom();
    }
    
    /**
     *  Constructor taking a custom SecureRandom interface in case we want a different instance
     */
    public PBEWithSHA256AndAESDecryptor(SecureRandom random)
    {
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
     *  Maximum number of bytes of input allowed...
     */
    public int getMaxInputBytes() {
        return MAX_INPUT_BYTES;
    }
    
    /**
     *  Set the cypher text bytes...
     */
    public void setInput(byte[] cypherText) throws MaximumInputExceededException {
        // A null array fails here with a NullPointerException before anything is stored; an
        // accepted array is held by reference.
        if (cypherText.length > (MAX_INPUT_BYTES)) {
            throw new MaximumInputExceededException();
        }
        
        this.cypherText = cypherText;
    }

    /**
     *  Set the passphrase bytes...
     */
    public void setPassphrase(byte[] passphrase)
    {
       // There is no length check here, unlike the encryptor; a wrong passphrase normally shows up
       // later as a padding failure in doDecryption.
       this.passphrase = passphrase;
    }
    
    /**
     *   Reset all internal variables after decryption has been done...
     */
    public void reset() {
        // clear any internal references...
        if (iv != null) {
            ArrayWiper.zeroArray(iv);
        }
        if (salt != null) {
            ArrayWiper.zeroArray(salt);
        }
        if (key != null) {
            ArrayWiper.zeroArray(key);
        }
        // plainText is only reassigned, not wiped, so an array already returned by doDecryption
        // stays intact for the caller.
        iv = new byte[0];
        salt = new byte[0];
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
     *   Method to do the actual work of the decryption
     *   
     *  @return plain text bytes...
     */
    public byte[] doDecryption() throws InvalidPassphraseException {
        long start=0;
        BlockCipher aesEngine = null;
        CBCBlockCipher cbcBlockCipher = null;
        PaddedBufferedBlockCipher paddedBufferedBlockCipher = null;

        try {
            aesEngine = new AESFastEngine();      
            iv = new byte[aesEngine.getBlockSize()];       
            // With a 16-byte block and a 32-byte salt, any input under 48 bytes cannot hold the
            // header; exactly 48 bytes leaves an empty ciphertext body.
            if (this.cypherText.length < iv.length + SALT_LENGTH) {
                throw new InvalidPassphraseException("Input too short");
            }
            System.arraycopy(this.cypherText, 0, iv, 0, iv.length);
            salt = new byte[SALT_LENGTH];
            System.arraycopy(this.cypherText, iv.length, salt, 0, SALT_LENGTH);
            // Example: a 96-byte input gives 16 bytes of IV, 32 of salt and a 48-byte body.
            byte[] cypherTxt = new byte[this.cypherText.length - SALT_LENGTH - iv.length];
            System.arraycopy(this.cypherText, iv.length + SALT_LENGTH, cypherTxt, 0, this.cypherText.length - SALT_LENGTH - iv.length);
            
            // stretch out passphrase
            this.key = saltAndStretch();

            if (debug) {
                System.out.println("doDecryption() called...");
                start = System.currentTimeMillis();
            }
            // The 32-byte SHA-256 output is used directly as the AES key, so this is AES-256.
            ParametersWithIV params = new ParametersWithIV(new KeyParameter(key), iv);
            cbcBlockCipher = new CBCBlockCipher(aesEngine); 
            paddedBufferedBlockCipher = new PaddedBufferedBlockCipher(cbcBlockCipher); 
            paddedBufferedBlockCipher.init(false, params);
            // For decryption of whole blocks this returns the body length, an upper bound, because
            // the padding length is only known after doFinal.
            int size = paddedBufferedBlockCipher.getOutputSize(cypherTxt.length);
            plainText = new byte[size];
            if (debug) {
                System.out.println("       size: "+size);
            }
            // doFinal strips the padding and throws InvalidCipherTextException if the padding is
            // malformed, which is how a wrong passphrase is normally detected.
            int olen = paddedBufferedBlockCipher.processBytes(cypherTxt, 0, cypherTxt.length, plainText, 0);
            olen += paddedBufferedBlockCipher.doFinal(plainText, olen);
            // Example: a 48-byte body whose last block holds 5 padding bytes gives olen 43, so the
            // result is copied into a 43-byte array.
            if (olen < size) {
                if (debug) {
                    System.out.println("olen < size: ["+olen+"] < ["+size+"]");
                }

                byte[] tmp = new byte[olen];
                System.arraycopy(plainText, 0, tmp, 0, olen);

                plainText = tmp;
            }
        } catch (InvalidCipherTextException  icte) {
            // Bad padding is reported as a passphrase error, since a wrong key is its usual cause.
            throw new InvalidPassphraseException(icte.getMessage());
        } finally {
            // Runs on success and on failure alike, clearing the internal state of all three
            // cipher objects.
            if (paddedBufferedBlockCipher!= null) {paddedBufferedBlockCipher.reset();}
            if (cbcBlockCipher != null) {cbcBlockCipher.reset();}
            if (aesEngine != null) {aesEngine.reset();}
        }
        // Returns the field itself, so this is the same array that reset later replaces.
        return plainText;
    }
    
    public static void main(String[] args) {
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
        
        // One SHA-256 runs over 1000 repetitions of salt, a 4-byte little-endian counter and the
        // passphrase, and this must stay byte-for-byte identical to the encryptor's copy or the
        // keys will not match.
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
        // doFinal is called once, after the loop, so every round extends a single hash input by 36
        // bytes plus the passphrase length.
        digest.doFinal(key,0);
        
        return key;
    }
    
}
