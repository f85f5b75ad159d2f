/*
 * Hybrid encryption with an RSA public key. encrypt() draws a fresh 32-byte AES key and a 16-byte
 * IV from the shared SecureRandom and encrypts the input from setInput with AES-CBC and PKCS#7
 * padding. It then wraps the key and the IV with the unpadded RSA engine and concatenates
 * encrypted IV, encrypted key and content. The key parameters come from the constructor,
 * setPublicKey or deserializePublicKey, and both the key and the input must be set before
 * encrypt(). The text from serializePublicKey also feeds the MD5 fingerprint, and reset() clears
 * both the input and the key, so they must be supplied again.
 */
package com.lannotia.lib.moonbounce;

import com.lannotia.lib.exceptions.MaximumInputExceededException;
import com.lannotia.lib.moonbounce.exceptions.FatalCryptoException;
import com.lannotia.lib.moonbounce.wipers.ArrayWiper;
import com.lannotia.lib.xml.XMLEsque;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.digests.MD5Digest;
import org.bouncycastle.crypto.engines.AESFastEngine;
import org.bouncycastle.crypto.engines.AESLightEngine;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.util.encoders.Hex;

/**
 * Bouncy Castle-based RSA public key, version 1.<br>
 * Encrypts the input with a random 256-bit AES key in CBC mode; the key and the IV are each encrypted
 * with the raw RSA engine and prepended to the cypher text (encrypted IV + encrypted key + content).
 */
public class RSAPublicKey1 extends RSAKey implements com.lannotia.lib.moonbounce.interfaces.RSAPublicKeyIF
{
	public static final int VERSION = 1;

	/**
	 * Null until a constructor, setPublicKey or deserializePublicKey supplies it; the RSA,
	 * serialization and fingerprint methods all dereference it.
	 */
	private RSAKeyParameters publicRSAKey; // the Public Key, the one used for encryption

	/**
	 * Held by reference, not copied, so reset() zeroes the caller's own array.
	 */
	private byte [] inputBytes; 			// the plain input to be encrypted

	/**
	 * Single source for both the AES key and the IV; in this class a null value makes
	 * generateRandomKey throw NullPointerException.
	 */
	private SecureRandom secureRandom;

	public RSAPublicKey1(SecureRandom secureRandom)
	{
		this.secureRandom = secureRandom;
	}

	public RSAPublicKey1(RSAKeyParameters bcPublicKey, SecureRandom secureRandom) throws FatalCryptoException
	{
		publicRSAKey = bcPublicKey;
		this.secureRandom = secureRandom;
	}

	public RSAKeyParameters getParameters()
	{
		return publicRSAKey;
	}

	public int getKeyVersion()
	{
		return VERSION;
	}

	/**
	 * Fixed value, not derived from the modulus in publicRSAKey; getEffectiveKeySize below is
	 * likewise a constant.
	 */
	public int getEncryptedRandomKeySize()
	{
		return 257;
	}

	public int getEffectiveKeySize()
	{
		return 2048;
	}

	public String getAlgorithmName()
	{
		return "RSA";
	}

	public String serializePublicKey() throws FatalCryptoException
	{
		// Builds <public-key><modulus>N</modulus><exponent>E</exponent></public-key> with both
		// numbers in decimal, e.g. exponent 65537 gives <exponent>65537</exponent>;
		// deserializePublicKey reads the same two tags back.
		StringBuffer buffer = new StringBuffer("<public-key>");

		buffer.append("<modulus>");
		buffer.append(publicRSAKey.getModulus().toString());
		buffer.append("</modulus>");

		buffer.append("<exponent>");
		buffer.append(publicRSAKey.getExponent().toString());
		buffer.append("</exponent>");

		buffer.append("</public-key>");

		return buffer.toString();
	}

	public void deserializePublicKey(String serializedPublicKey) throws FatalCryptoException
	{
		try {
			// Any failure here, such as a missing tag or a non-decimal value, is caught below and
			// rethrown as FatalCryptoException carrying only the message.
			BigInteger modulus = new BigInteger(XMLEsque.getTagValue("modulus", serializedPublicKey));
			BigInteger exponent = new BigInteger(XMLEsque.getTagValue("exponent", serializedPublicKey));

			// false marks these parameters as a public key for the Bouncy Castle engines.
			publicRSAKey = new RSAKeyParameters(false, modulus, exponent);
		}
		catch (Exception e)
		{
			throw new FatalCryptoException("Public key corrupted: "+ e.getMessage());
		}
	}

