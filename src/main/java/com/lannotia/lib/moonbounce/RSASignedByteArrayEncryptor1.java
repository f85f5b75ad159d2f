/*
 * Adapts the stream-based RSASignedGenericEncryptor1 to byte arrays. Each operation wraps
 * inputBytes in a new DataInputStream and hands it to the superclass. encrypt and decrypt also
 * collect the superclass's output in a fresh ByteArrayOutputStream, which getOutputBytes returns.
 * setInputBytes must come first, and getOutputBytes works only after encrypt or decrypt has
 * created bos. Because every call opens its own stream at offset 0, readMetaData does not move the
 * position seen by a later encrypt or decrypt.
 */
package com.lannotia.lib.moonbounce;

import com.lannotia.lib.moonbounce.exceptions.FatalCryptoException;
import com.lannotia.lib.moonbounce.interfaces.RSASignedByteArrayEncryptorIF;
import com.lannotia.lib.moonbounce.io.IOUtil;
import com.lannotia.lib.moonbounce.wipers.ArrayWiper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.SecureRandom;

/**
 * Implementation that relies on byte arrays for encrypting/decrypting operations
 */
public class RSASignedByteArrayEncryptor1 extends RSASignedGenericEncryptor1 implements RSASignedByteArrayEncryptorIF
{
	/**
	 * Held by reference; reset() zeroes the caller's array.
	 */
	private byte [] inputBytes = null;

	/**
	 * Replaced on every encrypt/decrypt, discarding earlier output; null before the first one, so
	 * getOutputBytes throws NullPointerException until then.
	 */
	private ByteArrayOutputStream bos = null;

	public RSASignedByteArrayEncryptor1(SecureRandom secureRandom) throws FatalCryptoException
	{
		super(secureRandom);
	}

    public void setInputBytes(byte [] inputBytes)
	{
		this.inputBytes = inputBytes;
	}

	public byte [] getOutputBytes()
	{
		return bos.toByteArray();
	}

	public void readMetaData() throws IOException
	{
		DataInputStream dataInputStream = null;
		ByteArrayInputStream bis = null;

		try {
			bis = new ByteArrayInputStream(inputBytes);
			dataInputStream = new DataInputStream(bis);

			super.setDataInputStream(dataInputStream);
			super.readMetaData();
		}
		catch (IOException asdf)
		{
			throw asdf;
		}
		finally {
			IOUtil.closeInputStreamBrusquely(dataInputStream);
			IOUtil.closeInputStreamBrusquely(bis);
		}
	}

	public void encrypt() throws IOException, FatalCryptoException
	{
		doXxcryption(true);
	}

	public void decrypt() throws IOException, FatalCryptoException
	{
		doXxcryption(false);
	}

	private void doXxcryption(boolean encrypt) throws IOException, FatalCryptoException
	{
		ByteArrayInputStream bis = null;
		DataInputStream dataInputStream = null;
		DataOutputStream dataOutputStream = null;

		try {
			bis = new ByteArrayInputStream(inputBytes);
			dataInputStream = new DataInputStream(bis);

			bos = new ByteArrayOutputStream();
			dataOutputStream = new DataOutputStream(bos);

			super.setDataInputStream(dataInputStream);
			super.setDataOutputStream(dataOutputStream);

			if (encrypt)
				super.encrypt();
			else super.decrypt();

			// Pushes any pending bytes through to bos before getOutputBytes reads it.
			dataOutputStream.flush();
		    bos.flush();
		}
		catch (IOException asdf)
		{
			throw asdf;
		}
		finally {
			IOUtil.closeInputStreamBrusquely(dataInputStream);
			IOUtil.closeInputStreamBrusquely(bis);
			IOUtil.closeOutputStreamBrusquely(dataOutputStream);
		}
	}

	public void reset()
	{
		if (inputBytes != null)
			ArrayWiper.zeroArray(inputBytes);

		inputBytes = null;

		if (bos != null)
			bos.reset();

		super.reset();
	}
}
