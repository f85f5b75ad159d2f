package com.lannotia.lib.moonbounce.interfaces;

import com.lannotia.lib.moonbounce.exceptions.FatalCryptoException;

/**
 * Strategy interface used by the decryptor in order to verify the signature of a certain payload.
 */
public interface RSASignatureVerifierIF
{
	/**
	 * A false result means the signature does not match the data. Failure to perform the check is
	 * reported by throwing instead.
	 */
	public boolean isSignatureValid(byte[] dataInBytes, byte[] signatureInBytes) throws FatalCryptoException;
}
