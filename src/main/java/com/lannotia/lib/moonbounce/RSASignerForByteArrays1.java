package com.lannotia.lib.moonbounce;

import com.lannotia.lib.exceptions.MaximumInputExceededException;
import com.lannotia.lib.moonbounce.exceptions.FatalCryptoException;
import com.lannotia.lib.moonbounce.interfaces.RSAPrivateKeyIF;
import com.lannotia.lib.moonbounce.interfaces.RSASignerForByteArraysIF;
import com.lannotia.lib.moonbounce.macs.SHA256HMACForByteArrays1;
import com.lannotia.lib.moonbounce.wipers.ArrayWiper;

import java.security.SecureRandom;
import java.util.Arrays;

import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.util.encoders.Base64;

/** Produces an RSA signature for an array of bytes.
 * <p>
 * When the generateSignature() method is called, three actions are performed.
 * <ul>
 * <li> 1. A random HMAC "key" is generated, and is used to create an HMAC of the given input array.
 * The result of this step is an array of bytes which depends on the input array, and on the
 * randomly-generated key.
 * <br>
 * <br>
 * <li> 2. The HMAC key is encrypted using the given RSA private key.
 * <br>
 * <br>
 * <li> 3. The final signature of the input array is constructed by simply concatenating
 * the encrypted key, and the HMAC of the input array. 
 * </ul>
 *  
 * <p>To verify a signature, the isSignatureValid() method is used
 * <ul>
 * <li> The given signature is deconstructed to obtain the encrypted HMAC key and the HMAC 
 * <li> The HMAC key is decrypted with the given public key
 * <li> The decrypted key is used to HMAC  the given array
 * <li> The newly-generated HMAC is compared with the given HMAC
 * <li> If the two HMAC's match, the signature is verified; otherwise, the
 * signature is not valid for the input array
 * </ul>
 */
public class RSASignerForByteArrays1 implements RSASignerForByteArraysIF {
	
	public static final int VERSION = 1;

	//// the maximum number of input bytes accepted by generateSignature()
	protected static final int RSA_MAX_INPUT_BYTES = 1024000;

	private static int SIGNATURE_LENGTH = 289;
	private SecureRandom secureRandom = null;
	private boolean debug = false;
	private SHA256HMACForByteArrays1 hmacGenerator = null;
			
	public RSASignerForByteArrays1(SecureRandom sr) throws FatalCryptoException {
		this.hmacGenerator = new SHA256HMACForByteArrays1(sr);
	}

	/** setDebug(true) enables debug statements to System.out.println()
	 * @param d - boolean value for whether or not to enable debugging messages
	 */
	public void setDebug(boolean d) {
		this.debug = d;
	}
	public int getSignatureLength() {
		return SIGNATURE_LENGTH;
	}
	public int getSignatureVersion() {
		return this.VERSION;
	}

	/**********************************************************
	 * 
	 * @param clearBytes - The array that you want to have signed
	 * @return sig[] - The resulting HMAC signature, which is tied to the input
	 * byte array and to the given RSA private key
	 * @throws MaximumInputExceededException - if the input byte array is too long for this algorithm
	 * @throws FatalCryptoException - if something's broke with the crypto stuff
	 */
	public byte[] generateSignature(byte[] clearBytes, RSAPrivateKeyIF privateKey)
	throws MaximumInputExceededException, FatalCryptoException {
		if (debug)
			System.out.println("generateSignature() called...");
		
		if (clearBytes.length > this.RSA_MAX_INPUT_BYTES) {
			throw new MaximumInputExceededException(
					"Input for hmac creation is too big ["+clearBytes.length+"] bytes.  " +
							"Maximum input is ["+this.RSA_MAX_INPUT_BYTES+"] bytes");
		}
		
		// generate a random HMAC key
		byte[] keyBytes = hmacGenerator.generateRandomKey();
		
		// encrypt the HMAC key with the given private key
		byte[] encryptedKey = privateKey.encryptRandomKey(keyBytes);
		if (debug)
			System.out.println("encryptedKey[].length ["+encryptedKey.length+"]");
		if (debug)
			System.out.println("encryptedKey [" + new String(Base64.encode(encryptedKey))+"]");

		byte[] hmac = hmacGenerator.generateHmac(clearBytes, keyBytes);
		if (debug)
			System.out.println("hmac[].length ["+hmac.length+"]");
		if (debug)
			System.out.println("hmac [" + new String(Base64.encode(hmac))+"]");
		
		// create the final signature package by concatenating the encrypted key and the hmac
		byte[] hmacPackage = new byte[encryptedKey.length + hmac.length];
		System.arraycopy(encryptedKey, 0, hmacPackage, 0, encryptedKey.length);
		System.arraycopy(hmac, 0, hmacPackage, encryptedKey.length, hmac.length);

		ArrayWiper.zeroArray(keyBytes); 
		keyBytes = null;
		
		if (debug)
			System.out.println("hmacPackage[].length ["+hmacPackage.length+"]");
		if (debug)
			System.out.println("hmacPackage [" + new String(Base64.encode(hmacPackage))+"]");
		
		return hmacPackage;
	}
	
	public boolean isSignatureValid(com.lannotia.lib.moonbounce.interfaces.RSAPublicKeyIF verificationKey,
			byte[] bytesToBeVerified, byte[] signature) throws FatalCryptoException {
		if (debug)
			System.out.println("isSignatureValid() called...");
		
		// extract the encrypted key and the hmac from the signature array
		// (the encrypted key takes up one byte more than the raw random key)
		byte[] encryptedKey = new byte[hmacGenerator.getRandomKeyLength() + 1];
		byte[] hmac = new byte[hmacGenerator.getHMacLength()];
		if (signature.length < encryptedKey.length + hmac.length)
			return false;
		System.arraycopy(signature, 0, encryptedKey, 0, encryptedKey.length);
		if (debug)
			System.out.println("encryptedKey[].length ["+encryptedKey.length+"]");
		if (debug)
			System.out.println("encryptedKey [" + new String(Base64.encode(encryptedKey))+"]");
		System.arraycopy(signature, encryptedKey.length, hmac, 0, hmac.length);
		if (debug)
			System.out.println("hmac[].length ["+hmac.length+"]");
		if (debug)
			System.out.println("hmac [" + new String(Base64.encode(hmac))+"]");
		
		// decrypt the hmac "key"
		byte[] decryptedKey = decryptHmacRandomKeyKludge(verificationKey, encryptedKey, this.hmacGenerator.getRandomKeyLength());
		if (debug)
			System.out.println("decryptedKey[].length ["+decryptedKey.length+"]");
				
		// create an hmac of the given array using the decrypted key
		byte[] newHmac = hmacGenerator.generateHmac(bytesToBeVerified, decryptedKey);
		if (debug)
			System.out.println("newHmac[].length ["+newHmac.length+"]");
		if (debug)
			System.out.println("newHmac [" + new String(Base64.encode(newHmac))+"]");
		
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


} // end RSASignerForByteArrays
