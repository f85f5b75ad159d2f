package com.lannotia.lib.moonbounce;

import com.lannotia.lib.moonbounce.exceptions.FatalCryptoException;
import com.lannotia.lib.moonbounce.factories.RSASignerFactory;
import com.lannotia.lib.moonbounce.interfaces.RSAPrivateKeyIF;
import com.lannotia.lib.moonbounce.interfaces.RSAPublicKeyIF;
import com.lannotia.lib.moonbounce.interfaces.RSASignedGenericEncryptorIF;
import com.lannotia.lib.moonbounce.interfaces.RSASignerIF;
import com.lannotia.lib.moonbounce.wipers.ArrayWiper;

import java.io.ByteArrayOutputStream;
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
import org.bouncycastle.util.encoders.Hex;

/**
 * Implementation of RSA-signed data that uses RSA to encrypt an AES transport key, and AES to
 * encrypt the actual data.
 * <p>
 * Structure for the data format:
 * <p>
 * dataVersion              (int)
 * publicKeyVersion         (int)
 * publicKeyId              (long)
 * publicKeyDomainLen       (int)
 * publicKeyDomain          (UTF-8 String)
 * signatureVersion         (int)
 * signingKeyId             (long)
 * signingKeyDomainLen      (int)
 * signingKeyDomain         (UTF-8 String)
 * ivLength                 (int)
 * iv                       (byte[ivLength])
 * encryptedKeyLength       (int)
 * encryptedKey             (byte[encryptedKeyLength])
 * signatureLength          (int)
 * PaddedSignature          (byte[signatureLength])
 * data                     (byte[n])
 * <p>
 * This class is non-reentrant and not thread safe, so you must create one instance of this class per thread you want to use it in.
 * So, either do all of your synchronization before calling methods of the instance of this class, or create a new instance of this class per thread.
 * <p>
 * This class must be instantiated with a secure random number generator, which is used to create the transport key and the iv.
 *
 */

public abstract class RSASignedGenericEncryptor4 implements RSASignedGenericEncryptorIF
{
        public static int SOFTWARE_VERSION = 4;

        private static int ENCRYPTED_KEY_SIZE = 257;
        private static int RANDOM_KEY_SIZE = 32;

        private SecureRandom secureRandom;

        private boolean debug;
        
        private boolean metadataIsInitialized = false;
        
        private DataInputStream dataInputStream;
        private DataOutputStream dataOutputStream;
        private RSAPrivateKeyIF privateKey = null;
        private RSAPublicKeyIF publicKey = null;
        private byte[] signature = new byte[0];

        private int dataVersionId;
        
        private int publicKeyVersionId;
        private long publicKeyId;
        private String publicKeyDomain;
        
        private int signatureVersionId;
        private long signingKeyId;
        private String signingKeyDomain;
        
        private byte[] iv;
        
        /**
         * Constructor for the RSASignedGenericEncryptorIF interface.
         *
         * @param secureRandom the random number generator used for keys and ivs
         * @throws FatalCryptoException
         */
        public RSASignedGenericEncryptor4(SecureRandom secureRandom) throws FatalCryptoException {
            this.secureRandom = secureRandom;
        }

        /**
         * Returns the internal software version
         *
         * @return number
         */
        public int getSoftwareVersion(){
            return SOFTWARE_VERSION;
        }
        
        /**
         * Although this will be set at construction time, the decryptor may need to reset the value.
         *
         * @param secureRandom
         */
        public void setSecureRandom(SecureRandom secureRandom) {
            this.secureRandom = secureRandom;
        }

        /**
         * Sets the stream the data is read from
         *
         * @param dataInputStream
         */
        public void setDataInputStream(DataInputStream dataInputStream) {
            this.dataInputStream = dataInputStream;
        }

        /**
         * Sets the stream the processed data is written to
         *
         * @param dataOutputStream
         */
        public void setDataOutputStream(DataOutputStream dataOutputStream) {
            this.dataOutputStream = dataOutputStream;
        }

        /**
         * Sets up the public key used to encrypt data
         *
         * @param publicKey
         */
        public void setPublicKey(RSAPublicKeyIF publicKey) {
            this.publicKey = publicKey;
        }

