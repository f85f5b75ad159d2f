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
 * This is the signed generic encryption class.  It's intended to be used with an 
 * {@link com.lannotia.lib.moonbounce.interfaces.RSAPublicKeyIF RSAPublicKeyIF} for 
 * encryption and an {@link com.lannotia.lib.moonbounce.interfaces.RSAPrivateKeyIF 
 * RSAPrivateKeyIF} for decryption 
 */

public abstract class RSASignedGenericEncryptor2 implements RSASignedGenericEncryptorIF {
  public static int SOFTWARE_VERSION = 2;
  private static int ENCRYPTED_KEY_SIZE = 257;
  private static int RANDOM_KEY_SIZE = 32;
  private SecureRandom secureRandom;
  private boolean debug;
  private boolean metadataIsInitialized = false;

  private DataInputStream dataInputStream;
  private DataOutputStream dataOutputStream;
  private RSAPrivateKeyIF privateKey;
  private RSAPublicKeyIF publicKey;
  private int dataVersionId;
  private int publicKeyVersionId;
  private long  publicKeyId;
  private String publicKeyDomain;
  private int signatureVersionId;
  private long signingKeyId;
  private String signingKeyDomain;
  private byte[] iv;
  private byte[] signature = new byte[0];
  
  /**
   * Class constructor.  Requires an initialized SecureRandom instance.
   *
   * @param secureRandom SecureRandom instance
   */

  public RSASignedGenericEncryptor2(SecureRandom secureRandom) throws FatalCryptoException {
    this.secureRandom = secureRandom;
  }
  
  public int getSoftwareVersion() {
    return SOFTWARE_VERSION;
  }
  /**
   * Sets the SecureRandom instance to use.
   *
   * @param secureRandom SecureRandom instance
   */

  public void setSecureRandom(SecureRandom secureRandom) {
    this.secureRandom = secureRandom;
  }

  /**
   * Sets the {@link DataInputStream} that will provide the bytes to be encrypted or decrypted.
   *
   * @param dataInputStream DataInputStream instance
   */

  public void setDataInputStream(DataInputStream dataInputStream) {
    this.dataInputStream = dataInputStream;
  }

  /**
   * Sets the {@link DataOutputStream} to output the encrypted or decrypted data to.
   *
   * @param dataOutputStream DataOutputStream instance
   */

  public void setDataOutputStream(DataOutputStream dataOutputStream) {
    this.dataOutputStream = dataOutputStream;
  }

  /**
   * Sets the public key to be used to encrypt the data.  This key can not be used
   * for decryption--only the matching {@link com.lannotia.lib.moonbounce.interfaces.RSAPrivateKeyIF 
   * RSAPrivateKeyIF} can be used for that.
   *
   * @param publicKey RSAPublicKeyIF instance
   */

  public void setPublicKey(RSAPublicKeyIF publicKey) {
    this.publicKey = publicKey;
  }

  /**
   * Sets the private key to decrypt the data.  This key can't be used to encrypt
   * data--only the matching {@link com.lannotia.lib.moonbounce.interfaces.RSAPublicKeyIF 
   * RSAPublicKeyIF} can be used for that.
   *
   * @param privateKey RSAPrivateKeyIF instance
   */

  public void setPrivateKey(RSAPrivateKeyIF privateKey) {
    this.privateKey = privateKey;
  }

  /**
   * Sets the signature bytes.  The signature should already be signed with the 
   * caller's choice of signature algorithm.
   *
   * @param signature signature bytes
   */

  public void setSignature(byte[] signature) {
    this.signature = signature;
  }

  /**
   * Gets the signature
   * @return An array of bytes that contains the signed data, if there is data
   */

  public byte[] getSignature() {
    return signature;
  }

  /**
   * We use the generic encryptor's signed format and thus support the extended metadata
   * format
   */

  public boolean supportsExtendedMetadata() {
    return true;
  }
  
  /**
   * Checks whether a signature exists for this payload.  The metadata must be 
   * read before calling this method.
   * 
   * @return true if a signature exists, false if not
   * @throws IllegalStateException If the metadata is uninitialized
   */

