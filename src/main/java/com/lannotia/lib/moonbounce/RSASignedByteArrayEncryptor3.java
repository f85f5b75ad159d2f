/*
 * Adapts a byte-array input and output onto the stream-based superclass: the caller sets the input
 * bytes, may call readMetaData, then calls encrypt or decrypt, and finally calls getOutputBytes.
 * readMetaData and doXxcryption each wrap inputBytes in a new ByteArrayInputStream, so each of
 * them reads from the first byte of the array. Each run writes into a fresh in-memory buffer held
 * in bos. reset passes the input array to ArrayWiper.zeroArray, empties the buffer, and then
 * resets the superclass.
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

public class RSASignedByteArrayEncryptor3 extends RSASignedGenericEncryptor3 implements RSASignedByteArrayEncryptorIF {

	/**
	 * Held by reference and not copied, so the array that reset later passes to
	 * ArrayWiper.zeroArray is the caller's own array.
	 */
	private byte[] inputBytes = null;
	/**
	 * Null until the first encrypt or decrypt, and each of those calls replaces it, so
	 * getOutputBytes can only be called after one of them and returns only the latest run's
	 * output.
	 */
	private ByteArrayOutputStream bos = null;
	
	
	public RSASignedByteArrayEncryptor3(SecureRandom secureRandom) throws FatalCryptoException {
		super(secureRandom);
	}
	
	
	@Override
	public void setInputBytes(byte[] bytes) {
		this.inputBytes = bytes;
	}
	
	
	/**
	 * toByteArray returns a copy, so an array returned here keeps its bytes after reset empties
	 * bos.
	 */
	@Override
	public byte[] getOutputBytes() {
		return this.bos.toByteArray();
	}
	
	
	@Override
	public void readMetaData() throws IOException {
		
		DataInputStream dataInputStream = null;
		ByteArrayInputStream bis = null;
		
		try {
			bis = new ByteArrayInputStream(this.inputBytes);
			dataInputStream = new DataInputStream(bis);
			// A new stream is set immediately before the superclass call, so the superclass sees
			// input positioned at byte 0 of inputBytes.
			super.setDataInputStream(dataInputStream);
			super.readMetaData();
			
		} catch(IOException asdf) {
			throw asdf;
			
		} finally {
			IOUtil.closeInputStreamBrusquely(dataInputStream);
			IOUtil.closeInputStreamBrusquely(bis);
		}
		
	}

	
	@Override
	public void encrypt() throws IOException, FatalCryptoException {
		this.doXxcryption(true);
	}

	
	@Override
	public void decrypt() throws IOException, FatalCryptoException {
		this.doXxcryption(false);
	}
	
	
	private void doXxcryption(boolean encrypt) throws IOException, FatalCryptoException {
		
		ByteArrayInputStream bis = null;
		DataInputStream dataInputStream = null;
		DataOutputStream dataOutputStream = null;
		
		try {
			bis = new ByteArrayInputStream(this.inputBytes);
			dataInputStream = new DataInputStream(bis);
			// A new buffer for each run keeps the output of an earlier encrypt or decrypt out of
			// this one.
			this.bos = new ByteArrayOutputStream();
			dataOutputStream = new DataOutputStream(this.bos);
			super.setDataInputStream(dataInputStream);
			super.setDataOutputStream(dataOutputStream);
			
			if(encrypt) super.encrypt();
			else super.decrypt();
			
			// Flushing pushes any bytes held by the DataOutputStream into bos before the method
			// returns and getOutputBytes reads them.
			dataOutputStream.flush();
			this.bos.flush();
			
		} catch(IOException asdf) {
			throw asdf;
			
		} finally {
			// Closing dataOutputStream also closes bos, which has no effect on a
			// ByteArrayOutputStream, so getOutputBytes still works afterwards.
			IOUtil.closeInputStreamBrusquely(dataInputStream);
			IOUtil.closeInputStreamBrusquely(bis);
			IOUtil.closeOutputStreamBrusquely(dataOutputStream);
		}
		
	}
	
	
	@Override
	public void reset() {
		
		// The array is zeroed before the field is cleared, because once the field is null this
		// object can no longer reach the array.
		if(this.inputBytes != null) ArrayWiper.zeroArray(this.inputBytes);
		this.inputBytes = null;
		if(this.bos != null) this.bos.reset();
		super.reset();
	}
	
	
}