        /**
         * Sets up the private key used for decrypting data
         *
         * @param privateKey
         */
        public void setPrivateKey(RSAPrivateKeyIF privateKey) {
            this.privateKey = privateKey;
        }

        /**
         * Sets the signature of some data
         *
         * @param signature
         */
        public void setSignature(byte[] signature) {
            this.signature = signature;
        }

        /**
         * The decryptor will set the signature when decrypting; the encrypter will probably not.
         *
         * @return byte[]
         */
        public byte[] getSignature() {
            return signature;
        }

        /**
         * Sane implementations should return true.
         *
         * @return boolean
         */
        public boolean supportsExtendedMetadata() {
            return true;
        }

        /**
         * If the instance has recovered the signature from the underlying data, it's been signed.
         *
         * @return
         * @throws IllegalStateException
         */
        public boolean isSigned() throws IllegalStateException {
            if(metadataIsInitialized){
                if(signature.length == 0){
                    return false;
                }else{
                    return true;
                }
            }else{
                throw new IllegalStateException("Metadata not initialized"); 
            }
        }

        /**
         * This should be triggered by the consumer of the class.
         *
         * @param signatureVersionId
         */
        public void setSignatureVersionId(int signatureVersionId) {
            this.signatureVersionId = signatureVersionId;
        }

        /**
         * We may be debugging something, we may not be
         *
         * @param debug
         */
        public void setDebug(boolean debug) {
            this.debug = debug;
        }

        /**
         * Clears the streams, keys, signature and metadata of this instance.
         */
        public void reset()
        {
                this.metadataIsInitialized = false;
                this.dataInputStream = null;
                this.dataOutputStream = null;
                this.privateKey = null;
                this.publicKey = null;
                this.signature = new byte[0];

                this.dataVersionId = -1;
                this.publicKeyVersionId = -1;
                this.publicKeyId = -1L;
                this.publicKeyDomain = "";
                this.signatureVersionId = -1;
                this.signingKeyId = -1L;
                this.signingKeyDomain = "";
        }

        /**
         * Returns the data version for this implementation
         *
         * @return
         * @throws IllegalStateException
         */
        public int getDataVersion() throws IllegalStateException{
            if(this.metadataIsInitialized)
            {
                return this.dataVersionId;
            }else{
                throw new IllegalStateException("Metadata not initialized");
            }
        }

        /**
         * Returns the public key's version ID
         *
         * @return int
         * @throws IllegalStateException
         */
        public int getPublicKeyVersionId() throws IllegalStateException {
            if(metadataIsInitialized){
                return publicKeyVersionId;
            }else{
                throw new IllegalStateException("Metadata not initialized"); 
            }
        }

        /**
         * Returns the long public key id value
         * @return long
         * @throws IllegalStateException
         */
        public long getPublicKeyId() throws IllegalStateException {
            if(metadataIsInitialized){
                return publicKeyId;
            }else{
                throw new IllegalStateException("Metadata not initialized"); 
            }
        }

        /**
         * Returns the public key's domain
         *
         * @return
         * @throws IllegalStateException
         */
        public String getPublicKeyDomain() throws IllegalStateException {
            if(metadataIsInitialized){
                return publicKeyDomain;
            }else{
                throw new IllegalStateException("Metadata not initialized"); 
            }
        }

        /**
         * Returns the signature version ID
         *
         * @return
         * @throws IllegalStateException
         */
        public int getSignatureVersionId() throws IllegalStateException {
            if(metadataIsInitialized){
                return signatureVersionId;
            }else{
                throw new IllegalStateException("Metadata not initialized"); 
            }
        }

        /**
         * Returns the signing key id value
         *
         * @return
         * @throws IllegalStateException
         */
        public long getSigningKeyId() throws IllegalStateException {
            if(metadataIsInitialized){
                return signingKeyId;
            }else{
                throw new IllegalStateException("Metadata not initialized"); 
            }
        }

        /**
         * Returns the signing key domain
         *
         * @return
         * @throws IllegalStateException
         */
        public String getSigningKeyDomain() throws IllegalStateException {
            if(metadataIsInitialized){
                return signingKeyDomain;
            }else{
                throw new IllegalStateException("Metadata not initialized"); 
            }
        }