  public boolean isSigned() throws IllegalStateException {
    if (metadataIsInitialized) {
      if (signature.length == 0) {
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

  /**
   * Turn debugging on
   *
   * @param enabled If true will enable debugging, disable if false
   */

  public void setDebug(boolean enabled) {
    debug = enabled;
  }

  /**
   * Resets the internal metadata, the streams, the keys and the signature.
   */

  public void reset() {
    metadataIsInitialized = false;
    dataInputStream = null;
    dataOutputStream = null;
    privateKey = null;
    publicKey = null;
    signature = new byte[0];

    dataVersionId = -1;
    publicKeyVersionId = -1;
    publicKeyId = -1L;
    publicKeyDomain = "";
    signatureVersionId = -1;
    signingKeyId = -1L;
    signingKeyDomain = "";
  }

  /**
   * Retrieves the data version found in the metadata.  Metadata must be read before
   * this can be called.
   *
   * @return The data format version
   * @throws IllegalStateException If the metadata is uninitialized
   */

  public int getDataVersion() throws IllegalStateException {
    if (metadataIsInitialized) {
      return dataVersionId;
    } else {
      throw new IllegalStateException("Metadata not initialized");
    }
  }

  /**
   * Retrieves the public key version ID found in the metadata.  Metadata must be read before
   * this can be called.
   *
   * @return Public key version ID found in the metadata
   * @throws IllegalStateException If the metadata is uninitialized
   */

  public int getPublicKeyVersionId() throws IllegalStateException {
    if (metadataIsInitialized) {
      return publicKeyVersionId;
    } else {
      throw new IllegalStateException("Metadata not initialized");
    }
  }
  
  /**
   * Retrieves the public key ID found in the metadata.  Metadata must be read before
   * this can be called.
   *
   * @return Public key ID found in the metadata
   * @throws IllegalStateException If the metadata is uninitialized
   */

  public long getPublicKeyId() throws IllegalStateException {
    if (metadataIsInitialized) {
      return publicKeyId;
    } else {
      throw new IllegalStateException("Metadata not initialized");
    }
  }

  /**
   * Retrieves the public key domain found in the metadata.  Metadata must be read before
   * this can be called.
   *
   * @return Public key domain found in the metadata
   * @throws IllegalStateException If the metadata is uninitialized
   */

  public String getPublicKeyDomain() throws IllegalStateException {
    if (metadataIsInitialized) {
      return publicKeyDomain;
    } else {
      throw new IllegalStateException("Metadata not initialized");
    }
  }

  public int getSignatureVersionId() throws IllegalStateException {
    if (metadataIsInitialized) {
      return signatureVersionId;
    } else {
      throw new IllegalStateException("Metadata not initialized");
    }
  }
  
  public long getSigningKeyId() throws IllegalStateException {
    if (metadataIsInitialized) {
      return signingKeyId;
    } else {
      throw new IllegalStateException("Metadata not initialized");
    }
  }

  public String getSigningKeyDomain() throws IllegalStateException {
    if (metadataIsInitialized) {
      return signingKeyDomain;
    } else {
      throw new IllegalStateException("Metadata not initialized");
    }
  }

  private byte[] generateRandomKey() throws FatalCryptoException {
    byte[] randomKey = new byte[RANDOM_KEY_SIZE];

    secureRandom.nextBytes(randomKey);

    return randomKey;
  }

  private byte[] readBytes(int length) throws IOException {
    if (length < 0) {
      throw new IOException("Format error: negative length [" + length + "]");
    }
    byte[] chunk = new byte[Math.min(length, 1024)];
    ByteArrayOutputStream buffer = new ByteArrayOutputStream(chunk.length);
    int remaining = length;
    while (remaining > 0) {
      int bytesRead = dataInputStream.read(chunk, 0, Math.min(remaining, chunk.length));
      if (bytesRead == -1) {
        break;
      }
      buffer.write(chunk, 0, bytesRead);
      remaining -= bytesRead;
    }
    return buffer.toByteArray();
  }

  private int readChunk(byte[] buffer) throws IOException {
    int total = 0;
    while (total < buffer.length) {
      int bytesRead = dataInputStream.read(buffer, total, buffer.length - total);
      if (bytesRead == -1) {
        break;
      }
      total += bytesRead;
    }
    return total == 0 ? -1 : total;
  }
  
  /**
   * Reads metadata from the input stream.
   * 
   * @throws IOException If an IO error occurs during metadata creation
   */

  public void readMetaData() throws IOException {
    try {
      if (debug) {
        System.out.println("RSAGenEncryptor: readMetaData() called");
      }

      int externalSoftwareVersion = dataInputStream.readInt();
      dataVersionId = externalSoftwareVersion;
      if (debug) {
        System.out.println("RSAGenEncryptor: externalSoftwareVersion [" + externalSoftwareVersion + "]");
      }
      if (externalSoftwareVersion != SOFTWARE_VERSION) {
        throw new IOException("Format error: external file format doesn't match internal software version");
      }
      publicKeyVersionId = dataInputStream.readInt();
      if (debug) {
        System.out.println("RSAGenEncryptor: publicKeyVersionId [" + publicKeyVersionId + "]");
      }
      publicKeyId = dataInputStream.readLong();
      if (debug) {
        System.out.println("RSAGenEncryptor: publicKeyId [" + publicKeyId + "]");
      }
      int publicKeyDomainLength = dataInputStream.readInt();
      if (debug) {
        System.out.println("RSAGenEncryptor: publicKeyDomainLength [" + publicKeyDomainLength + "]");
      }
      byte[] publicKeyDomainBytes = readBytes(publicKeyDomainLength);
      if (publicKeyDomainBytes.length != publicKeyDomainLength) {
        throw new IOException("Format error: publicKeyDomain bytes not read completely");
      }
      if (debug) {
        System.out.println("RSAGenEncryptor: publicKeyDomainBytes [" + new String(publicKeyDomainBytes) + "]");
      }
      publicKeyDomain = new String(publicKeyDomainBytes);

      signatureVersionId = dataInputStream.readInt();
      if (debug) {
        System.out.println("RSAGenEncryptor: signatureVersionId [" + signatureVersionId + "]");
      }
      signingKeyId = dataInputStream.readLong();
      if (debug) {
        System.out.println("RSAGenEncryptor: signingKeyId [" + signingKeyId + "]");
      }
      int signingKeyDomainLength = dataInputStream.readInt();
      if (debug) {
        System.out.println("RSAGenEncryptor: signingKeyDomainLength [" + signingKeyDomainLength + "]");
      }
      byte[] signingKeyDomainBytes = readBytes(signingKeyDomainLength);
      if (debug) {
        System.out.println("RSAGenEncryptor: signingKeyDomainBytes [" + new String(signingKeyDomainBytes) + "]");
      }
      if (signingKeyDomainBytes.length != signingKeyDomainLength) {
        throw new IOException("Format error: signingKeyDomain bytes not read completely");
      }
      signingKeyDomain = new String(signingKeyDomainBytes);

      int ivLength = dataInputStream.readInt();
      if (debug) {
        System.out.println("RSAGenEncryptor: ivLength [" + ivLength + "]");
      }
      iv = readBytes(ivLength);
      if (iv.length != ivLength) {
        throw new IOException("Format error: iv bytes not read completely");
      }
      if (debug) {
        System.out.println("RSAGenEncryptor: iv [" + new String(Hex.encode(iv)) + "]");
        System.out.println("RSAGenEncryptor: iv size [" + iv.length + "] (iv)");
      }

      int encryptedKeyLength = dataInputStream.readInt();
      System.out.println("RSAGenEncryptor: encryptedKeyLength [" + encryptedKeyLength + "]");
      byte[] encryptedKey = readBytes(encryptedKeyLength);
      if (encryptedKey.length != encryptedKeyLength) {
        throw new IOException("Format error: encryptedKey bytes not read completely");
      }
      if (debug) {
        System.out.println("RSAGenEncryptor: encryptedKey [" + new String(Hex.encode(encryptedKey)) + "]");
        System.out.println("RSAGenEncryptor: encryptedKey size [" + encryptedKey.length + "] (bytes)");
        System.out.println("RSAGenEncryptor: encryptedKey size [" + encryptedKey.length * 8 + "] (bits)");
      }

      int encryptedPaddedSignatureLen = dataInputStream.readInt();
      System.out.println("RSAGenEncryptor: encryptedPaddedSignatureLen [" + 
            encryptedPaddedSignatureLen + "]");
      if (encryptedPaddedSignatureLen < 0) {
        throw new IOException("Format error: negative length [" + encryptedPaddedSignatureLen + "]");
      }
      if (encryptedPaddedSignatureLen == 0) {
        if (debug) {
          System.out.println("RSAGenEncryptor: no signature to manage");
        }
        signature = new byte[0];
      } else {
        if (debug) {
          System.out.println("RSAGenEncryptor: a signature was used to sign these bytes");
        }
        signature = new byte[encryptedPaddedSignatureLen];
      }

      metadataIsInitialized = true;
    } catch (IOException ex) {
      metadataIsInitialized = false;
      throw ex;
    }
  }

  /**
   * Used to symmetric encrypt the input stream supplied to {@link #setDataInputStream}.  If a signature 
   * was supplied with {@link #setSignature Setting the signature}, it is encrypted and written
   * ahead of the encrypted data.<br /><br />
   * The method is called with both {@link #setDataInputStream An input stream to read the data from} and  
   * an {@link #setDataOutputStream output stream to create the encrypted data}.
   *
   * @throws IOException If an IO error occurs reading from the buffer or writing to the internal stream
   * @throws FatalCryptoException if a cryptography error occurs
   */

  public void encrypt() throws IOException, FatalCryptoException {
    if (debug) {
      System.out.println("encrypt() called...");
    }
    AESFastEngine aesCipher = new AESFastEngine();
    CBCBlockCipher cbcCipher = new CBCBlockCipher(aesCipher);
    PaddedBufferedBlockCipher bufferedBlockCipher = new PaddedBufferedBlockCipher(cbcCipher);
    byte[] key = null;

    try {
      key = generateRandomKey();
      byte[] encryptedKey = publicKey.encryptRandomKey(key);

      byte[] iv = new byte[aesCipher.getBlockSize()];
      secureRandom.nextBytes(iv);

      ParametersWithIV params = new ParametersWithIV(new KeyParameter(key), iv);
      bufferedBlockCipher.init(true, params);

      dataOutputStream.writeInt(SOFTWARE_VERSION);
      if (debug) {
        System.out.println("RSAGenEncryptor: SOFTWARE_VERSION [" + SOFTWARE_VERSION + "]");
      }

      dataOutputStream.writeInt(publicKey.getKeyVersion());
      if (debug) {
        System.out.println("RSAGenEncryptor: publicKey.getKeyVersion() [" + publicKey.getKeyVersion() + "]");
      }

      dataOutputStream.writeLong(publicKey.getId());
      if (debug) {
        System.out.println("RSAGenEncryptor: publicKey.getId() [" + publicKey.getId() + "]");
      }
      
      dataOutputStream.writeInt(publicKey.getDomain().getBytes().length);
      if (debug) {
        System.out.println("RSAGenEncryptor: publicKey.getDomain().getBytes().length [" + publicKey.getDomain().getBytes().length + "]");
      }
      dataOutputStream.write(publicKey.getDomain().getBytes());
      if (debug) {
        System.out.println("RSAGenEncryptor: publicKey.getDomain().getBytes() [" + new String(publicKey.getDomain().getBytes()) + "]");
      }

      dataOutputStream.writeInt(signatureVersionId);
      if (debug) {
        System.out.println("RSAGenEncryptor: signatureVersionId [" + signatureVersionId + "]");
      }
      long signingId = privateKey == null ? -1L : privateKey.getId();
      byte[] signingDomainBytes = privateKey == null ? new byte[0] : privateKey.getDomain().getBytes();
      dataOutputStream.writeLong(signingId);
      if (debug) {
        System.out.println("RSAGenEncryptor: privateKey.getId() [" + signingId + "]");
      }
      dataOutputStream.writeInt(signingDomainBytes.length);
      if (debug) {
        System.out.println("RSAGenEncryptor: privateKey.getDomain().getBytes().length [" +
          signingDomainBytes.length + "]");
      }
      dataOutputStream.write(signingDomainBytes);
      if (debug) {
        System.out.println("RSAGenEncryptor: privateKey.getDomain().getBytes() [" + 
          new String(signingDomainBytes) + "]");
      }

      dataOutputStream.writeInt(iv.length);
      if (debug) {
        System.out.println("RSAGenEncryptor: iv [" + new String(Hex.encode(iv)) + "]");
        System.out.println("RSAGenEncryptor: iv.length [" + iv.length + "] (iv)");
      }
      dataOutputStream.write(iv);

      dataOutputStream.writeInt(encryptedKey.length);
      if (debug) {
        System.out.println("RSAGenEncryptor: encryptedKey [" + new String(Hex.encode(encryptedKey)) + "]");
        System.out.println("RSAGenEncryptor: encryptedKey size [" + encryptedKey.length + "] (bytes)");
        System.out.println("RSAGenEncryptor: encryptedKey size [" + encryptedKey.length * 8 + "] (bits)");
      }
      dataOutputStream.write(encryptedKey);

      int totalBytesRead = 0;
      int bufferLength = 1024;
      byte[] inputBytes = new byte[bufferLength];
      int bytesRead;
      if (signature.length > 0) {
        if (debug) {
          System.out.println("RSAGenEncryptor: signature [" + new String(Hex.encode(signature)) + "]");
          System.out.println("RSAGenEncryptor: signature size [" + signature.length + "] (bytes)");
          System.out.println("RSAGenEncryptor: signature size [" + signature.length * 8 + "] (bits)");
        }
        int outputPlusBufferingLen = bufferedBlockCipher.getOutputSize(signature.length);
        byte[] outputBytes = new byte[outputPlusBufferingLen];
        int outputLen = bufferedBlockCipher.processBytes(signature, 0, signature.length, outputBytes, 0);
        if (outputPlusBufferingLen > outputLen) {
          if (debug) {
            System.out.println("signature buffer's not completely flushed.  outputPlusBufferingLen [" + 
        	outputPlusBufferingLen + "] outputLen [" + outputLen + "]");
          }
          outputLen = bufferedBlockCipher.doFinal(outputBytes, outputLen);
          if (debug) {
            System.out.println("signature straggler bytes flushed by doFinal() [" + outputLen + "]");
          }
        }
        if (debug) {
          System.out.println("RSAGenEncryptor: outputBytes.length [" + 
                    outputBytes.length + "]");
          System.out.println("RSAGenEncryptor: SIGNATURE outputPlusBufferingLen [" + 
                    outputPlusBufferingLen + "]");
        }

        dataOutputStream.writeInt(outputBytes.length);
        dataOutputStream.write(outputBytes);
      } else {
        if (debug) {
          System.out.println("RSAGenEncryptor: No signature to encrypt");
        }

        dataOutputStream.writeInt(0);
        dataOutputStream.write(new byte[0]);
      }

      while ((bytesRead = readChunk(inputBytes)) != -1) {
        totalBytesRead += bytesRead;

        int outputPlusBufferingLen = bufferedBlockCipher.getOutputSize(bytesRead);
        byte[] outputBytes = new byte[outputPlusBufferingLen];
        int outputLen = bufferedBlockCipher.processBytes(inputBytes, 0, bytesRead, outputBytes, 0);
        if (outputPlusBufferingLen > outputLen) {
          outputLen = bufferedBlockCipher.doFinal(outputBytes, outputLen);
        }
        dataOutputStream.write(outputBytes);
      }
      if (debug) {
        System.out.println("totalBytesRead bytes read from dataInputStream [" + totalBytesRead + "]");
      }
      dataOutputStream.flush();
    } catch (InvalidCipherTextException ex) {
      throw new FatalCryptoException(ex.getMessage());
    } finally {
      bufferedBlockCipher.reset();
      bufferedBlockCipher = null;
      ArrayWiper.zeroArray(key);
      key = null;
    }
  }

  /**
   * Decrypts the details of the encrypted payload from the incoming input stream.  It
   * also provides any signature found in the encrypted payload.<br /><br />
   * An {@link com.lannotia.lib.moonbounce.interfaces.RSAPrivateKeyIF RSAPrivateKeyIF} that corresponds 
   * with the {@link com.lannotia.lib.moonbounce.interfaces.RSAPublicKeyIF RSAPublicKeyIF} that was used 
   * in {@link #encrypt} must be supplied using {@link #setPrivateKey} before this method can be called.
   *
   * @throws IOException If an IO error occurs reading from the input stream
   * @throws FatalCryptoException If an unrecoverable crypto error occurs
   * @see #encrypt
   */

  public void decrypt() throws IOException, FatalCryptoException {
    if (debug) {
      System.out.println("decrypt() called...");
    }
    AESFastEngine aesCipher = new AESFastEngine();
    CBCBlockCipher cbcCipher = new CBCBlockCipher(aesCipher);
    PaddedBufferedBlockCipher bufferedBlockCipher = new PaddedBufferedBlockCipher(cbcCipher);
    byte[] key = new byte[0];

    try {
      dataVersionId = dataInputStream.readInt();
      if (debug) {
        System.out.println("RSAGenEncryptor: dataVersionId [" + dataVersionId + "]");
      }
      if (dataVersionId != SOFTWARE_VERSION) {
        throw new IOException("Format error: data format version does not equal the software version");
      }

      publicKeyVersionId = dataInputStream.readInt();
      if (debug) {
        System.out.println("RSAGenEncryptor: publicKeyVersionId [" + publicKeyVersionId + "]");
      }
      publicKeyId = dataInputStream.readLong();
      if (debug) {
        System.out.println("RSAGenEncryptor: publicKeyId [" + publicKeyId + "]");
      }
      int publicKeyDomainLength = dataInputStream.readInt();
      if (debug) {
        System.out.println("RSAGenEncryptor: publicKeyDomainLength [" + publicKeyDomainLength + "]");
      }
      byte[] publicKeyDomainBytes = readBytes(publicKeyDomainLength);
      if (publicKeyDomainBytes.length != publicKeyDomainLength) {
        throw new IOException("Format error: publicKeyDomain bytes not read completely");
      }
      if (debug) {
        System.out.println("RSAGenEncryptor: publicKeyDomainBytes [" + new String(publicKeyDomainBytes) + "]");
      }
      publicKeyDomain = new String(publicKeyDomainBytes);

      signatureVersionId = dataInputStream.readInt();
      if (debug) {
        System.out.println("RSAGenEncryptor: signatureVersionId [" + signatureVersionId + "]");
      }
      signingKeyId = dataInputStream.readLong();
      if (debug) {
        System.out.println("RSAGenEncryptor: signingKeyId [" + signingKeyId + "]");
      }
      int signingKeyDomainLength = dataInputStream.readInt();
      if (debug) {
        System.out.println("RSAGenEncryptor: signingKeyDomainLength [" + signingKeyDomainLength + "]");
      }
      byte[] signingKeyDomainBytes = readBytes(signingKeyDomainLength);
      if (signingKeyDomainBytes.length != signingKeyDomainLength) {
        throw new IOException("Format error: signingKeyDomain bytes not read completely");
      }
      if (debug) {
        System.out.println("RSAGenEncryptor: signingKeyDomainBytes [" + new String(signingKeyDomainBytes) + "]");
      }
      signingKeyDomain = new String(signingKeyDomainBytes);

      metadataIsInitialized = true;

      int ivLength = dataInputStream.readInt();
      iv = readBytes(ivLength);
      if (iv.length != ivLength) {
        throw new IOException("Format error: iv bytes not read completely");
      }
      if (debug) {
        System.out.println("RSAGenEncryptor: iv [" + new String(Hex.encode(iv)) + "]");
        System.out.println("RSAGenEncryptor: iv size [" + iv.length + "] (iv)");
      }

      int encryptedKeyLength = dataInputStream.readInt();
      byte[] encryptedKey = readBytes(encryptedKeyLength);
      if (encryptedKey.length != encryptedKeyLength) {
        throw new IOException("Format error: encryptedKey bytes not read completely");
      }
      if (debug) {
        System.out.println("RSAGenEncryptor: encryptedKey [" + new String(Hex.encode(encryptedKey)) + "]");
        System.out.println("RSAGenEncryptor: encryptedKey size [" + encryptedKey.length + "] (bytes)");
        System.out.println("RSAGenEncryptor: encryptedKey size [" + encryptedKey.length * 8 + "] (bits)");
      }

      key = privateKey.decryptRandomKey(encryptedKey);
      if (debug) {
        System.out.println("RSAGenEncryptor: key size [" + key.length + "] (bytes)");
        System.out.println("RSAGenEncryptor: key size [" + key.length * 8 + "] (bits)");
      }

      int totalBytesRead = 0;
      int bufferLength = 1040;
      byte[] inputBytes = new byte[bufferLength];
      int bytesRead;

      ParametersWithIV params = new ParametersWithIV(new KeyParameter(key), iv);
      bufferedBlockCipher.init(false, params);

      int encryptedPaddedSignatureLen = dataInputStream.readInt();
      if (encryptedPaddedSignatureLen == 0) {
        if (debug) {
          System.out.println("RSAGenEncryptor: no signature to manage");
        }
        signature = new byte[0];
      } else {
        /* The signer tells how long the signature will be, so the output array can be sized */
        byte[] signatureBuffer = readBytes(encryptedPaddedSignatureLen);
        if (signatureBuffer.length != encryptedPaddedSignatureLen) {
          throw new IOException("Format error: signature bytes not read completely");
        }
        RSASignerFactory signerFactory = new RSASignerFactory(secureRandom);
        RSASignerIF signer = signerFactory.getSignerForByteArrays(signatureVersionId);
        signature = new byte[signer.getSignatureLength()];
        int outputLen = bufferedBlockCipher.processBytes(signatureBuffer, 0, encryptedPaddedSignatureLen, signature, 0);
        if (encryptedPaddedSignatureLen > outputLen) {
          int stragglerBytesLen = bufferedBlockCipher.doFinal(signature, outputLen);
          outputLen += stragglerBytesLen;
        }
        if (debug) {
          System.out.println("RSAGenEncryptorsignature: signature.length [" + signature.length * 8 + "] (bits)");
          System.out.println("RSAGenEncryptorsignature: signature.length [" + signature.length + "] (bytes)");
          System.out.println("RSAGenEncryptor:  signature [" + new String(Hex.encode(signature)) + "]");
        }
      }

      while ((bytesRead = readChunk(inputBytes)) != -1) {
        totalBytesRead += bytesRead;
        int outputPlusBufferingLen = bufferedBlockCipher.getOutputSize(bytesRead);
        byte[] outputBytes = new byte[outputPlusBufferingLen];
        int outputLen = bufferedBlockCipher.processBytes(inputBytes, 0, bytesRead, outputBytes, 0);
        if (outputPlusBufferingLen > outputLen) {
          int stragglerBytesLen = bufferedBlockCipher.doFinal(outputBytes, outputLen);
          outputLen += stragglerBytesLen;
        }

        dataOutputStream.write(outputBytes, 0, outputLen);
      }
      if (debug) {
        System.out.println("totalBytesRead bytes read from dataInputStream [" + totalBytesRead + "]");
      }
    } catch (InvalidCipherTextException ex) {
      throw new FatalCryptoException(ex.getMessage());
    } finally {
      bufferedBlockCipher.reset();
      bufferedBlockCipher = null;
      ArrayWiper.zeroArray(key);
      key = null;
    }
  }
}
