package com.lannotia.lib.moonbounce.interfaces;

import com.lannotia.lib.moonbounce.exceptions.FatalCryptoException;

import java.io.File;
import java.io.IOException;

public interface RSASignerForFileStreamsIF extends RSASignerIF
{
	/**
	 * Size of the buffer used to read the file, set before signing or verifying.
	 */
	public void setBufferSize(int value);
	
	/**
	 * Signs a file.
	 * 
	 * @throws IOException 
	 * @throws FatalCryptoException 
	 */
	public byte[] generateSignature(File plaintextFile, RSAPrivateKeyIF privateKey) throws IOException, FatalCryptoException;
	
	/**
	 * Verifies that the plaintext file has been signed by the private key whose public side is passed as a parameter.
	 * 
	 * @param publicKey The public key corresponding to the private one used to sign that plaintext file.
	 * 
	 * @throws FatalCryptoException 
	 * @throws IOException 
	 */
	public boolean isSignatureValid(RSAPublicKeyIF publicKey, File plaintextFile, byte[] signatureInBytes) throws IOException, FatalCryptoException;
}
