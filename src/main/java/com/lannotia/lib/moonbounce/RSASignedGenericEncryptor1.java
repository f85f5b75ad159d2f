/*
 * Encrypts a payload stream into a self-describing record and decrypts it back, using a fresh
 * 32-byte AES key per call that is wrapped with an RSA public key and unwrapped with the matching
 * private key. The caller supplies the streams, keys, signature bytes and SecureRandom through
 * setters, then calls encrypt or decrypt. Both methods read and write the same instance fields,
 * and reset clears them for the next record. The record is a header (key version int, key id long,
 * signature version int), the IV, the wrapped key, the encrypted signature, and then the encrypted
 * payload. The metadata getters work only after readMetaData or decrypt has parsed the header.
 */
package com.lannotia.lib.moonbounce;

import com.lannotia.lib.moonbounce.exceptions.FatalCryptoException;
import com.lannotia.lib.moonbounce.interfaces.RSAPrivateKeyIF;
import com.lannotia.lib.moonbounce.interfaces.RSAPublicKeyIF;
import com.lannotia.lib.moonbounce.wipers.ArrayWiper;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.SecureRandom;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.AESFastEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.util.encoders.Base64;

/**
 * Neither encrypt nor decrypt calls reset, so header fields and keys from one record stay in place
 * until reset is called before the instance is used again.
 */
public abstract class RSASignedGenericEncryptor1 {

    /**
     * Marks an unsigned record when stored in signatureVersionId; isSigned compares against it,
     * and reset restores it.
     */
    public static final int NO_SIGNATURE_VERSION_PROVIDED = -1;
    
    /**
     * Becomes true only after all three header fields have been read by readMetaData or decrypt;
     * the metadata getters and isSigned throw while it is false.
     */
    private boolean metadataIsInitialized = false;
    
    private DataInputStream dataInputStream;
    private DataOutputStream dataOutputStream;
    
    private RSAPrivateKeyIF privateKey;
    private RSAPublicKeyIF publicKey;
    private int publicKeyVersionId;
    private long publicKeyId;
    
    /**
     * Starts empty, so an unsigned encrypt still writes one padding-only encrypted block in the
     * signature's place.
     */
    private byte[] signature = new byte[0];
    /**
     * Written into the header by encrypt and read back by decrypt; until reset or
     * setSignatureVersionId runs it holds Java's default 0, which isSigned treats as signed.
     */
    private int signatureVersionId;

    /**
     * Public, static and not final, so the value returned by both getSoftwareVersion and
     * getDataVersion is shared by every instance.
     */
    public static int SOFTWARE_VERSION = 1;
    /**
     * Exact number of bytes decrypt reads for the wrapped key; encrypt writes whatever
     * encryptRandomKey returns with no length prefix, so the two lengths must agree.
     */
    private static int ENCRYPTED_KEY_SIZE = 257;
    /**
     * Thirty-two random bytes form the AES key, so the payload cipher is AES-256.
     */
    private static int RANDOM_KEY_SIZE = 32;

    private SecureRandom secureRandom;

    private boolean debug;

    public RSASignedGenericEncryptor1(SecureRandom secureRandom) 
    throws FatalCryptoException {
        this.secureRandom = secureRandom;
    }

    public int getSoftwareVersion() {
        return SOFTWARE_VERSION;
    }
    
    public void setSecureRandom(SecureRandom secureRandom) {
        this.secureRandom = secureRandom;
    }
    
    public void setDataInputStream(DataInputStream dataInputStream) {
        this.dataInputStream = dataInputStream;
    }
    
    public void setDataOutputStream(DataOutputStream dataOutputStream) {
        this.dataOutputStream = dataOutputStream;
    }
    
    public void setPublicKey(RSAPublicKeyIF publicKey) {
        this.publicKey = publicKey;
    }
    
    public void setPrivateKey(RSAPrivateKeyIF privateKey) {
        this.privateKey = privateKey;
    }
 
    public void setSignature(byte[] signature) {
        this.signature = signature;
    }
    
    public byte[] getSignature() {
        return signature;
    }
    
    public boolean supportsExtendedMetadata() {
        return false;
    }
    
