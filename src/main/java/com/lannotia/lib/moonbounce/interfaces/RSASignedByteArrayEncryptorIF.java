/*
 * A signed encryptor whose input and output are held in byte arrays.
 */
package com.lannotia.lib.moonbounce.interfaces;

public interface RSASignedByteArrayEncryptorIF extends RSASignedGenericEncryptorIF
{
	public void setInputBytes(byte[] inputBytes);
	
	public byte[] getOutputBytes();
}
