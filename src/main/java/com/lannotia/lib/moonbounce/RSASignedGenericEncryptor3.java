package com.lannotia.lib.moonbounce;

import com.lannotia.lib.moonbounce.exceptions.FatalCryptoException;
import com.lannotia.lib.moonbounce.factories.RSASignerFactory;
import com.lannotia.lib.moonbounce.interfaces.RSAPrivateKeyIF;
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

public abstract class RSASignedGenericEncryptor3 implements RSASignedGenericEncryptorIF {
	public static int SOFTWARE_VERSION = 3;

	private static int ENCRYPTED_KEY_SIZE = 257;
	
	// TODO: make this a constant
	private static int RANDOM_KEY_SIZE = 32;
	
	private SecureRandom secureRandom;
	
	private boolean debug;
	
	private boolean metadataIsInitialized = false;

	private DataInputStream dataInputStream;
	private DataOutputStream dataOutputStream;
	
	private RSAPrivateKeyIF privateKey;
	private com.lannotia.lib.moonbounce.interfaces.RSAPublicKeyIF publicKey;
	private int dataVersionId;
	private int publicKeyVersionId;
	private long publicKeyId;
	private String publicKeyDomain;
	private int signatureVersionId;
	private long signingKeyId;
	private String signingKeyDomain;
	private byte[] iv;

	private byte[] signature = new byte[0];
	
