/*
 * Selects an RSA signed file encryptor by file-name suffix and gives it the caller's SecureRandom.
 * The constructor only hands its random to the inherited factory.
 */
package com.lannotia.vaultletsuite;

import com.lannotia.lib.moonbounce.RSASignedFileEncryptor1;
import com.lannotia.lib.moonbounce.RSASignedFileEncryptor2;
import com.lannotia.lib.moonbounce.RSASignedFileEncryptor3;
import com.lannotia.lib.moonbounce.RSASignedFileEncryptor4;
import com.lannotia.lib.moonbounce.exceptions.FatalCryptoException;
import com.lannotia.lib.moonbounce.factories.RSASignedEncryptorFactory;
import com.lannotia.lib.moonbounce.interfaces.RSASignedFileEncryptorIF;

import java.security.SecureRandom;

/**
 * Provides the signed file encryptor matching a file's extension.
 */
public class SignedEncryptorFactory extends RSASignedEncryptorFactory
{
	public SignedEncryptorFactory (SecureRandom newRandom)
	{
		super (newRandom);
	}

    /**
     * This method is static, so it needs no factory instance. Matching is case-sensitive and
     * checks only the suffix, so "a.VF2" or "a.vf2.bak" reaches the exception.
     */
    public static RSASignedFileEncryptorIF createEncryptorForFile (
		String fileName,
		SecureRandom random)
			throws FatalCryptoException
	{
		// The four suffixes cannot overlap, so at most one branch matches whatever the order.
		if (fileName.endsWith (".vfiler"))
		{
			return new RSASignedFileEncryptor1 (random);
		}
		else if (fileName.endsWith (".vf2"))
		{
			return new RSASignedFileEncryptor2 (random);
		}
		else if (fileName.endsWith (".vf3"))
		{
			return new RSASignedFileEncryptor3 (random);
		}
		else if (fileName.endsWith (".vf4"))
		{
			return new RSASignedFileEncryptor4 (random);
		}
		else
		{
			// Unknown suffixes, including an empty name, end here; a null fileName fails earlier
			// with NullPointerException.
			throw new FatalCryptoException ("No encryptor available for that file type [" + fileName + "]");
		}
	}
}
