package com.lannotia.lib.moonbounce.interfaces;

import com.lannotia.lib.moonbounce.exceptions.FatalCryptoException;

import java.io.IOException;
import java.security.SecureRandom;

/**
 * Interface which will be implemented by the different classes implementing the different encryption versions.
 */
public interface RSASignedGenericEncryptorIF
{
	/**
	 * Marks that no signature version was given. It is distinct from the -2 used by
	 * RSASignerFactory.NO_SIGNATURE_ID.
	 */
	public static final int NO_SIGNATURE_VERSION_PROVIDED = -1;

	public void setDebug(boolean value);
	
	public boolean supportsExtendedMetadata();
	
	public boolean isSigned();

	public void setPublicKey(RSAPublicKeyIF key);
	
	public void setPrivateKey(RSAPrivateKeyIF key);
	
	public void setSecureRandom(SecureRandom secureRandom);

	public void setSignature(byte[] signature);

	public void setSignatureVersionId(int id);
	
	public byte[] getSignature();
	
	public void encrypt() throws IOException, FatalCryptoException;
	
	/**
	 * Expects an encryptor whose version matches the data, for example one chosen from the leading
	 * software version by RSASignedEncryptorFactory.
	 */
	public void decrypt() throws IOException, FatalCryptoException;
	
	/**
	 * Reads the metadata portion of the data that will be decrypted.
	 * @throws IOException 
	 */
	public void readMetaData() throws IOException;
	
	public void reset();

	// Various intrinsic metadata elements

	public int getSoftwareVersion();
	
	/**
	 * These getters may throw IllegalStateException. readMetaData is the call that reads the
	 * metadata they report.
	 */
	public int getDataVersion() throws IllegalStateException;

	public int getPublicKeyVersionId() throws IllegalStateException;

	public long getPublicKeyId() throws IllegalStateException;

	public String getPublicKeyDomain() throws IllegalStateException;

	public int getSignatureVersionId() throws IllegalStateException;

	public long getSigningKeyId() throws IllegalStateException;

	public String getSigningKeyDomain() throws IllegalStateException;
}