	public RSASignedGenericEncryptor3(SecureRandom secureRandom) throws FatalCryptoException {
		// TODO : implement security check for appropriate file transform sizes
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

	public void setPublicKey(com.lannotia.lib.moonbounce.interfaces.RSAPublicKeyIF publicKey) {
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
		return true;
	}
	
	/**
	 * Lets the caller know if this object has an internal signature stored at all.
	 * 
	 * The metadata has to be initialized (e.g. by readMetaData()) before this is called.
	 * 
	 * @return boolean True if a non-empty signature is stored
	 * @throws IllegalStateException if the metadata is not initialized
	 */
	public boolean isSigned() throws IllegalStateException {
		if (metadataIsInitialized) {
			if (signature.length == 0) {
				return false;
			}
			else {
				return true;
			}
		}
		else {
			throw new IllegalStateException("Metadata not initialized");
		}
	}
	
	
	public void setSignatureVersionId(int signatureVersionId) {
		this.signatureVersionId = signatureVersionId;
	}
	
	public void setDebug(boolean debug) {
		this.debug = debug;
	}
	
	public void reset() {
		this.metadataIsInitialized = false;
		this.dataInputStream = null;
		this.dataOutputStream = null;
		this.privateKey = null;
		this.publicKey = null;
		this.signature = new byte[0];
		this.dataVersionId = -1;
		this.publicKeyVersionId = -1;
		this.publicKeyId = -1;
		this.publicKeyDomain = "";
		this.signatureVersionId = -1;
		this.signingKeyId = -1;
		this.signingKeyDomain = "";
	}
	
	public int getDataVersion() throws IllegalStateException{
		if (this.metadataIsInitialized) {
			return dataVersionId;
		}
		else {
			throw new IllegalStateException("Metadata not initialized");
		}
	}

	public int getPublicKeyVersionId() throws IllegalStateException {
		if (this.metadataIsInitialized) {
			return publicKeyVersionId;
		}
		else {
			throw new IllegalStateException("Metadata not initialized");
		}
	}

	public long getPublicKeyId() throws IllegalStateException {
		if (this.metadataIsInitialized) {
			return publicKeyId;
		}
		else {
			throw new IllegalStateException("Metadata not initialized");
		}
	}

	public String getPublicKeyDomain() throws IllegalStateException {
		if (this.metadataIsInitialized) {
			return publicKeyDomain;
		}
		else {
			throw new IllegalStateException("Metadata not initialized");
		}
	}

	public int getSignatureVersionId() throws IllegalStateException {
		if (this.metadataIsInitialized) {
			return signatureVersionId;
		}
		else {
			throw new IllegalStateException("Metadata not initialized");
		}
	}

	public long getSigningKeyId() throws IllegalStateException {
		if (this.metadataIsInitialized) {
			return signingKeyId;
		}
		else {
			throw new IllegalStateException("Metadata not initialized");
		}
	}

	public String getSigningKeyDomain() throws IllegalStateException {
		if (this.metadataIsInitialized) {
			return signingKeyDomain;
		}
		else {
			throw new IllegalStateException("Metadata not initialized");
		}
	}

	private byte[] generateRandomKey() throws FatalCryptoException {
	
		byte[] randomKey = new byte[RANDOM_KEY_SIZE];
		this.secureRandom.nextBytes(randomKey);
		
		return randomKey;
	}

	private int readChunk(byte[] buffer, int length) throws IOException {
		int total = 0;
		while (total < length) {
			int bytesRead = dataInputStream.read(buffer, total, length - total);
			if (bytesRead == -1) {
				break;
			}
			total += bytesRead;
		}
		return (total == 0) ? -1 : total;
	}

	private byte[] readBytes(int length) throws IOException {
		if (length < 0) {
			throw new IOException("Format error: negative length ["+length+"]");
		}
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(length, 1024));
		byte[] chunk = new byte[1024];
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

	public void readMetaData() throws IOException {

		try {
			if (this.debug) System.out.println("RSAGenEncryptor: readMetaData() called");
			
			///////////////////////////////////////////////////
			// Read some host info
			int externalSoftwareVersion = dataInputStream.readInt();
			this.dataVersionId = externalSoftwareVersion;
			if (this.debug) System.out.println("RSAGenEncryptor: externalSoftwareVersion ["+externalSoftwareVersion+"]");

			if (externalSoftwareVersion != SOFTWARE_VERSION) {
				throw new IOException("Format error: external file format doesn't match internal software version");
			}
			
			///////////////////////////////////////////////////
			// Read public key info
			this.publicKeyVersionId = dataInputStream.readInt();
			if (this.debug) System.out.println("RSAGenEncryptor: publicKeyVersionId ["+this.publicKeyVersionId+"]");
		
			this.publicKeyId = dataInputStream.readLong();
			if (this.debug) System.out.println("RSAGenEncryptor: publicKeyId ["+this.publicKeyId+"]");
		
			// Read the domain name (length prepended)
			int publicKeyDomainLength = dataInputStream.readInt();
			if (this.debug) System.out.println("RSAGenEncryptor: publicKeyDomainLength ["+publicKeyDomainLength+"]");
			byte[] publicKeyDomainBytes = readBytes(publicKeyDomainLength);
			int len = publicKeyDomainBytes.length;
			if (len != publicKeyDomainLength) {
				throw new IOException("Format error: publicKeyDomain bytes not read completely");
			}
			else {
				if (this.debug) System.out.println("RSAGenEncryptor: publicKeyDomainBytes ["+new String(publicKeyDomainBytes)+"]");
				this.publicKeyDomain = new String(publicKeyDomainBytes, "UTF-8");
			}

			///////////////////////////////////////////////////
			// Read the signature info (if any)
			this.signatureVersionId = dataInputStream.readInt();
			if (this.debug) System.out.println("RSAGenEncryptor: signatureVersionId ["+this.signatureVersionId+"]");
		
			this.signingKeyId = dataInputStream.readLong();
			if (this.debug) System.out.println("RSAGenEncryptor: signingKeyId ["+this.signingKeyId+"]");
			
			// Read the domain name (length prepended)
			int signingKeyDomainLength = dataInputStream.readInt();
			if (this.debug) System.out.println("RSAGenEncryptor: signingKeyDomainLength ["+signingKeyDomainLength+"]");
			byte[] signingKeyDomainBytes = readBytes(signingKeyDomainLength);
			len = signingKeyDomainBytes.length;
			if (this.debug) System.out.println("RSAGenEncryptor: signingKeyDomainBytes ["+new String(signingKeyDomainBytes)+"]");
			if (len != signingKeyDomainLength) {
				throw new IOException("Format error: signingKeyDomain bytes not read completely");
			}
			else {
				this.signingKeyDomain = new String(signingKeyDomainBytes, "UTF-8");
			}

			///////////////////////////////////////////////////
			// Get the length of the IV, then create the array and read it
			int ivLength = dataInputStream.readInt();
			if (this.debug) System.out.println("RSAGenEncryptor: ivLength ["+ivLength+"]");
			iv = readBytes(ivLength);
			if (this.debug) System.out.println("RSAGenEncryptor: iv ["+new String(Hex.encode(iv))+"]");
			if (this.debug) System.out.println("RSAGenEncryptor: iv size ["+iv.length+"] (iv)");

			///////////////////////////////////////////////////
			// Read the key data
			int encryptedKeyLength = dataInputStream.readInt();
			System.out.println("RSAGenEncryptor: encryptedKeyLength ["+encryptedKeyLength+"]");
			byte[] encryptedKey = readBytes(encryptedKeyLength);
			if (this.debug) System.out.println("RSAGenEncryptor: encryptedKey ["+new String(Hex.encode(encryptedKey))+"]");
			if (this.debug) System.out.println("RSAGenEncryptor: encryptedKey size ["+encryptedKey.length+"] (bytes)");
			if (this.debug) System.out.println("RSAGenEncryptor: encryptedKey size ["+encryptedKey.length*8+"] (bits)");

			///////////////////////////////////////////////////
			// Grab the size of the signature to be allocated
			int encryptedPaddedSignatureLen = dataInputStream.readInt();
			System.out.println("RSAGenEncryptor: encryptedPaddedSignatureLen ["+encryptedPaddedSignatureLen+"]");
			if (encryptedPaddedSignatureLen < 0) {
				throw new IOException("Format error: negative signature length ["+encryptedPaddedSignatureLen+"]");
			}
			
			// If there's nothing to sign, then fill the buffer to prevent nullpointerexceptions
			// in logging, etc.
			if (encryptedPaddedSignatureLen == 0) {
				if (this.debug) System.out.println("RSAGenEncryptor: no signature to manage");
				signature = new byte[0];
			}
			// If there's someting there then deal with it lower down
			else {
				if (this.debug) System.out.println("RSAGenEncryptor: a signature was used to sign these bytes");
				// TODO: change this to the actual length
				signature = new byte[encryptedPaddedSignatureLen];
			}
			
			///////////////////////////////////////////////////
			// All set, metadata is here
			this.metadataIsInitialized = true;
		}
		catch (IOException asdf) {
			this.metadataIsInitialized = false;
			throw asdf;
		}
	}
	
	public void encrypt() throws IOException, FatalCryptoException {
		if (this.debug) System.out.println("encrypt() called...");

		// Get a cipher and all of its evil little friends
	
		AESFastEngine aesCipher = new AESFastEngine();
		CBCBlockCipher cbcCipher = new CBCBlockCipher(aesCipher);
		PaddedBufferedBlockCipher bufferedBlockCipher = new PaddedBufferedBlockCipher(cbcCipher);
		
		byte[] key = null;
		
		try {
			//////////////////////////////////////////////
			// Generate the key and IV, encrypt the key
			
			// Generate the random key that will be used to encrypt
			// the output
	    	key = generateRandomKey();
	
			// Encrypt the random key using this object's public key
			byte[] encryptedKey = publicKey.encryptRandomKey(key);
	
			// Generate the initialization vector (IV)  using the chosen cipher
	    	byte[] iv = new byte[aesCipher.getBlockSize()];
	    	secureRandom.nextBytes(iv);
	    	
			//////////////////////////////////////////////
			// Init the cipher
	    	
			// TODO: make this an algorithm constant somewhere
	    	KeyParameter keySpec = new KeyParameter(key);
	    	ParametersWithIV params = new ParametersWithIV(keySpec, iv);
	    	bufferedBlockCipher.init(true, params);
	    	
			//////////////////////////////////////////////
			// Start spitting out the data
			
			// File format version (int)
			dataOutputStream.writeInt(SOFTWARE_VERSION);
			if (this.debug) System.out.println("RSAGenEncryptor: SOFTWARE_VERSION ["+SOFTWARE_VERSION+"]");
			
			// Public key version id (int)
			dataOutputStream.writeInt(publicKey.getKeyVersion());
			if (this.debug) System.out.println("RSAGenEncryptor: publicKey.getKeyVersion() ["+publicKey.getKeyVersion()+"]");
		
			// Public key id (long)
			dataOutputStream.writeLong(publicKey.getId());
			if (this.debug) System.out.println("RSAGenEncryptor: publicKey.getId() ["+publicKey.getId()+"]");

			// Public key domain (length prepended byte array)
			dataOutputStream.writeInt(publicKey.getDomain().getBytes("UTF-8").length);
			if (this.debug) System.out.println("RSAGenEncryptor: publicKey.getDomain().getBytes().length ["+publicKey.getDomain().getBytes("UTF-8").length+"]");
			dataOutputStream.write(publicKey.getDomain().getBytes("UTF-8"));
			if (this.debug) System.out.println("RSAGenEncryptor: publicKey.getDomain() ["+publicKey.getDomain()+"]");
			
			// Signature version id (int)
			dataOutputStream.writeInt(signatureVersionId);
			if (this.debug) System.out.println("RSAGenEncryptor: signatureVersionId ["+signatureVersionId+"]");
			
			// Signing key id (long)
			dataOutputStream.writeLong(privateKey.getId());
			if (this.debug) System.out.println("RSAGenEncryptor: privateKey.getId() ["+privateKey.getId()+"]");

			// Signing key domain (length prepended byte array)
			dataOutputStream.writeInt(privateKey.getDomain().getBytes("UTF-8").length);
			if (this.debug) System.out.println("RSAGenEncryptor: privateKey.getDomain().getBytes().length ["+privateKey.getDomain().getBytes("UTF-8").length+"]");
			dataOutputStream.write(privateKey.getDomain().getBytes("UTF-8"));
			if (this.debug) System.out.println("RSAGenEncryptor: privateKey.getDomain() ["+privateKey.getDomain()+"]");
			
			// IV data (length prepended byte array)
			dataOutputStream.writeInt(iv.length);
			if (this.debug) System.out.println("RSAGenEncryptor: iv ["+new String(Hex.encode(iv))+"]");
			if (this.debug) System.out.println("RSAGenEncryptor: iv.length ["+iv.length+"] (iv)");
			dataOutputStream.write(iv);
			
			// AES key encrypted with the RSA key (length prepended byte array)
			dataOutputStream.writeInt(encryptedKey.length);
			if (this.debug) System.out.println("RSAGenEncryptor: encryptedKey ["+new String(Hex.encode(encryptedKey))+"]");
			if (this.debug) System.out.println("RSAGenEncryptor: encryptedKey size ["+encryptedKey.length+"] (bytes)");
			if (this.debug) System.out.println("RSAGenEncryptor: encryptedKey size ["+encryptedKey.length*8+"] (bits)");
			dataOutputStream.write(encryptedKey);
			
			//////////////////////////////////////////////
			// Do this before actually encrypting the file contents.
			// Writing these signature bytes to the stream, so that
			// the file can be encrypted in blocks from the original
			// unencrypted bytes
			
	    	int bufferLength = 1024;
	    	byte[] inputBytes = new byte[bufferLength];
	
			int totalBytesRead = 0;
	    	
			if (this.signature.length > 0) {
				if (this.debug) System.out.println("RSAGenEncryptor: signature ["+new String(Hex.encode(signature))+"]");
				if (this.debug) System.out.println("RSAGenEncryptor: signature size ["+signature.length+"] (bytes)");
				if (this.debug) System.out.println("RSAGenEncryptor: signature size ["+signature.length*8+"] (bits)");

				int outputPlusBufferingLen = bufferedBlockCipher.getOutputSize(this.signature.length);
				byte[] outputBytes = new byte[outputPlusBufferingLen];
	
				// Number of bytes written to outputBytes so far
				int outputLen = bufferedBlockCipher.processBytes(this.signature, 0, this.signature.length, outputBytes, 0);
				
				if (outputPlusBufferingLen > outputLen) {
					if (this.debug) System.out.println("signature buffer's not completely flushed.  outputPlusBufferingLen ["+outputPlusBufferingLen+"] outputLen ["+outputLen+"]");
					// There were still bytes left behind
					outputLen = bufferedBlockCipher.doFinal(outputBytes, outputLen);
					if (this.debug) System.out.println("signature straggler bytes flushed by doFinal() ["+outputLen+"]");
				}
				
				if (this.debug) System.out.println("RSAGenEncryptor: outputBytes.length ["+outputBytes.length+"]");
				if (this.debug) System.out.println("RSAGenEncryptor: SIGNATURE outputPlusBufferingLen ["+outputPlusBufferingLen+"]");
		
				// Write out the signature length only length and the encoded version of the signature bytes
				dataOutputStream.writeInt(outputBytes.length);
				dataOutputStream.write(outputBytes);
			}
			else {
				if (this.debug) System.out.println("RSAGenEncryptor: No signature to encrypt");
				// Write a zero length followed by zero bytes as a marker that no signature is present
				dataOutputStream.writeInt(0);
				dataOutputStream.write(new byte[0]);
			}
			
			//////////////////////////////////////////////
			// Now encrypt and write out the file contents
			
			// Use a buffered block cipher to get encrypted file contents
			// Do the read/write/flush thing in 1K bytes
			
			int bytesRead;
			
			// Spin through the file until it kicks out a -1
			while((bytesRead = readChunk(inputBytes, bufferLength)) != -1) {
				totalBytesRead += bytesRead;
	
				int outputPlusBufferingLen = bufferedBlockCipher.getOutputSize(bytesRead);
				byte[] outputBytes = new byte[outputPlusBufferingLen];
	
				// Number of bytes written to outputBytes so far
				int outputLen = bufferedBlockCipher.processBytes(inputBytes, 0, bytesRead, outputBytes, 0);
				
				if (outputPlusBufferingLen > outputLen) {
					// There were still bytes left behind
					outputLen = bufferedBlockCipher.doFinal(outputBytes, outputLen);
				}
	
				// Write out the encoded version of the bytes
				// TODO: Fix this so it writes only the relevant bits
				dataOutputStream.write(outputBytes);
			}
	
			if (this.debug) System.out.println("totalBytesRead bytes read from dataInputStream ["+totalBytesRead+"]");
	    	
			dataOutputStream.flush();
		}
		catch (InvalidCipherTextException asdf) {
			throw new FatalCryptoException(asdf.getMessage());
		}
		finally {
			// Remove the secret data from the in-memory stash
			// TODO: wipe any buffers used here

			bufferedBlockCipher.reset();
			bufferedBlockCipher = null;
			ArrayWiper.zeroArray(key);
			key = null;
		}
	}

	public void decrypt() throws IOException, FatalCryptoException {
		if (this.debug) System.out.println("decrypt() called...");
		
		// Get a cipher and the assorted perversions
		AESFastEngine aesCipher = new AESFastEngine();
		CBCBlockCipher cbcCipher = new CBCBlockCipher(aesCipher);
		PaddedBufferedBlockCipher bufferedBlockCipher = new PaddedBufferedBlockCipher(cbcCipher);
		
		byte[] key = new byte[0];
		
		try {
			///////////////////////////////////////////////////
			// Read some host and public key info
			this.dataVersionId = dataInputStream.readInt();
			if (this.debug) System.out.println("RSAGenEncryptor: dataVersionId ["+this.dataVersionId+"]");
			
			if (this.dataVersionId != SOFTWARE_VERSION) {
				throw new IOException("Format error: data format version does not equal the software version");
			}
	
			///////////////////////////////////////////////////
			// Read the public key data
			this.publicKeyVersionId = dataInputStream.readInt();
			if (this.debug) System.out.println("RSAGenEncryptor: publicKeyVersionId ["+this.publicKeyVersionId+"]");
		
			this.publicKeyId = dataInputStream.readLong();
			if (this.debug) System.out.println("RSAGenEncryptor: publicKeyId ["+this.publicKeyId+"]");
		
			// Read the domain name (length prepended)
			int publicKeyDomainLength = dataInputStream.readInt();
			if (this.debug) System.out.println("RSAGenEncryptor: publicKeyDomainLength ["+publicKeyDomainLength+"]");
			byte[] publicKeyDomainBytes = readBytes(publicKeyDomainLength);
			int len = publicKeyDomainBytes.length;
			if (len != publicKeyDomainLength) {
				throw new IOException("Format error: publicKeyDomain bytes not read completely");
			}
			else {
				if (this.debug) System.out.println("RSAGenEncryptor: publicKeyDomainBytes ["+new String(publicKeyDomainBytes, "UTF-8")+"]");
				this.publicKeyDomain = new String(publicKeyDomainBytes, "UTF-8");
			}

			///////////////////////////////////////////////////
			// Read the signatures info (if any)
			this.signatureVersionId = dataInputStream.readInt();
			if (this.debug) System.out.println("RSAGenEncryptor: signatureVersionId ["+this.signatureVersionId+"]");
		
			this.signingKeyId = dataInputStream.readLong();
			if (this.debug) System.out.println("RSAGenEncryptor: signingKeyId ["+this.signingKeyId+"]");
			
			// Read the domain name (length prepended)
			int signingKeyDomainLength = dataInputStream.readInt();
			if (this.debug) System.out.println("RSAGenEncryptor: signingKeyDomainLength ["+signingKeyDomainLength+"]");
			byte[] signingKeyDomainBytes = readBytes(signingKeyDomainLength);
			len = signingKeyDomainBytes.length;
			if (len != signingKeyDomainLength) {
				throw new IOException("Format error: signingKeyDomain bytes not read completely");
			}
			else {
				if (this.debug) System.out.println("RSAGenEncryptor: signingKeyDomainBytes ["+new String(signingKeyDomainBytes)+"]");
				this.signingKeyDomain = new String(signingKeyDomainBytes, "UTF-8");
			}
			this.metadataIsInitialized = true;
	
			///////////////////////////////////////////////////
			// Get the length of the IV, then create the array and read it
			int ivLength = dataInputStream.readInt();
			iv = readBytes(ivLength);
			if (this.debug) System.out.println("RSAGenEncryptor: iv ["+new String(Hex.encode(iv))+"]");
			if (this.debug) System.out.println("RSAGenEncryptor: iv size ["+iv.length+"] (iv)");

			///////////////////////////////////////////////////
			// Read the encrypted key and decrypt it
			int encryptedKeyLength = dataInputStream.readInt();
			byte[] encryptedKey = readBytes(encryptedKeyLength);
			if (this.debug) System.out.println("RSAGenEncryptor: encryptedKey ["+new String(Hex.encode(encryptedKey))+"]");
			if (this.debug) System.out.println("RSAGenEncryptor: encryptedKey size ["+encryptedKey.length+"] (bytes)");
			if (this.debug) System.out.println("RSAGenEncryptor: encryptedKey size ["+encryptedKey.length*8+"] (bits)");
			key = privateKey.decryptRandomKey(encryptedKey);
			if (this.debug) System.out.println("RSAGenEncryptor: key size ["+key.length+"] (bytes)");
			if (this.debug) System.out.println("RSAGenEncryptor: key size ["+key.length*8+"] (bits)");

			//////////////////////////////////////////////
			// Init the cipher so the signature in the stream can be decrypted.
			KeyParameter keySpec = new KeyParameter(key);
			ParametersWithIV params = new ParametersWithIV(keySpec, iv);
			bufferedBlockCipher.init(false, params);
			
			///////////////////////////////////////////////////
			// Grab the size of the signature and decrypt it, if present
			int encryptedPaddedSignatureLen = dataInputStream.readInt();
			if (encryptedPaddedSignatureLen == 0) {
				if (this.debug) System.out.println("RSAGenEncryptor: no signature to manage");
				signature = new byte[0];
			}
			else {
			
				byte[] signatureBuffer = readBytes(encryptedPaddedSignatureLen);
				if (signatureBuffer.length != encryptedPaddedSignatureLen) {
					throw new IOException("Format error: signature bytes not read completely");
				}
				
				//////////////////////////////////////////////
				// Determine what the real signature length is.  This is done to calculate a buffer
				// for the dencrypted (but padded) signature

				RSASignerFactory signerFactory = new RSASignerFactory(secureRandom);
				RSASignerIF signer = signerFactory.getSignerForByteArrays(this.signatureVersionId);
				
				int signatureLength = signer.getSignatureLength();
				signature = new byte[signatureLength];
				if (bufferedBlockCipher.getUpdateOutputSize(encryptedPaddedSignatureLen) > signatureLength) {
					throw new IOException("Format error: signature length does not match the signature version");
				}
				
				int outputLen = bufferedBlockCipher.processBytes(signatureBuffer, 0, encryptedPaddedSignatureLen, signature, 0);
				
				if (encryptedPaddedSignatureLen > outputLen) {
					int stragglerBytesLen = bufferedBlockCipher.doFinal(signature, outputLen);
					outputLen += stragglerBytesLen;
				}
				
				if (this.debug) System.out.println("RSAGenEncryptorsignature: signature.length ["+signature.length*8+"] (bits)");
				if (this.debug) System.out.println("RSAGenEncryptorsignature: signature.length ["+signature.length+"] (bytes)");
				if (this.debug) System.out.println("RSAGenEncryptor:  signature ["+new String(Hex.encode(signature))+"]");
			}

			//////////////////////////////////////////////
			// Start spitting out the file
	    	int bufferLength = 1040; // TODO: Fix this
	    	byte[] inputBytes = new byte[bufferLength];
	
			int totalBytesRead = 0;		
			int bytesRead;
			
			while((bytesRead = readChunk(inputBytes, bufferLength)) != -1) {
				
				totalBytesRead += bytesRead;
	
				int outputPlusBufferingLen = bufferedBlockCipher.getOutputSize(bytesRead);
				byte[] outputBytes = new byte[outputPlusBufferingLen];

				int outputLen = bufferedBlockCipher.processBytes(inputBytes, 0, bytesRead, outputBytes, 0);
				
				if (outputPlusBufferingLen > outputLen) {
					// There were still bytes left behind
					int stragglerBytesLen = bufferedBlockCipher.doFinal(outputBytes, outputLen);
					outputLen += stragglerBytesLen;
				}
	
				// Write out the decoded bytes only up to where things are set
				dataOutputStream.write(outputBytes, 0, outputLen);
			}
			
			if (this.debug) System.out.println("totalBytesRead bytes read from dataInputStream ["+totalBytesRead+"]");
		}
		catch (InvalidCipherTextException asdf) {
			throw new FatalCryptoException(asdf.getMessage());
		}
		finally {
			// Remove the secret data from the in-memory stash
			bufferedBlockCipher.reset();
			bufferedBlockCipher = null;
			ArrayWiper.zeroArray(key);
			key = null;
		}
		
	}

}
