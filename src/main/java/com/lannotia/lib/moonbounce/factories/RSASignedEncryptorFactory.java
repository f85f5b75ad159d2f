/*
 * Maps a format version number to the matching signed encryptor for byte arrays or for files.
 * Every encryptor it builds shares the SecureRandom given at construction. One overload reads the
 * version from the first four bytes of an encrypted payload and then takes the same path as the
 * integer overload. An unknown version raises FatalCryptoException in every case.
 */
package com.lannotia.lib.moonbounce.factories;

import com.lannotia.lib.io.IOUtil;
import com.lannotia.lib.moonbounce.RSASignedByteArrayEncryptor1;
import com.lannotia.lib.moonbounce.RSASignedByteArrayEncryptor2;
import com.lannotia.lib.moonbounce.RSASignedByteArrayEncryptor3;
import com.lannotia.lib.moonbounce.RSASignedByteArrayEncryptor4;
import com.lannotia.lib.moonbounce.RSASignedFileEncryptor1;
import com.lannotia.lib.moonbounce.RSASignedFileEncryptor2;
import com.lannotia.lib.moonbounce.RSASignedFileEncryptor3;
import com.lannotia.lib.moonbounce.RSASignedFileEncryptor4;
import com.lannotia.lib.moonbounce.exceptions.FatalCryptoException;
import com.lannotia.lib.moonbounce.interfaces.RSASignedByteArrayEncryptorIF;
import com.lannotia.lib.moonbounce.interfaces.RSASignedFileEncryptorIF;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.security.SecureRandom;

/**
 * Utility class that helps retrieve the right encryptor for a certain format version.
 * 
 * This type is intended for client applications which need to instantiate the appropriate encryptor based on a
 * metadata identifier.
 * 
 */
public class RSASignedEncryptorFactory
{
	public static final int RSA_SIGNED_ENCRYPTOR_VERSION_1 = 1;
	public static final int RSA_SIGNED_ENCRYPTOR_VERSION_2 = 2;
	public static final int RSA_SIGNED_ENCRYPTOR_VERSION_3 = 3;
	public static final int RSA_SIGNED_ENCRYPTOR_VERSION_4 = 4;
	/**
	 * Equal to RSA_SIGNED_ENCRYPTOR_VERSION_4.
	 */
	public static final int LATEST_VERSION = 4;

	private SecureRandom secureRandom;

	/**
	 * Read only by the byte-array overload, which prints the version it parsed when this flag is
	 * set.
	 */
	private boolean debug;

	public RSASignedEncryptorFactory(SecureRandom secureRandom)
	{
		this.secureRandom = secureRandom;
	}

	/**
	 * Sets the debug flag that controls the version printout.
	 */
	public void setDebut(boolean value)
	{
		debug = value;
	}

	/**
	 * The number is compared with each encryptor class's own SOFTWARE_VERSION constant rather than
	 * with this factory's constants, starting from the fourth class and working down to the first.
	 */
	public RSASignedByteArrayEncryptorIF getSignedEncryptorForByteArrays(int encryptorVersion) throws FatalCryptoException
	{
		if (encryptorVersion == RSASignedByteArrayEncryptor4.SOFTWARE_VERSION)
			return new RSASignedByteArrayEncryptor4(secureRandom);
		else if (encryptorVersion == RSASignedByteArrayEncryptor3.SOFTWARE_VERSION)
			return new RSASignedByteArrayEncryptor3(secureRandom);
		else if (encryptorVersion == RSASignedByteArrayEncryptor2.SOFTWARE_VERSION)
			return new RSASignedByteArrayEncryptor2(secureRandom);
		else if (encryptorVersion == RSASignedByteArrayEncryptor1.SOFTWARE_VERSION)
			return new RSASignedByteArrayEncryptor1(secureRandom);
		else
			throw new FatalCryptoException("No such encryptor version [" + encryptorVersion + "]");
	}

	/**
	 * Uses the same dispatch order as the byte-array variant, but returns file-based encryptors.
	 */
	public RSASignedFileEncryptorIF getSignedEncryptorForFileStreams(int encryptorVersion) throws FatalCryptoException
	{
		if (encryptorVersion == RSASignedFileEncryptor4.SOFTWARE_VERSION)
			return new RSASignedFileEncryptor4(secureRandom);
		else if (encryptorVersion == RSASignedFileEncryptor3.SOFTWARE_VERSION)
			return new RSASignedFileEncryptor3(secureRandom);
		else if (encryptorVersion == RSASignedFileEncryptor2.SOFTWARE_VERSION)
			return new RSASignedFileEncryptor2(secureRandom);
		else if (encryptorVersion == RSASignedFileEncryptor1.SOFTWARE_VERSION)
			return new RSASignedFileEncryptor1(secureRandom);
		else
			throw new FatalCryptoException("No such encryptor version [" + encryptorVersion + "]");
	}

	/**
	 * Retrieves the signed encryptor matching the software version stored in the first four bytes of the input.
	 * 
	 * @throws FatalCryptoException
	 * @throws IOException
	 */
	public RSASignedByteArrayEncryptorIF getSignedEncryptorForByteArrays(byte[] inputBytes) throws FatalCryptoException,
			IOException
	{
		DataInputStream dataInputStream = null;
		ByteArrayInputStream bis = null;

		int externalSoftwareVersion;

		try
		{
			bis = new ByteArrayInputStream(inputBytes);
			dataInputStream = new DataInputStream(bis);

			// DataInputStream.readInt reads four bytes as a big-endian int, so a payload starting
			// 00 00 00 04 yields 4. An input shorter than four bytes throws EOFException, which is
			// an IOException.
			externalSoftwareVersion = dataInputStream.readInt();

			if (debug)
				System.out.println("RSASignedEncryptorFactory: externalSoftwareVersion [" + externalSoftwareVersion + "]");

			// Only the version header is read here. The returned encryptor has no input yet, so
			// the caller must still pass it the full array through setInputBytes.
			return getSignedEncryptorForByteArrays(externalSoftwareVersion);
		}
		catch (IOException asdf)
		{
			// The IOException is rethrown unchanged, so the finally block still runs before it
			// reaches the caller.
			throw asdf;
		}
		finally
		{
			// The outer DataInputStream is closed first, then the underlying ByteArrayInputStream.
			// This runs on both success and failure.
			IOUtil.closeInputStreamBrusquely(dataInputStream);
			IOUtil.closeInputStreamBrusquely(bis);
		}
	}
}