    /**
     * Returns false only when the header carried NO_SIGNATURE_VERSION_PROVIDED.
     */
    public boolean isSigned() 
    throws IllegalStateException {
        
        if (metadataIsInitialized) {
            if (signatureVersionId == NO_SIGNATURE_VERSION_PROVIDED) {
                return false;
            } else {
                return true;
            }
        } else {
            throw new IllegalStateException("Metadata not initialized");
        }
    }
    
    public void setSignatureVersionId(int signatureVersionId) {
        this.signatureVersionId = signatureVersionId;
    }
    
    public void setDebug(boolean debug) {
        this.debug = debug;
    }
    
    /**
     * Clears streams, keys and header data so one instance can process a new record; the
     * SecureRandom and debug flag are kept.
     */
    public void reset() {
        metadataIsInitialized = false;
        dataInputStream = null;
        dataOutputStream = null;
        privateKey = null;
        publicKey = null;
        signature = new byte[0];
        publicKeyVersionId = -1;
        publicKeyId = -1;
        signatureVersionId = NO_SIGNATURE_VERSION_PROVIDED;
    }
    
    public int getDataVersion() {
        return SOFTWARE_VERSION;
    }
    
    public int getPublicKeyVersionId() 
    throws IllegalStateException {
        
        if (metadataIsInitialized) {
            return publicKeyVersionId;
        } else {
            throw new IllegalStateException("Metadata not initialized");
        }
    }
    
    public long getPublicKeyId() 
    throws IllegalStateException {

        if (metadataIsInitialized) {
            return publicKeyId;
        } else {
            throw new IllegalStateException("Metadata not initialized");
        }
    }
    
    /**
     * This record format carries no domain or signing-key fields, so this getter and the two
     * signing-key getters always throw, whatever the state.
     */
    public String getPublicKeyDomain() 
    throws IllegalStateException {
        throw new IllegalStateException("Metadata not available for this version");
    }
    
    public int getSignatureVersionId() 
    throws IllegalStateException {

        if (metadataIsInitialized) {
            return signatureVersionId;
        } else {
            throw new IllegalStateException("Metadata not initialized");
        }
    }

    public long getSigningKeyId() 
    throws IllegalStateException {
        throw new IllegalStateException("Metadata not available for this version");
    }
    
    public String getSigningKeyDomain() 
    throws IllegalStateException {
        throw new IllegalStateException("Metadata not available for this version");
    }

    /**
     * Called once per encrypt, so every record gets its own key; secureRandom must be set or
     * nextBytes throws NullPointerException.
     */
    private byte[] generateRandomKey()
    throws FatalCryptoException {
        
        byte[] randomKey = new byte[RANDOM_KEY_SIZE];
        secureRandom.nextBytes(randomKey);
        
        return randomKey;
    }

    /**
     * Keeps reading until len bytes are buffered or the stream ends, so every chunk except the
     * last is full and chunk boundaries line up with the cipher segments. Returns -1 only when
     * nothing was read: 2500 remaining bytes with len 1024 yield 1024, 1024, 452, then -1.
     */
    private int readChunk(byte[] buffer, int len)
    throws IOException {
        int total = 0;
        while (total < len) {
            int n = dataInputStream.read(buffer, total, len - total);
            if (n == -1) {
                break;
            }
            total += n;
        }
        return (total == 0) ? -1 : total;
    }
    
    /**
     * Parses only the 16-byte header (4 + 8 + 4) so callers can inspect the key and signature ids,
     * leaving the stream positioned at the IV. A failed read clears the flag so the getters keep
     * throwing.
     */
    public void readMetaData() 
    throws IOException {

        AESFastEngine aesCipher = new AESFastEngine(); //not needed
        
        try {
            //Packet contents
            publicKeyVersionId = dataInputStream.readInt();
            publicKeyId = dataInputStream.readLong();
            signatureVersionId = dataInputStream.readInt();
            metadataIsInitialized = true;
        } catch (IOException ioe) {
            metadataIsInitialized = false;
            throw ioe;
        }
    }
    
