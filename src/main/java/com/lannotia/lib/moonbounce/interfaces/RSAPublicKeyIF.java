package com.lannotia.lib.moonbounce.interfaces;

import com.lannotia.lib.exceptions.MaximumInputExceededException;
import com.lannotia.lib.moonbounce.exceptions.FatalCryptoException;

import org.bouncycastle.crypto.params.RSAKeyParameters;

/**
 * A template for public keys.
 */
public interface RSAPublicKeyIF extends RSAKeyIF
{
	/**
	 * Retrieves the parameters that this RSA public key consists of.
	 */
	public RSAKeyParameters getParameters();

	/**
	 * Serializes this public key to a string.
	 */
	public String serializePublicKey() throws FatalCryptoException;

	/**
	 * Counterpart of serializePublicKey. It reads a key from the string form that the parameter
	 * name describes as base64.
	 */
	public void deserializePublicKey(String base64Key) throws FatalCryptoException;

	public void setPublicKey(RSAKeyParameters publicKey);

	/**
	 * Sets the byte array to be used as input.
	 * 
	 * By default it should check if the input is above the maximum supported length.
	 * 
	 * @throws MaximumInputExceededException 
	 */
	public void setInput(byte[] input) throws MaximumInputExceededException;

	/**
	 * How long the encrypted form of the key generated in generateRandomKey() will be, given the key length used by the
	 * asymmetric encryption.
	 */
	public int getEncryptedRandomKeySize();

	/**
	 * Generates a random key that can be used for AES encryption.
	 */
	public byte[] generateRandomKey();

	/**
	 * Decrypts the given random key.
	 *
	 * @return The decrypted bytes
	 */
	public byte[] decryptRandomKey(byte[] bytes) throws FatalCryptoException;

	/**
	 * Wraps a key from generateRandomKey with this public key. The result has the length given by
	 * getEncryptedRandomKeySize.
	 */
	public byte[] encryptRandomKey(byte[] bytes) throws FatalCryptoException;

	/**
	 * Encrypts the configured input with this public key.
	 *
	 * @throws FatalCryptoException 
	 * @throws MaximumInputExceededException 
	 */
	public byte[] encrypt() throws FatalCryptoException, MaximumInputExceededException;
	
	/**
	 * Raw MD5 digest of this key, 16 bytes long. The hex-encoded form returns 32 bytes, two
	 * characters per digest byte.
	 */
	public byte[] getMD5Digest() throws FatalCryptoException;

	/**
	 * Same as getMD5Digest(), but it returns an hexencoded value of the MD5 digest.
	 * 
	 * @throws FatalCryptoException 
	 */
	public byte[] getHexEncodedMD5Digest() throws FatalCryptoException;
	
	/**
	 * Text identifier derived from this key, alongside the digest forms.
	 */
	public String getFingerprint() throws FatalCryptoException;

	/**
	 * Clears all configured input and output in order to empty the buffers.
	 */
	public void reset();
}
