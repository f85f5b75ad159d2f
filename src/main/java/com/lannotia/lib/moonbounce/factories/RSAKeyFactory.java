/*
 * Builds RSA public and private key objects, choosing the implementation class from a key version
 * number. Each method either wraps the key material taken from an RSAKeyGenerator or creates an
 * empty key, and passes the caller's SecureRandom to the new object. The overloads without a
 * version argument always produce version 2 keys, matching LATEST_VERSION. The versioned overloads
 * accept only 1 or 2, and any other number, such as 0 or 3, raises FatalCryptoException.
 */
package com.lannotia.lib.moonbounce.factories;

import com.lannotia.lib.moonbounce.RSAKeyGenerator;
import com.lannotia.lib.moonbounce.RSAPrivateKey1;
import com.lannotia.lib.moonbounce.RSAPrivateKey2;
import com.lannotia.lib.moonbounce.RSAPublicKey1;
import com.lannotia.lib.moonbounce.RSAPublicKey2;
import com.lannotia.lib.moonbounce.exceptions.FatalCryptoException;
import com.lannotia.lib.moonbounce.interfaces.RSAPrivateKeyIF;
import com.lannotia.lib.moonbounce.interfaces.RSAPublicKeyIF;

import java.security.SecureRandom;

public class RSAKeyFactory
{
	public static final int RSA_KEY_VERSION_1 = 1;
	public static final int RSA_KEY_VERSION_2 = 2;
	/**
	 * Has the same value as RSA_KEY_VERSION_2, so the unversioned methods build the latest
	 * version.
	 */
	public static final int LATEST_VERSION = 2;

	protected SecureRandom secureRandom;

	public RSAKeyFactory()
	{
	}

	public RSAKeyFactory(SecureRandom secureRandom)
	{
		this.secureRandom = secureRandom;
	}

	/**
	 * Always builds an RSAPublicKey2 from the generator's public half, with no version check.
	 */
	public RSAPublicKeyIF getPublicKey(RSAKeyGenerator keysParams, SecureRandom secureRandom) throws FatalCryptoException
	{
		return new RSAPublicKey2(keysParams.getPublicKey(), secureRandom);
	}

	public RSAPrivateKeyIF getPrivateKey(RSAKeyGenerator keysParams, SecureRandom secureRandom) throws FatalCryptoException
	{
		return new RSAPrivateKey2(keysParams.getPrivateKey(), secureRandom);
	}

	/**
	 * Version 2 is tested first, then version 1. For example, keyVersion 3 falls through to the
	 * exception with the message "No such key version [3]".
	 */
	public RSAPublicKeyIF getPublicKey(RSAKeyGenerator keysParams, SecureRandom secureRandom, int keyVersion) throws FatalCryptoException
	{
		if (keyVersion == RSA_KEY_VERSION_2)
			return new RSAPublicKey2(keysParams.getPublicKey(), secureRandom);
		else if (keyVersion == RSA_KEY_VERSION_1)
			return new RSAPublicKey1(keysParams.getPublicKey(), secureRandom);
		else
			throw new FatalCryptoException("No such key version [" + keyVersion + "]");
	}

	public RSAPrivateKeyIF getPrivateKey(RSAKeyGenerator keysParams, SecureRandom secureRandom, int keyVersion) throws FatalCryptoException
	{
		if (keyVersion == RSA_KEY_VERSION_2)
			return new RSAPrivateKey2(keysParams.getPrivateKey(), secureRandom);
		else if (keyVersion == RSA_KEY_VERSION_1)
			return new RSAPrivateKey1(keysParams.getPrivateKey(), secureRandom);
		else
			throw new FatalCryptoException("No such key version [" + keyVersion + "]");
	}

	/**
	 * Returns a version 2 public key with no key material, which the caller fills in later, for
	 * example through setPublicKey or deserializePublicKey.
	 */
	public RSAPublicKeyIF getEmptyPublicKey(SecureRandom secureRandom) throws FatalCryptoException
	{
		return new RSAPublicKey2(secureRandom);
	}

	public RSAPrivateKeyIF getEmptyPrivateKey(SecureRandom secureRandom) throws FatalCryptoException
	{
		return new RSAPrivateKey2(secureRandom);
	}

	/**
	 * Same version dispatch as getPublicKey, but the key is created without material from a
	 * generator.
	 */
	public RSAPublicKeyIF getEmptyPublicKey(SecureRandom secureRandom, int keyVersion) throws FatalCryptoException
	{
		if (keyVersion == RSA_KEY_VERSION_2)
			return new RSAPublicKey2(secureRandom);
		else if (keyVersion == RSA_KEY_VERSION_1)
			return new RSAPublicKey1(secureRandom);
		else
			throw new FatalCryptoException("No such key version [" + keyVersion + "]");
	}

	public RSAPrivateKeyIF getEmptyPrivateKey(SecureRandom secureRandom, int keyVersion) throws FatalCryptoException
	{
		if (keyVersion == RSA_KEY_VERSION_2)
			return new RSAPrivateKey2(secureRandom);
		else if (keyVersion == RSA_KEY_VERSION_1)
			return new RSAPrivateKey1(secureRandom);
		else
			throw new FatalCryptoException("No such key version [" + keyVersion + "]");
	}
}
