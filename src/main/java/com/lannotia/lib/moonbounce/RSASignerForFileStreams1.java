package com.lannotia.lib.moonbounce;

import com.lannotia.lib.moonbounce.exceptions.FatalCryptoException;
import com.lannotia.lib.moonbounce.interfaces.RSAPrivateKeyIF;
import com.lannotia.lib.moonbounce.interfaces.RSASignerForFileStreamsIF;
import com.lannotia.lib.moonbounce.macs.SHA256HMACForFileStreams1;
import com.lannotia.lib.moonbounce.wipers.ArrayWiper;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Arrays;

import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.util.encoders.Base64;

public class RSASignerForFileStreams1 implements RSASignerForFileStreamsIF {
	
	public static final int VERSION = 1;

	private static int SIGNATURE_LENGTH = 289;
	
	private SecureRandom secureRandom = null;
	private boolean debug = false;
			
	public RSASignerForFileStreams1(SecureRandom sr) {
		this.secureRandom = sr;
	}

	/** setDebug(true) enables debug statements to System.out.println()
	 * @param d - boolean
	 */
	public void setDebug(boolean d) {
		this.debug = d;
	}
	

	// shared by all instances; passed on to each hmac generator
	private static int bufferSize = 1024;
	public void setBufferSize(int bs) {
		this.bufferSize = bs;
	}
	public int getSignatureLength() {
		return this.SIGNATURE_LENGTH;
	}
	public int getSignatureVersion() {
		return this.VERSION;
	}

	/**********************************************************
	 * Signs the given file with the given RSA private key
	 * @return the signature: the encrypted HMAC key followed by the HMAC of the file
	 * @throws FatalCryptoException 
	 * @throws IOException 
	 */
	public byte[] generateSignature(File fileToBeSigned, RSAPrivateKeyIF signingKey)
	throws IOException, FatalCryptoException {
		if (debug)
			System.out.println("generateSignature() called...");
		
		SHA256HMACForFileStreams1 hmacGenerator = new SHA256HMACForFileStreams1(secureRandom);
		hmacGenerator.setDebug(debug);
		hmacGenerator.setBufferSize(bufferSize);
		
		// generate a random HMAC key
		byte[] keyBytes = hmacGenerator.generateRandomKey();
		if (debug)
			System.out.println("keyBytes[].length ["+keyBytes.length+"]");
		
		// encrypt the HMAC key with the given private key
		byte[] encryptedKey = signingKey.encryptRandomKey(keyBytes);
		if (debug) {
			System.out.println("encryptedKey[].length ["+encryptedKey.length+"]");
			System.out.println("encryptedKey [" + new String(Base64.encode(encryptedKey))+"]");
		}
		
		byte[] hmac = hmacGenerator.generateHmac(fileToBeSigned, keyBytes);
		if (debug) {
			System.out.println("hmac[].length ["+hmac.length+"]");
			System.out.println("hmac [" + new String(Base64.encode(hmac))+"]");
		}
		
		// create the final signature package by concatenating the encrypted key and the hmac
		byte[] hmacPackage = new byte[encryptedKey.length + hmac.length];
		System.arraycopy(encryptedKey, 0, hmacPackage, 0, encryptedKey.length);
		System.arraycopy(hmac, 0, hmacPackage, encryptedKey.length, hmac.length);

		ArrayWiper.zeroArray(keyBytes); 
		keyBytes = null;
		
		if (debug) {
			System.out.println("hmacPackage[].length ["+hmacPackage.length+"]");
			System.out.println("hmacPackage [" + new String(Base64.encode(hmacPackage))+"]");
		}
		
		if (debug)
			System.out.println("generateSignature() called... DONE!");
		return hmacPackage;
	}
	