	public void setPublicKey(RSAKeyParameters pk)
	{
		publicRSAKey = pk;
	}

	public void setInput(byte [] input) throws MaximumInputExceededException
	{
		// Limit is 1000*1024 = 1,024,000 bytes: exactly that size is accepted, one byte more
		// throws; a null input throws NullPointerException here.
		if (input.length > 1000*1024) // 1000 KB max
			throw new MaximumInputExceededException("input size ["+ input.length +"] exceeds maximum size ["+ (1000 * 1024) +"]");
		else inputBytes = input;
	}

	// 256-bit AES key
	public byte[] generateRandomKey()
	{
		// 256/8 = 32 bytes, the AES-256 key length.
		byte[] randomBytes = new byte[256/8];
		secureRandom.nextBytes(randomBytes);

		return randomBytes;
	}

	private byte[] generateIv()
	{
		AESLightEngine aesEngine = new AESLightEngine(); // used only to retrieve its block size

		// AES has a 16-byte block, so the IV is 16 random bytes, the length CBC mode needs.
		byte[] randomBytes = new byte[aesEngine.getBlockSize()];
		secureRandom.nextBytes(randomBytes);

		return randomBytes;
	}

	private byte[] doEncryption(byte[] key, byte[] iv, byte[] unencryptedBytes) throws FatalCryptoException
	{
		long start=0;

		if (debug)
		{
			System.out.println("");
			System.out.println("doEncryption() called...");

			start = System.currentTimeMillis();
		}

		byte [] cypherText;

		try {
			ParametersWithIV params = new ParametersWithIV(new KeyParameter(key), iv);

			PaddedBufferedBlockCipher pbbc = new PaddedBufferedBlockCipher(new CBCBlockCipher(new AESFastEngine ()));

			pbbc.init(true, params); // encryption only

			// Upper bound including padding: a 20-byte input needs 32 bytes, and a 16-byte input
			// also 32, since a full padding block is added when the length is already a multiple
			// of 16.
			int size = pbbc.getOutputSize(unencryptedBytes.length);

			cypherText = new byte[size];

			int olen = pbbc.processBytes(unencryptedBytes, 0, unencryptedBytes.length, cypherText, 0);

			olen += pbbc.doFinal(cypherText, olen);

			// doFinal reports what was actually written; a shorter result is copied into an
			// exact-size array so no trailing zero bytes reach the output.
			if (olen < size)
			{
				if (debug)
				{
					System.out.println("olen < size: ["+ olen +"] < ["+ size +"]");
				}

				byte [] tmp = new byte[olen];
				System.arraycopy(cypherText, 0, tmp, 0, olen);

				cypherText = tmp;
			}
		}
		catch (InvalidCipherTextException icte)
		{
			throw new FatalCryptoException(icte.getMessage());
		}

		if (debug)
		{
			long stop = System.currentTimeMillis();

			System.out.println("");
			System.out.println("doEncryption() called... FINISHED ["+ (stop-start) +"] ms");
		}

		return cypherText;
	}

	public byte[] decryptRandomKey(byte [] inputBytes) throws FatalCryptoException
	{
		int expectedOutputLength = 256/8;

		try {
			AsymmetricBlockCipher engine = new RSAEngine();

			// Applies the raw RSA operation with the public exponent to the given block.
			engine.init(false, publicRSAKey);

			byte[] decryptedBytes =  engine.processBlock(inputBytes, 0, inputBytes.length);

			if (decryptedBytes.length == expectedOutputLength)
				return decryptedBytes;
			else
			{
				// the raw RSA output drops leading zero bytes, so left-pad to the key length
				byte [] paddedDecryptedBytes = new byte[expectedOutputLength];
				// Copies right-aligned: a 31-byte result lands at offset 1 with byte 0 left zero;
				// a result longer than 32 bytes gives a negative offset and arraycopy throws
				// IndexOutOfBoundsException.
				System.arraycopy(decryptedBytes, 0, paddedDecryptedBytes, paddedDecryptedBytes.length - decryptedBytes.length, decryptedBytes.length);

				return paddedDecryptedBytes;
			}
		}
		catch (InvalidCipherTextException asdf)
		{
			throw new FatalCryptoException(asdf.getMessage());
		}
		catch (DataLengthException asdf)
		{
			throw new FatalCryptoException("input byte array too long to decrypt: "+ asdf.getMessage());
		}
	}

