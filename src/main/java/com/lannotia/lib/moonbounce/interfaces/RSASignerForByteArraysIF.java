package com.lannotia.lib.moonbounce.interfaces;

import com.lannotia.lib.exceptions.MaximumInputExceededException;
import com.lannotia.lib.moonbounce.exceptions.FatalCryptoException;

/**
 * Signing may reject input beyond the key's limit with MaximumInputExceededException. Verification
 * needs the public half of the signing key.
 */
public interface RSASignerForByteArraysIF extends RSASignerIF
{
	/**
	 * Signs a plaintext.
	 * 
	 * @param privateKey The private key used to sign.
	 * 
	 * @throws MaximumInputExceededException 
	 * @throws FatalCryptoException 
	 */
	public byte[] generateSignature(byte[] plainBytes, RSAPrivateKeyIF privateKey) throws MaximumInputExceededException, FatalCryptoException;
	
	/**
	 * Verifies that the plaintext has been signed by the private key whose public side is passed as a parameter.
	 * 
	 * @param publicKey The public key corresponding to the private one used to sign that plaintext.
	 * 
	 * @throws FatalCryptoException 
	 */
	public boolean isSignatureValid(RSAPublicKeyIF publicKey, byte[] dataInBytes, byte[] signatureInBytes) throws FatalCryptoException;
}