    /**
     * The order of writes below defines the format decrypt parses; publicKey, both streams and
     * secureRandom must be set before the call.
     */
    public void encrypt()
    throws IOException, FatalCryptoException {

        if (debug) {
            System.out.println("encrypt() called...");
        }

        AESFastEngine aesCipher = new AESFastEngine();
        CBCBlockCipher cbcCipher = new CBCBlockCipher(aesCipher);
        PaddedBufferedBlockCipher bufferedBlockCipher = new PaddedBufferedBlockCipher(cbcCipher);
        ParametersWithIV params;
        byte[] key = null;
        
        try {
            
            // The key is generated and wrapped before anything is written, so a failure at this
            // stage leaves the output stream empty.
            key = generateRandomKey();
            byte[] encryptedKey;
            
            encryptedKey = publicKey.encryptRandomKey(key);
            
            // The AES block size is 16 bytes, so the IV is 16 random bytes written in clear after
            // the header.
            byte[] iv = new byte[aesCipher.getBlockSize()];
            secureRandom.nextBytes(iv);
            params = new ParametersWithIV(new KeyParameter(key), iv);
            
            bufferedBlockCipher.init(true,params);
            
            //Packet contents
            dataOutputStream.writeInt(publicKey.getKeyVersion());
            dataOutputStream.writeLong(publicKey.getId());
            dataOutputStream.writeInt(signatureVersionId);

            // Debug mode prints the IV, wrapped key and signature in Base64 to standard output.
            if (debug) {
                System.out.println("iv ["+new String(Base64.encode(iv))+"]");
                System.out.println("iv size ["+iv.length+"] (iv)");
            }
            dataOutputStream.write(iv);
            
            if (debug) {
                System.out.println("encryptedKey ["+new String(Base64.encode(encryptedKey))+"]");
                System.out.println("encryptedKey size ["+encryptedKey.length+"] (bytes)");
                System.out.println("encryptedKey size ["+(encryptedKey.length*8)+"] (bits)");
            }
            dataOutputStream.write(encryptedKey);
            
            int totalBytesRead = 0;
            
            // Plaintext chunk size; each full chunk becomes a 1040-byte ciphertext segment, which
            // is why decrypt reads 1040 bytes at a time, so the two sizes must change together.
            int bufferLen = 1024;
            
            byte[] inputBytes = new byte[bufferLen];
            int bytesRead;

            if (debug) {
                System.out.println("signature ["+new String(Base64.encode(signature))+"]");
                System.out.println("signature size ["+signature.length+"] (bytes)");
                System.out.println("signature size ["+(signature.length*8)+"] (bits)");
            }

            //the signature is encrypted first, ahead of the payload
            int outputPlusBufferingLen = bufferedBlockCipher.getOutputSize(signature.length);
            byte[] outputBytes = new byte[outputPlusBufferingLen];
            int outputLen = bufferedBlockCipher.processBytes(signature,0,signature.length,outputBytes,0);
            // In encryption mode processBytes holds back the last block for padding, so this
            // branch always runs, and doFinal pads the signature and closes it as its own segment.
            // For an empty signature getOutputSize is 16, processBytes gives 0 and doFinal gives
            // 16. doFinal also resets the cipher to the original key and IV for the payload.
            if (outputPlusBufferingLen > outputLen) {
                if (debug) {
                    System.out.println("signature buffer's not completely flushed.  outputPlusBufferingLen ["+outputPlusBufferingLen+"] outputLen ["+outputLen+"]");
                }
                outputLen = bufferedBlockCipher.doFinal(outputBytes,outputLen);
                if (debug) {
                    System.out.println("signature straggler bytes flushed by doFinal() ["+outputLen+"]");
                }
            }
            
            if (debug) {
                System.out.println("outputBytes.length ["+outputBytes.length+"]");
                System.out.println("SIGNATURE outputPlusBufferingLen ["+outputPlusBufferingLen+"]");
            }
            // The whole array is written because in encryption mode the bytes produced add up to
            // exactly getOutputSize.
            dataOutputStream.write(outputBytes);
            
            while ( (bytesRead = readChunk(inputBytes,bufferLen)) != -1) {
                
                totalBytesRead += bytesRead;
                
                if (debug) {
                    System.out.println("bytesRead from dataInputStream ["+bytesRead+"]");
                    System.out.println("inputBytes.length ["+inputBytes.length+"]");
                }
                
                outputPlusBufferingLen = bufferedBlockCipher.getOutputSize(bytesRead);
                outputBytes = new byte[outputPlusBufferingLen];
                
                outputLen = bufferedBlockCipher.processBytes(inputBytes,0,bytesRead,outputBytes,0);
                // Each chunk is finalized on its own. A full 1024-byte chunk gives getOutputSize
                // 1040, processBytes 1008 and doFinal 32. A final 452-byte chunk gives 464, 448
                // and 16.
                if (outputPlusBufferingLen > outputLen) {
                    if (debug) {
                        System.out.println("buffer's not completely flushed.  outputPlusBufferingLen ["+outputPlusBufferingLen+"] outputLen ["+outputLen+"]");
                    }
                    outputLen = bufferedBlockCipher.doFinal(outputBytes,outputLen);
                    if (debug) {
                        System.out.println("straggler bytes flushed by doFinal() ["+outputLen+"]");
                    }
                }
                
                if (debug) {
                    System.out.println("outputBytes.length ["+outputBytes.length+"]");
                    System.out.println("outputPlusBufferingLen ["+outputPlusBufferingLen+"]");
                }
                dataOutputStream.write(outputBytes);
            }
            
            if (debug) {
                System.out.println("totalBytesRead bytes read from dataInputStream ["+totalBytesRead+"]");
            }
            
            dataOutputStream.flush();
        } catch (InvalidCipherTextException icte) {
            throw new FatalCryptoException(icte.getMessage());
        } finally {
            bufferedBlockCipher.reset();
            bufferedBlockCipher = null;
            ArrayWiper.zeroArray(key);
            key = null;
        }
    }
    
