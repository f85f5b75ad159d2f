/*
 * Creates RSA signers for byte arrays or for file streams from a signer version number, passing
 * each one the SecureRandom given at construction. Only versions 1 and 2 are accepted, and any
 * other value raises FatalCryptoException.
 */
package com.lannotia.lib.moonbounce.factories;

import com.lannotia.lib.moonbounce.RSASignerForByteArrays1;
import com.lannotia.lib.moonbounce.RSASignerForByteArrays2;
import com.lannotia.lib.moonbounce.RSASignerForFileStreams1;
import com.lannotia.lib.moonbounce.RSASignerForFileStreams2;
import com.lannotia.lib.moonbounce.exceptions.FatalCryptoException;
import com.lannotia.lib.moonbounce.interfaces.RSASignerForByteArraysIF;
import com.lannotia.lib.moonbounce.interfaces.RSASignerForFileStreamsIF;

import java.security.SecureRandom;

public class RSASignerFactory
{
	public static final byte[] NO_SIGNATURE_BYTES = {};
	/**
	 * -2 is distinct from the -1 NO_SIGNATURE_PROVIDED and NO_SIGNATURE_VERSION_PROVIDED constants
	 * in the signer and encryptor interfaces.
	 */
	public static final int NO_SIGNATURE_ID = -2;
	
	public static final int RSA_SIGNER_VERSION_1 = 1;
	public static final int RSA_SIGNER_VERSION_2 = 2;
	/**
	 * Matches RSA_SIGNER_VERSION_2.
	 */
	public static final int LATEST_VERSION = 2;

	private SecureRandom secureRandom;

	public RSASignerFactory(SecureRandom secureRandom)
	{
		this.secureRandom = secureRandom;
	}

	/**
	 * Retrieves a signer for byte arrays.
	 * 
	 * @throws FatalCryptoException
	 */
	public RSASignerForByteArraysIF getSignerForByteArrays(int signerVersion) throws FatalCryptoException
	{
		// Version 2 is checked before version 1. For example, signerVersion 0 raises the exception
		// "No such signer version [0]".
		if (signerVersion == RSA_SIGNER_VERSION_2)
			return new RSASignerForByteArrays2(secureRandom);
		else if (signerVersion == RSA_SIGNER_VERSION_1)
			return new RSASignerForByteArrays1(secureRandom);
		else
			throw new FatalCryptoException("No such signer version [" + signerVersion + "]");
	}

	/**
	 * Retrieves a signer for file streams.
	 * 
	 * @throws FatalCryptoException
	 */
	public RSASignerForFileStreamsIF getSignerForFileStreams(int signerVersion) throws FatalCryptoException
	{
		// Uses the same version dispatch as getSignerForByteArrays, but returns a signer that
		// works on files.
		if (signerVersion == RSA_SIGNER_VERSION_2)
			return new RSASignerForFileStreams2(secureRandom);
		else if (signerVersion == RSA_SIGNER_VERSION_1)
			return new RSASignerForFileStreams1(secureRandom);
		else
			throw new FatalCryptoException("No such signer version [" + signerVersion + "]");
	}
}
