package com.lannotia.lib.moonbounce;

import com.lannotia.lib.moonbounce.exceptions.FatalCryptoException;
import com.lannotia.lib.moonbounce.interfaces.RSAPrivateKeyIF;
import com.lannotia.lib.moonbounce.interfaces.RSASignerForFileStreamsIF;
import com.lannotia.lib.moonbounce.macs.SHA256HMACForFileStreams2;
import com.lannotia.lib.moonbounce.wipers.ArrayWiper;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Arrays;

import org.bouncycastle.util.encoders.Hex;

public class RSASignerForFileStreams2 implements RSASignerForFileStreamsIF {
	
	public static final int VERSION = 2;

	private static int SIGNATURE_LENGTH = 289;
	
	private SecureRandom secureRandom = null;
	private boolean debug = false;
			
	public RSASignerForFileStreams2(SecureRandom sr) {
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
		
		SHA256HMACForFileStreams2 hmacGenerator = new SHA256HMACForFileStreams2(secureRandom);
		hmacGenerator.setDebug(debug);
		hmacGenerator.setBufferSize(bufferSize);
		
		// generate a random HMAC key
		byte[] keyBytes = signingKey.generateRandomKey();
		if (debug)
			System.out.println("keyBytes[].length ["+keyBytes.length+"]");
		
		// encrypt the HMAC key with the given private key
		byte[] encryptedKey = signingKey.encryptRandomKey(keyBytes);
		if (debug) {
			System.out.println("encryptedKey[].length ["+encryptedKey.length+"]");
			System.out.println("encryptedKey [" + new String(Hex.encode(encryptedKey))+"]");
		}
		
		byte[] hmac = hmacGenerator.generateHmac(fileToBeSigned, keyBytes);
		if (debug) {
			System.out.println("hmac[].length ["+hmac.length+"]");
			System.out.println("hmac [" + new String(Hex.encode(hmac))+"]");
		}
		
		// create the final signature package by concatenating the encrypted key and the hmac
		byte[] hmacPackage = new byte[encryptedKey.length + hmac.length];
		System.arraycopy(encryptedKey, 0, hmacPackage, 0, encryptedKey.length);
		System.arraycopy(hmac, 0, hmacPackage, encryptedKey.length, hmac.length);

		ArrayWiper.zeroArray(keyBytes); 
		keyBytes = null;
		
		if (debug) {
			System.out.println("hmacPackage[].length ["+hmacPackage.length+"]");
			System.out.println("hmacPackage [" + new String(Hex.encode(hmacPackage))+"]");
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
		
		SHA256HMACForFileStreams2 hmacGenerator = new SHA256HMACForFileStreams2(secureRandom); 
		hmacGenerator.setDebug(debug);
		hmacGenerator.setBufferSize(bufferSize);
		
		// extract the encrypted key and the hmac from the signature array
		byte[] encryptedKey = new byte[verifyingKey.getEncryptedRandomKeySize()];
		byte[] hmac = new byte[hmacGenerator.getHMacLength()];
		if (signature.length < encryptedKey.length + hmac.length)
			return false;
		System.arraycopy(signature, 0, encryptedKey, 0, encryptedKey.length);
		if (debug) {
			System.out.println("encryptedKey[].length ["+encryptedKey.length+"]");
			System.out.println("encryptedKey [" + new String(Hex.encode(encryptedKey))+"]");
		}
		System.arraycopy(signature, encryptedKey.length, hmac, 0, hmac.length);
		if (debug) {
			System.out.println("hmac[].length ["+hmac.length+"]");
			System.out.println("hmac [" + new String(Hex.encode(hmac))+"]");
		}
		
		// decrypt the hmac "key"
		byte[] decryptedKey = verifyingKey.decryptRandomKey(encryptedKey);
		if (debug) 
			System.out.println("decryptedKey[].length ["+decryptedKey.length+"]");
				
		// create an hmac of the given file using the decrypted key
		byte[] newHmac = hmacGenerator.generateHmac(fileToBeVerified, decryptedKey);
		if (debug) {
			System.out.println("newHmac[].length ["+newHmac.length+"]");
			System.out.println("newHmac [" + new String(Hex.encode(newHmac))+"]");
		}
		
		if (debug)
			System.out.println("isSignatureValid() called... DONE!");

		// compare the new hmac to the one from the given signature; if they are the same, the signature is valid
		return Arrays.equals(newHmac, hmac);
	}
	

} // end RSASignerForFileStreams