        /**
         * Generates a random symmetric key to use for encryption 
         *
         * @return
         * @throws FatalCryptoException
         */
        private byte[] generateRandomKey() throws FatalCryptoException {
            byte[] randomKey = new byte[RANDOM_KEY_SIZE];
            secureRandom.nextBytes(randomKey);
            return randomKey;
        }

        /**
         * Reads up to the given number of bytes from the input stream, stopping early at the end of the stream.
         *
         * @param length the number of bytes announced by the data
         * @return the bytes actually read
         * @throws IOException
         */
        private byte[] readBytes(int length) throws IOException {
            if (length < 0) {
                throw new IOException("Format error: negative length field");
            }
            byte[] buffer = new byte[4096];
            ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, buffer.length));
            int remaining = length;
            while (remaining > 0) {
                int n = this.dataInputStream.read(buffer, 0, Math.min(remaining, buffer.length));
                if (n == -1) {
                    break;
                }
                out.write(buffer, 0, n);
                remaining -= n;
            }
            return out.toByteArray();
        }

        /**
         * Reads the meta information about the underlying data file, like the software version, public key id, signing key name, etc
         */
        public void readMetaData() throws IOException
        {
                try{
                        if(debug){System.out.println("RSAGenEncryptor: readMetaData() called");}

                        int externalSoftwareVersion = this.dataInputStream.readInt();
                        this.dataVersionId = externalSoftwareVersion;
                        if(debug){System.out.println("RSAGenEncryptor: externalSoftwareVersion ["+externalSoftwareVersion+"]");}
                        if(externalSoftwareVersion != RSASignedGenericEncryptor4.SOFTWARE_VERSION)
                        {
                                throw new IOException("Format error: external file format doesn't match internal software version");
                        }

                        this.publicKeyVersionId = this.dataInputStream.readInt();
                        if(debug){System.out.println("RSAGenEncryptor: publicKeyVersionId ["+this.publicKeyVersionId+"]");}

                        this.publicKeyId = this.dataInputStream.readLong();
                        if(debug){System.out.println("RSAGenEncryptor: publicKeyId ["+this.publicKeyId+"]");}

                        int publicKeyDomainLength = this.dataInputStream.readInt();
                        if(debug){System.out.println("RSAGenEncryptor: publicKeyDomainLength ["+publicKeyDomainLength+"]");}
                        byte[] publicKeyDomainBytes = readBytes(publicKeyDomainLength);
                        int len = publicKeyDomainBytes.length;
                        if(len != publicKeyDomainLength){
                                throw new IOException("Format error: publicKeyDomain bytes not read completely");
                        }
                        if(debug){System.out.println("RSAGenEncryptor: publicKeyDomainBytes ["+new String(publicKeyDomainBytes)+"]");}
                        this.publicKeyDomain = new String(publicKeyDomainBytes, "UTF-8");

                        this.signatureVersionId = this.dataInputStream.readInt();
                        if(debug){System.out.println("RSAGenEncryptor: signatureVersionId ["+this.signatureVersionId+"]");}

                        this.signingKeyId = this.dataInputStream.readLong();
                        if(debug){System.out.println("RSAGenEncryptor: signingKeyId ["+this.signingKeyId+"]");}

                        int signingKeyDomainLength = this.dataInputStream.readInt();
                        if(debug){System.out.println("RSAGenEncryptor: signingKeyDomainLength ["+signingKeyDomainLength+"]");}
                        byte[] signingKeyDomainBytes = readBytes(signingKeyDomainLength);
                        len = signingKeyDomainBytes.length;
                        if(debug){System.out.println("RSAGenEncryptor: signingKeyDomainBytes ["+new String(signingKeyDomainBytes)+"]");}
                        if(len != signingKeyDomainLength){
                                throw new IOException("Format error: signingKeyDomain bytes not read completely");
                        }
                        this.signingKeyDomain = new String(signingKeyDomainBytes, "UTF-8");

                        int ivLength = this.dataInputStream.readInt();
                        if(debug){System.out.println("RSAGenEncryptor: ivLength ["+ivLength+"]");}
                        this.iv = readBytes(ivLength);
                        if(debug){System.out.println("RSAGenEncryptor: iv ["+ new String(Hex.encode(iv))+"]");}
                        if(debug){System.out.println("RSAGenEncryptor: iv size ["+ this.iv.length + "] (iv)");}


                        int encryptedKeyLength = this.dataInputStream.readInt();
                        System.out.println("RSAGenEncryptor: encryptedKeyLength ["+encryptedKeyLength+"]");
                        byte[] encryptedKey = readBytes(encryptedKeyLength);
                        if(debug){System.out.println("RSAGenEncryptor: encryptedKey ["+new String(Hex.encode(encryptedKey)) +"]");}
                        if(debug){System.out.println("RSAGenEncryptor: encryptedKey size ["+ encryptedKey.length + "] (bytes)");}
                        if(debug){System.out.println("RSAGenEncryptor: encryptedKey size ["+ (encryptedKey.length*8) + "] (bits)");}


                        // Since the signature may have been padded prior to encryption, we need the length of what was read in
                        int encryptedPaddedSignatureLen = this.dataInputStream.readInt();
                        System.out.println("RSAGenEncryptor: encryptedPaddedSignatureLen ["+encryptedPaddedSignatureLen+"]");
                        if (encryptedPaddedSignatureLen < 0) {
                                throw new IOException("Format error: negative length field");
                        }

                        if (encryptedPaddedSignatureLen == 0) {
                                if(debug){System.out.println("RSAGenEncryptor: no signature to manage");}
                                this.signature = new byte[0];
                        } else {
                                // The processed underlying data (e.g. the "payload") has an associated signature
                                if(debug){System.out.println("RSAGenEncryptor: a signature was used to sign these bytes");}
                                this.signature = new byte[encryptedPaddedSignatureLen];
                        }
                        this.metadataIsInitialized = true;

                } catch (IOException asdf){
                        this.metadataIsInitialized = false;
                        throw asdf;
                }
        }

        /**
         * Encrypts the input stream with a random AES key and writes it, together with the metadata, the public-key
         * encrypted AES key and the encrypted signature, to the output stream.
         */
        public void encrypt() throws IOException, FatalCryptoException
        {

                if(debug){System.out.println("encrypt() called...");}

                AESFastEngine aesCipher = new AESFastEngine();
                CBCBlockCipher cbcCipher = new CBCBlockCipher(aesCipher);
                PaddedBufferedBlockCipher bufferedBlockCipher = new PaddedBufferedBlockCipher(cbcCipher);

                byte[] key = null;

                try
                {
                        // Generate the random key
                        key = generateRandomKey();

                        // Encrypt the key using the public key
                        byte[] encryptedKey = this.publicKey.encryptRandomKey(key);


                        // Generate the iv
                        byte[] iv = new byte[aesCipher.getBlockSize()];
                        this.secureRandom.nextBytes(iv);

                        // Set up the block cipher with the key and iv
                        ParametersWithIV params = new ParametersWithIV(new KeyParameter(key), iv);
                        bufferedBlockCipher.init(true, params);

                        // Write out the software version, the public key version and the public key identifier
                        this.dataOutputStream.writeInt(RSASignedGenericEncryptor4.SOFTWARE_VERSION);
                        if(debug){System.out.println("RSAGenEncryptor: SOFTWARE_VERSION ["+RSASignedGenericEncryptor4.SOFTWARE_VERSION+"]");}

                        this.dataOutputStream.writeInt(this.publicKey.getKeyVersion());
                        if(debug){System.out.println("RSAGenEncryptor: publicKey.getKeyVersion() ["+this.publicKey.getKeyVersion()+"]");}

                        this.dataOutputStream.writeLong(this.publicKey.getId());
                        if(debug){System.out.println("RSAGenEncryptor: publicKey.getId() ["+this.publicKey.getId()+"]");}

                        // Write the length of the domain to the raw, "opaque" stream first, then the domain itself
                        this.dataOutputStream.writeInt(this.publicKey.getDomain().getBytes("UTF-8").length);
                        if(debug){System.out.println("RSAGenEncryptor: publicKey.getDomain().getBytes().length ["+this.publicKey.getDomain().getBytes("UTF-8").length+"]");}
                        this.dataOutputStream.write(this.publicKey.getDomain().getBytes("UTF-8"));
                        if(debug){System.out.println("RSAGenEncryptor: publicKey.getDomain() ["+this.publicKey.getDomain()+"]");}

                        // Write out the signature version Id first, then the signing key id in the underlying data.
                        this.dataOutputStream.writeInt(this.signatureVersionId);
                        if(debug){System.out.println("RSAGenEncryptor: signatureVersionId ["+this.signatureVersionId+"]");}

                        this.dataOutputStream.writeLong(this.privateKey.getId());
                        if(debug){System.out.println("RSAGenEncryptor: privateKey.getId() ["+this.privateKey.getId()+"]");}

                        // Write the length of the domain to the raw, "opaque" stream first, then the domain itself
                        this.dataOutputStream.writeInt(this.privateKey.getDomain().getBytes("UTF-8").length);
                        if(debug){System.out.println("RSAGenEncryptor: privateKey.getDomain().getBytes().length ["+this.privateKey.getDomain().getBytes("UTF-8").length+"]");}
                        this.dataOutputStream.write(this.privateKey.getDomain().getBytes("UTF-8"));
                        if(debug){System.out.println("RSAGenEncryptor: privateKey.getDomain() ["+this.privateKey.getDomain()+"]");}

                        // Write the length of the iv, then the iv itself
                        this.dataOutputStream.writeInt(iv.length);
                        if(debug){System.out.println("RSAGenEncryptor: iv ["+new String(Hex.encode(iv))+"]");}
                        if(debug){System.out.println("RSAGenEncryptor: iv.length ["+iv.length+"] (iv)");}
                        this.dataOutputStream.write(iv);

                        // Write the length of the encrypted aes key, then the encrypted key itself
                        this.dataOutputStream.writeInt(encryptedKey.length);
                        if(debug){System.out.println("RSAGenEncryptor: encryptedKey ["+new String(Hex.encode(encryptedKey))+"]");}
                        if(debug){System.out.println("RSAGenEncryptor: encryptedKey size ["+ encryptedKey.length + "] (bytes)");}
                        if(debug){System.out.println("RSAGenEncryptor: encryptedKey size ["+ (encryptedKey.length*8) + "] (bits)");}
                        this.dataOutputStream.write(encryptedKey);

                        int totalBytesRead = 0;
                        int bufferLength = 32000;
                        byte[] inputBytes = new byte[bufferLength];

                        // Now, process the signature
                        if (this.signature.length > 0)
                        {
                                if(debug){System.out.println("RSAGenEncryptor: signature ["+new String(Hex.encode(this.signature))+"]");}
                                if(debug){System.out.println("RSAGenEncryptor: signature size ["+ this.signature.length + "] (bytes)");}
                                if(debug){System.out.println("RSAGenEncryptor: signature size ["+ (this.signature.length*8) + "] (bits)");}

                                int outputPlusBufferingLen = bufferedBlockCipher.getOutputSize(this.signature.length);
                                byte[] outputBytes = new byte[outputPlusBufferingLen];

                                int outputLen = bufferedBlockCipher.processBytes(this.signature, 0, this.signature.length, outputBytes, 0);

                                // Flush the remaining buffered and padding bytes of the signature
                                if(outputPlusBufferingLen > outputLen){
                                        if(debug){System.out.println("signature buffer's not completely flushed.  outputPlusBufferingLen [" + outputPlusBufferingLen + "] outputLen [" + outputLen +"]");}
                                        outputLen = bufferedBlockCipher.doFinal(outputBytes, outputLen);
                                        if(debug){System.out.println("signature straggler bytes flushed by doFinal() [" + outputLen + "]");}
                                }

                                if(debug){System.out.println("RSAGenEncryptor: outputBytes.length [" + outputBytes.length+"]");}
                                if(debug){System.out.println("RSAGenEncryptor: SIGNATURE outputPlusBufferingLen ["+outputPlusBufferingLen+"]");}

                                this.dataOutputStream.writeInt(outputBytes.length);
                                this.dataOutputStream.write(outputBytes);
                                
                        } else {
                                if(debug){System.out.println("RSAGenEncryptor: No signature to encrypt");}
                                // This is a non-signed, encrypted file
                                this.dataOutputStream.writeInt(0);
                                this.dataOutputStream.write(new byte[0]);
                        }

                        int bytesRead = 0;
                        
                        // Encrypt and send out the underlying byte stream
                        while ((bytesRead = (inputBytes = readBytes(bufferLength)).length) != 0) {
                                totalBytesRead += bytesRead;
                                int outputPlusBufferingLen = bufferedBlockCipher.getOutputSize(bytesRead);
                                byte[] outputBytes = new byte[outputPlusBufferingLen];
                                int outputLen = bufferedBlockCipher.processBytes(inputBytes, 0, bytesRead, outputBytes, 0);
                                if(outputPlusBufferingLen > outputLen){
                                        outputLen = bufferedBlockCipher.doFinal(outputBytes, outputLen);
                                }
                                this.dataOutputStream.write(outputBytes);
                        }

                        if(debug){System.out.println("totalBytesRead bytes read from dataInputStream [" + totalBytesRead + "]");}

                        // Force it to write to the output stream
                        this.dataOutputStream.flush();

                } catch (InvalidCipherTextException asdf) { 
                        throw new FatalCryptoException(asdf.getMessage());
                } finally {
                        bufferedBlockCipher.reset();
                        bufferedBlockCipher = null;
                        ArrayWiper.zeroArray(key);
                        key = null;
                }
        }

        /**
         * Decrypt this implementation's data
         */
        public void decrypt() throws IOException, FatalCryptoException
        {
                if(debug){System.out.println("decrypt() called...");}

                AESFastEngine aesCipher = new AESFastEngine();
                CBCBlockCipher cbcCipher = new CBCBlockCipher(aesCipher);
                PaddedBufferedBlockCipher bufferedBlockCipher = new PaddedBufferedBlockCipher(cbcCipher);

                byte[] key = new byte[0];

                try
                {


                        this.dataVersionId = this.dataInputStream.readInt();
                        
                        if(debug){System.out.println("RSAGenEncryptor: dataVersionId ["+this.dataVersionId+"]");}

                        // Compare the internal software version to the data's format version
                        if(this.dataVersionId != RSASignedGenericEncryptor4.SOFTWARE_VERSION){
                                throw new IOException("Format error: data format version does not equal the software version");
                        }

                        this.publicKeyVersionId = this.dataInputStream.readInt();
                        if(debug){System.out.println("RSAGenEncryptor: publicKeyVersionId ["+this.publicKeyVersionId+"]");}

                        this.publicKeyId = this.dataInputStream.readLong();
                        if(debug){System.out.println("RSAGenEncryptor: publicKeyId ["+this.publicKeyId+"]");}

                        int publicKeyDomainLength = this.dataInputStream.readInt();
                        if(debug){System.out.println("RSAGenEncryptor: publicKeyDomainLength ["+publicKeyDomainLength+"]");}
                        byte[] publicKeyDomainBytes = readBytes(publicKeyDomainLength);
                        int len = publicKeyDomainBytes.length;
                        if(len != publicKeyDomainLength){
                                throw new IOException("Format error: publicKeyDomain bytes not read completely");
                        }
                        if(debug){System.out.println("RSAGenEncryptor: publicKeyDomainBytes ["+new String(publicKeyDomainBytes, "UTF-8")+"]");}
                        this.publicKeyDomain = new String(publicKeyDomainBytes, "UTF-8");

                        this.signatureVersionId = this.dataInputStream.readInt();
                        if(debug){System.out.println("RSAGenEncryptor: signatureVersionId ["+this.signatureVersionId+"]");}

                        this.signingKeyId = this.dataInputStream.readLong();
                        if(debug){System.out.println("RSAGenEncryptor: signingKeyId ["+this.signingKeyId+"]");}

                        int signingKeyDomainLength = this.dataInputStream.readInt();
                        if(debug){System.out.println("RSAGenEncryptor: signingKeyDomainLength ["+signingKeyDomainLength+"]");}
                        byte[] signingKeyDomainBytes = readBytes(signingKeyDomainLength);
                        len = signingKeyDomainBytes.length;
                        if(len != signingKeyDomainLength){
                                throw new IOException("Format error: signingKeyDomain bytes not read completely");
                        }
                        if(debug){System.out.println("RSAGenEncryptor: signingKeyDomainBytes ["+new String(signingKeyDomainBytes)+"]");}
                        this.signingKeyDomain = new String(signingKeyDomainBytes, "UTF-8");

                        this.metadataIsInitialized = true;


                        // Now on to the meat of the data
                        int ivLength = this.dataInputStream.readInt();
                        this.iv = readBytes(ivLength);

                        if(debug){System.out.println("RSAGenEncryptor: iv ["+ new String(Hex.encode(iv))+"]");}
                        if(debug){System.out.println("RSAGenEncryptor: iv size ["+ this.iv.length + "] (iv)");}


                        int encryptedKeyLength = this.dataInputStream.readInt();
                        byte[] encryptedKey = readBytes(encryptedKeyLength);
                        if(debug){System.out.println("RSAGenEncryptor: encryptedKey ["+new String(Hex.encode(encryptedKey)) +"]");}
                        if(debug){System.out.println("RSAGenEncryptor: encryptedKey size ["+ encryptedKey.length + "] (bytes)");}
                        if(debug){System.out.println("RSAGenEncryptor: encryptedKey size ["+ (encryptedKey.length*8) + "] (bits)");}

                        // Use our private key to retrieve the decrypted AES key
                        key = this.privateKey.decryptRandomKey(encryptedKey);

                        if(debug){System.out.println("RSAGenEncryptor: key size ["+ key.length + "] (bytes)");}
                        if(debug){System.out.println("RSAGenEncryptor: key size ["+ (key.length*8) + "] (bits)");}

                        int totalBytesRead = 0;
                        int bufferLength = 32016;
                        byte[] inputBytes = new byte[bufferLength];

                        // Initialise the cipher with the decrypted key and the iv
                        ParametersWithIV params = new ParametersWithIV(new KeyParameter(key), this.iv);
                        bufferedBlockCipher.init(false, params);

                        int encryptedPaddedSignatureLen = this.dataInputStream.readInt();

                        if (encryptedPaddedSignatureLen == 0) {
                                if(debug){System.out.println("RSAGenEncryptor: no signature to manage");}
                                this.signature = new byte[0];
                        } else {
                                byte[] signatureBuffer = readBytes(encryptedPaddedSignatureLen);
                                encryptedPaddedSignatureLen = signatureBuffer.length;

                                // The signer for this signature version gives the length of the decrypted signature
                                RSASignerFactory signerFactory = new RSASignerFactory(this.secureRandom);

                                RSASignerIF signer = signerFactory.getSignerForByteArrays(this.signatureVersionId);
                                
                                this.signature = new byte[signer.getSignatureLength()];

                                int outputLen = bufferedBlockCipher.processBytes(signatureBuffer, 0, encryptedPaddedSignatureLen, this.signature, 0);

                                if(encryptedPaddedSignatureLen > outputLen){
                                        int stragglerBytesLen = bufferedBlockCipher.doFinal(this.signature, outputLen);
                                        outputLen += stragglerBytesLen;

                                }

                                if(debug){System.out.println("RSAGenEncryptorsignature: signature.length ["+ (this.signature.length*8) + "] (bits)");}
                                if(debug){System.out.println("RSAGenEncryptorsignature: signature.length ["+ this.signature.length + "] (bytes)");}
                                if(debug){System.out.println("RSAGenEncryptor:  signature ["+ new String(Hex.encode(this.signature))+"]");}

                        }
                        

                        int bytesRead = 0;

                        // Decrypt the underlying byte stream and send it out
                        while ((bytesRead = (inputBytes = readBytes(bufferLength)).length) != 0) {
                                totalBytesRead += bytesRead;
                                
                                int outputPlusBufferingLen = bufferedBlockCipher.getOutputSize(bytesRead);
                                byte[] outputBytes = new byte[outputPlusBufferingLen];
                                int outputLen = bufferedBlockCipher.processBytes(inputBytes, 0, bytesRead, outputBytes, 0);

                                if(outputPlusBufferingLen > outputLen){
                                        int stragglerBytesLen = bufferedBlockCipher.doFinal(outputBytes, outputLen);
                                        outputLen += stragglerBytesLen;
                                }
                                this.dataOutputStream.write(outputBytes, 0, outputLen);

                        }

                        if(debug){System.out.println("totalBytesRead bytes read from dataInputStream [" + totalBytesRead + "]");}

                }  catch ( InvalidCipherTextException asdf) { 
                        throw new FatalCryptoException(asdf.getMessage());
                } finally {
                        bufferedBlockCipher.reset(); 
                        bufferedBlockCipher = null;
                        ArrayWiper.zeroArray(key);
                        key = null;
                }
        }
}
