package com.lannotia.lib.moonbounce.interfaces;

/**
 * Common to public and private keys. The id, user id and domain are stored alongside the key
 * parameters.
 */
public interface RSAKeyIF
{
	/**
	 * Sets the id of this key.
	 */
	public void setId(long keyId);
	
	/**
	 * Retrieves the id of this key.
	 */
	public long getId();
	
	/**
	 * To which user does this key belong.
	 */
	public void setUserId(long userId);
	
	/**
	 * To which user does this key belong.
	 */
	public long getUserId();

	/**
	 * The domain to which this key belongs.
	 */
	public void setDomain(String value);
	
	/**
	 * The domain to which this key belongs.
	 */
	public String getDomain();
	
	/**
	 * The key version.
	 */
	public int getKeyVersion();

	/**
	 * Length limit applied to input before encryption or decryption.
	 */
	public int getMaximumInputLength();

	public void reset();

	public int getEffectiveKeySize();

	public String getAlgorithmName();

	public void setDebug(boolean debug);
}