    /**
     * Reverses encrypt and reads the header itself, so the input stream must be at the start of
     * the record and not just after readMetaData; privateKey and both streams must be set first.
     */
    public void decrypt()
    throws IOException, FatalCryptoException {
        

        if (debug) {
            System.out.println("decrypt() called...");
        }

        AESFastEngine aesCipher = new AESFastEngine();
        CBCBlockCipher cbcCipher = new CBCBlockCipher(aesCipher);
        PaddedBufferedBlockCipher bufferedBlockCipher = new PaddedBufferedBlockCipher(cbcCipher);
        ParametersWithIV params;
        byte[] key = null;
        
        try {
            
            publicKeyVersionId = dataInputStream.readInt();
            publicKeyId = dataInputStream.readLong();
            signatureVersionId = dataInputStream.readInt();
            // Must be set before isSigned is called below, which would otherwise throw.
            metadataIsInitialized = true;
            
            //the iv is one cipher block long
            int ivLength = aesCipher.getBlockSize();
            
            byte[] iv = new byte[ivLength];
            // readFully throws EOFException on a truncated record instead of returning a partial
            // IV.
            dataInputStream.readFully(iv);
            if (debug) {
                System.out.println("iv ["+new String(Base64.encode(iv))+"]");
                System.out.println("iv size ["+iv.length+"] (iv)");
            }
            byte[] encryptedKey = new byte[ENCRYPTED_KEY_SIZE];
            dataInputStream.readFully(encryptedKey);
            if (debug) {
                System.out.println("encryptedKey ["+new String(Base64.encode(encryptedKey))+"]");
                System.out.println("encryptedKey size ["+encryptedKey.length+"] (bytes)");
                System.out.println("encryptedKey size ["+(encryptedKey.length*8)+"] (bits)");
            }
            // This must give back the same 32-byte key encrypt generated; the IV read above serves
            // as the CBC starting vector.
            key = privateKey.decryptRandomKey(encryptedKey);
            params = new ParametersWithIV(new KeyParameter(key), iv);
            bufferedBlockCipher.init(false,params);
            int totalBytesRead = 0;
            
            // One full encrypted chunk as encrypt writes it (1024 plaintext bytes plus a 16-byte
            // padding block), so each read holds exactly one independently padded segment.
            int bufferLen = 1040;
            
            byte[] inputBytes = new byte[bufferLen];
            int bytesRead;


            //the encrypted signature length is derived from the signer's signature length; an unsigned
            //stream holds the empty signature, which encrypts to one padded block
            RSASignerForFileStreams1 signer = new RSASignerForFileStreams1(secureRandom);
            // The signer is built only to ask for its signature length. An unsigned record's empty
            // signature was encrypted to one padding-only block, so exactly one AES block is read.
            int encryptedPaddedSignatureLen = isSigned() ? bufferedBlockCipher.getOutputSize(signer.getSignatureLength()) : aesCipher.getBlockSize();
                                                                       
            byte[] signatureBuffer = new byte[encryptedPaddedSignatureLen];
            // Sized to the signer's full length even for an unsigned record, whose padding-only
            // block decrypts to no bytes and leaves the array zero-filled.
            signature = new byte[signer.getSignatureLength()];
            dataInputStream.readFully(signatureBuffer);
            bytesRead = signatureBuffer.length;
            int outputLen = bufferedBlockCipher.processBytes(signatureBuffer,0,bytesRead,signature,0);
            // In decryption mode processBytes holds back the final block so the padding can be
            // checked; doFinal decrypts that block, strips the padding and adds only the real
            // bytes to outputLen.
            if (encryptedPaddedSignatureLen > outputLen) {
                if (debug) {
                    System.out.println("signature buffer's not completely flushed.  encryptedPaddedSignatureLen ["+encryptedPaddedSignatureLen+"] outputLen ["+outputLen+"]");
                }
                int stragglerBytesLen = bufferedBlockCipher.doFinal(signature,outputLen);
                outputLen += stragglerBytesLen;
                if (debug) {
                    System.out.println("signature stragglerBytesLen flushed by doFinal() ["+stragglerBytesLen+"]");
                }
            }
            if (debug) {
                System.out.println("signature.length ["+(signature.length*8)+"] (bits)");
                System.out.println("signature.length ["+(signature.length)+"] (bytes)");
            }

            while ( (bytesRead = readChunk(inputBytes,bufferLen)) != -1) { 
                totalBytesRead += bytesRead;
                if (debug) {
                    System.out.println("bytesRead from dataInputStream ["+bytesRead+"]");
                    System.out.println("inputBytes.length ["+inputBytes.length+"]");
                }
                int outputPlusBufferingLen = bufferedBlockCipher.getOutputSize(bytesRead);
                byte[] outputBytes = new byte[outputPlusBufferingLen];
                outputLen = bufferedBlockCipher.processBytes(inputBytes,0,bytesRead,outputBytes,0);
                // A 1040-byte segment gives 1024 from processBytes and 0 from doFinal (a pure
                // padding block); a final 464-byte segment gives 448 and 4, restoring the 452
                // plaintext bytes.
                if (outputPlusBufferingLen > outputLen) {
                    if (debug) {
                        System.out.println("buffer's not completely flushed.  outputPlusBufferingLen ["+outputPlusBufferingLen+"] outputLen ["+outputLen+"]");
                    }
                    int stragglerBytesLen = bufferedBlockCipher.doFinal(outputBytes,outputLen);
                    outputLen += stragglerBytesLen;
                    if (debug) {
                        System.out.println("stragglerBytesLen flushed by doFinal() ["+stragglerBytesLen+"]");
                    }
                }
                if (debug) {
                    System.out.println("outputBytes.length ["+outputBytes.length+"]");
                    System.out.println("outputPlusBufferingLen ["+outputPlusBufferingLen+"]");
                    System.out.println("outputLen ["+outputLen+"]");
                }
                // Only outputLen bytes are written, because getOutputSize in decryption mode also
                // counts padding that doFinal removes.
                dataOutputStream.write(outputBytes, 0, outputLen);
            }
            if (debug) {
                System.out.println("totalBytesRead bytes read from dataInputStream ["+totalBytesRead+"]");
            }
            
            dataOutputStream.flush();
        } catch (InvalidCipherTextException icte) {
            throw new FatalCryptoException(icte.getMessage());
        } finally {
            // Runs even when a later segment fails to decrypt, although plaintext from earlier
            // chunks may already be in the output stream.
            bufferedBlockCipher.reset();
            bufferedBlockCipher = null;
            ArrayWiper.zeroArray(key);
            key = null;
        }
    }
    

}