	/********************************************************** 
	 * Verifies a signature of the given file against an RSA public key 
	 * @param verifyingKey -- the RSA public key used to decrypt the HMAC key
	 * @return boolean whether or not the given signature is valid for the given file
	 * @throws FatalCryptoException 
	 * @throws IOException 
	 */
	public boolean isSignatureValid(com.lannotia.lib.moonbounce.interfaces.RSAPublicKeyIF verifyingKey,
			File fileToBeVerified, byte[] signature) throws IOException, FatalCryptoException {
		if (debug)
			System.out.println("isSignatureValid() called...");
		
		SHA256HMACForFileStreams1 hmacGenerator = new SHA256HMACForFileStreams1(secureRandom); 
		hmacGenerator.setDebug(debug);
		hmacGenerator.setBufferSize(bufferSize);
		
		// extract the encrypted key and the hmac from the signature array
		// (the encrypted key takes up one byte more than the raw random key)
		byte[] encryptedKey = new byte[hmacGenerator.getRandomKeyLength() + 1];
		byte[] hmac = new byte[hmacGenerator.getHMacLength()];
		if (signature.length < encryptedKey.length + hmac.length)
			return false;
		System.arraycopy(signature, 0, encryptedKey, 0, encryptedKey.length);
		if (debug) {
			System.out.println("encryptedKey[].length ["+encryptedKey.length+"]");
			System.out.println("encryptedKey [" + new String(Base64.encode(encryptedKey))+"]");
		}
		System.arraycopy(signature, encryptedKey.length, hmac, 0, hmac.length);
		if (debug) {
			System.out.println("hmac[].length ["+hmac.length+"]");
			System.out.println("hmac [" + new String(Base64.encode(hmac))+"]");
		}
		
		// decrypt the hmac "key"
		byte[] decryptedKey = decryptHmacRandomKeyKludge(verifyingKey, encryptedKey, hmacGenerator.getRandomKeyLength());
		if (debug) 
			System.out.println("decryptedKey[].length ["+decryptedKey.length+"]");
				
		// create an hmac of the given file using the decrypted key
		byte[] newHmac = hmacGenerator.generateHmac(fileToBeVerified, decryptedKey);
		if (debug) {
			System.out.println("newHmac[].length ["+newHmac.length+"]");
			System.out.println("newHmac [" + new String(Base64.encode(newHmac))+"]");
		}
		
		if (debug)
			System.out.println("isSignatureValid() called... DONE!");

		// compare the new hmac to the one from the given signature; if they are the same, the signature is valid
		if (Arrays.equals(newHmac, hmac))
			return true;
		else
			return false;
	}
	
	/*****
	 * Decrypts the hmac key with the given public key. The RSA engine
	 * may return fewer bytes than the original key when it began with zero
	 * bytes, so a shorter result is left-padded with zeroes up to
	 * expectedOutputLength.
	 * @param publicRSAKey
	 * @param inputBytes
	 * @param expectedOutputLength
	 * @return
	 * @throws FatalCryptoException
	 */
	private byte[] decryptHmacRandomKeyKludge(com.lannotia.lib.moonbounce.interfaces.RSAPublicKeyIF publicRSAKey, byte[] inputBytes, int expectedOutputLength)
	throws FatalCryptoException {
		
		try {
			AsymmetricBlockCipher cipher = new RSAEngine();
			cipher.init(false, publicRSAKey.getParameters());
			
			byte[] decryptedBytes = cipher.processBlock(inputBytes,0,inputBytes.length);
			if(decryptedBytes.length  == expectedOutputLength)
				return decryptedBytes;
			
			else {
				// create the output array, which starts out filled with zeroes
				byte[] paddedDecryptedBytes = new byte[expectedOutputLength];
				
				// copy the relevant data into the output byte array
				System.arraycopy(decryptedBytes, 0, paddedDecryptedBytes, paddedDecryptedBytes.length - decryptedBytes.length, decryptedBytes.length);
				
				return paddedDecryptedBytes; 
		
			}
		} catch (InvalidCipherTextException asdf) {
			throw new FatalCryptoException(asdf.getMessage());
		}
		catch (DataLengthException asdf) {
			throw new FatalCryptoException("input byte array too long to decrypt: " + asdf.getMessage());
		}
	}

} // end RSASignerForFileStreams
