package com.lannotia.lib.moonbounce.interfaces;

import com.lannotia.lib.exceptions.MaximumInputExceededException;
import com.lannotia.lib.moonbounce.exceptions.FatalCryptoException;
import com.lannotia.lib.moonbounce.exceptions.InvalidPassphraseException;

import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;

public interface RSAPrivateKeyIF extends RSAKeyIF
{
	public static final String FATAL_DECRYPTION_OVERFLOW_EXCEPTION = "fatal.rsa.decryption.overflow.exception";

	public RSAPrivateCrtKeyParameters getParameters();

	public void setPrivateKey(RSAPrivateCrtKeyParameters privateKey);

	public byte[] getEncryptedPrivateKey();

	public void setEncryptedPrivateKey(byte[] bytes) throws FatalCryptoException;

	/**
	 * decryptPrivateKey and encryptPrivateKey both declare InvalidPassphraseException, so the
	 * passphrase is expected to be set before either is called.
	 */
	public void setPassphrase(byte[] bytes);

	/**
	 * Tells whether the usable parameters are available or only the encrypted form of the private
	 * key.
	 */
	public boolean isPrivateKeyDecrypted();

	public void decryptPrivateKey() throws FatalCryptoException, InvalidPassphraseException;

	public void encryptPrivateKey() throws FatalCryptoException, InvalidPassphraseException;

	/**
	 * Sets the byte array to be used as input.
	 * 
	 * @throws MaximumInputExceededException 
	 */
	public void setInput(byte[] input) throws MaximumInputExceededException;

	/**
	 * Generates a random key that can be used for AES encryption.
	 */
	public byte[] generateRandomKey();

	/**
	 * Length of the output of encryptRandomKey for a key from generateRandomKey.
	 */
	public int getEncryptedRandomKeySize();

	public byte[] encryptRandomKey(byte[] bytes) throws FatalCryptoException;
	
	/**
	 * Reverses encryptRandomKey, recovering the symmetric key bytes.
	 */
	public byte[] decryptRandomKey(byte[] bytes) throws FatalCryptoException;

	/**
	 * Decrypts the bytes passed as input using this private key.
	 *
	 * @return The decrypted bytes
	 * @throws InvalidPassphraseException 
	 * @throws FatalCryptoException 
	 */
	public byte[] decrypt() throws InvalidPassphraseException, FatalCryptoException;

	/**
	 * Retrieves the MD5 digest of this key.
	 */
	public byte[] getMD5Digest() throws FatalCryptoException;
	
	/**
	 * Same as getMD5Digest(), but it returns an hexencoded value of the MD5 digest.
	 *  
	 * @throws FatalCryptoException
	 */
	public byte[] getHexEncodedMD5Digest() throws FatalCryptoException;

	/**
	 * Text identifier derived from this key.
	 */
	public String getFingerprint() throws FatalCryptoException;

	/**
	 * Informs the state machine that the passphrase should be retrieved again from the local user.
	 */
	public void resetPassphrase();
}
