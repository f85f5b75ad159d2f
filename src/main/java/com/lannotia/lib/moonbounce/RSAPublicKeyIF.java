package com.lannotia.lib.moonbounce;

import com.lannotia.lib.exceptions.MaximumInputExceededException;
import com.lannotia.lib.moonbounce.exceptions.FatalCryptoException;
import com.lannotia.lib.moonbounce.interfaces.RSAKeyIF;

import org.bouncycastle.crypto.params.RSAKeyParameters;

/**
 * RSA public key operations: key (de)serialization, hybrid encryption of an input and key fingerprinting.
 */
public interface RSAPublicKeyIF extends RSAKeyIF
{
	RSAKeyParameters getParameters();

	String serializePublicKey() throws FatalCryptoException;		// serializes the public key itself

	void deserializePublicKey(String serializedPublicKey) throws FatalCryptoException; // deserializes the public key itself

	void setPublicKey(RSAKeyParameters pk);

	void setInput(byte [] input) throws MaximumInputExceededException; 	// the input byte array to be encrypted

	int  getEncryptedRandomKeySize();

	byte [] generateRandomKey(); 						// the symmetric key used to encrypt the input

	byte [] decryptRandomKey(byte [] inputBytes) throws FatalCryptoException; 		// decrypts the symmetric key

	byte[] 	encryptRandomKey(byte [] inputBytes) throws FatalCryptoException; 				// encrypts the symmetric key with RSA

	byte[] 	encrypt() throws FatalCryptoException, MaximumInputExceededException;

	byte[] 	getMD5Digest() throws FatalCryptoException;

	byte[] 	getHexEncodedMD5Digest() throws FatalCryptoException;

	String  getFingerprint() throws FatalCryptoException;

	void    reset();
}
