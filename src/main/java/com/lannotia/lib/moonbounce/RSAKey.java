package com.lannotia.lib.moonbounce;

import com.lannotia.lib.moonbounce.interfaces.RSAKeyIF;

/**
 * Base of the RSA public and private keys: the id, user id and domain stored alongside the key
 * parameters, the debug flag and the fingerprint formatting.
 */
public abstract class RSAKey implements RSAKeyIF
{
	protected boolean debug = false;

	private long id = -1;
	private long userId = -1;
	private String domain = "";

	public void setDebug(boolean debug)
	{
		this.debug = debug;
	}

	public void setId(long keyId)
	{
		id = keyId;
	}

	public long getId()
	{
		return id;
	}

	public void setUserId(long userId)
	{
		this.userId = userId;
	}

	public long getUserId()
	{
		return userId;
	}

	public void setDomain(String value)
	{
		domain = value;
	}

	public String getDomain()
	{
		return domain;
	}

	// the same 1000 KB limit that setInput() applies
	public int getMaximumInputLength()
	{
		return 1000*1024;
	}

	/**
	 * Splits the hex characters into clusters of the given size, separated by colons.
	 */
	protected String breakIntoClusters(byte[] hex, int clusterSize)
	{
		StringBuffer buffer = new StringBuffer();

		for (int i = 0; i < hex.length; i++)
		{
			if (i > 0 && i % clusterSize == 0)
				buffer.append(':');

			buffer.append((char) hex[i]);
		}

		return buffer.toString();
	}
}