	public byte[] encryptRandomKey(byte [] inputBytes) throws FatalCryptoException
	{
		try {
			AsymmetricBlockCipher engine = new RSAEngine();

			engine.init(true, publicRSAKey);

			// No padding is added, so the bytes are exponentiated as they are; input too large for
			// the modulus raises DataLengthException, rethrown below.
			byte[] encryptedBytes = engine.processBlock(inputBytes, 0, inputBytes.length);

			return encryptedBytes;
		}
		catch (InvalidCipherTextException asdf)
		{
			throw new FatalCryptoException(asdf.getMessage());
		}
		catch (DataLengthException asdf)
		{
			throw new FatalCryptoException("input byte array too long to encrypt: "+ asdf.getMessage());
		}
	}

	// output layout: encrypted IV + encrypted key + encrypted content
	public byte [] encrypt() throws FatalCryptoException, MaximumInputExceededException
	{
		// Zero-length starting values keep every variable assigned for the finally block even when
		// an early step throws.
		byte[] ivKeyAndCypherText = new byte[0];

		byte[] encryptedContent = new byte[0], key = new byte[0], encryptedKey = new byte[0], iv = new byte[0], encryptedIv = new byte[0];

		try {
			key = generateRandomKey();
			iv = generateIv();

			// A null inputBytes (setInput never called, or called before reset) throws
			// NullPointerException here; it is not caught, but the finally block still wipes the
			// key and IV.
			encryptedContent = doEncryption(key, iv, inputBytes);
			encryptedKey = encryptRandomKey(key);
			encryptedIv = encryptRandomKey(iv);

			ivKeyAndCypherText = new byte[encryptedIv.length + encryptedKey.length + encryptedContent.length];

			// arraycopy copies the bytes, so wiping the three parts in finally leaves the returned
			// array intact.
			System.arraycopy(encryptedIv, 0, ivKeyAndCypherText, 0, encryptedIv.length);
			System.arraycopy(encryptedKey, 0, ivKeyAndCypherText, encryptedIv.length, encryptedKey.length);
			System.arraycopy(encryptedContent, 0, ivKeyAndCypherText, encryptedIv.length + encryptedKey.length, encryptedContent.length);

			return ivKeyAndCypherText;
		}
		finally {
			ArrayWiper.zeroArray(key); // to avoid leaving key content in memory
			ArrayWiper.zeroArray(encryptedKey);
			ArrayWiper.zeroArray(iv);

			ArrayWiper.zeroArray(encryptedIv);
			ArrayWiper.zeroArray(encryptedContent);
		}
	}

	public byte[] getMD5Digest() throws FatalCryptoException
	{
		// getBytes() uses the platform default charset; the text is ASCII tags and decimal digits,
		// so any ASCII-compatible charset gives the same bytes.
		byte[] serializedPublicKey = serializePublicKey().getBytes();

		Digest md5 = new MD5Digest();
		md5.update(serializedPublicKey, 0, serializedPublicKey.length);

		// MD5 gives 16 bytes, which Hex.encode turns into 32 ASCII hex characters.
		byte[] digestBytes = new byte[md5.getDigestSize()];
		md5.doFinal(digestBytes, 0);

		return digestBytes;
	}

	public byte[] getHexEncodedMD5Digest() throws FatalCryptoException
	{
		return Hex.encode(getMD5Digest());
	}

	public String	getFingerprint() throws FatalCryptoException
	{
		// Hands those 32 hex characters to the inherited breakIntoClusters with a cluster size of
		// 2.
		return breakIntoClusters(getHexEncodedMD5Digest(), 2);
	}

	public void reset()
	{
		if (inputBytes != null)
		{
			ArrayWiper.zeroArray(inputBytes);
			inputBytes = null;
		}

		publicRSAKey = null;

		// gc is only a request to the JVM; the key object is dereferenced here, not wiped.
		System.gc();
	}
}
