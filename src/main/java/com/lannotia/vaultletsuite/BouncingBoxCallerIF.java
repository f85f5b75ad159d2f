/*
 * Callback that the bouncing-box panel invokes with its finished SHA-512 digest bytes.
 */
package com.lannotia.vaultletsuite;

public interface BouncingBoxCallerIF
{
	public void onDigestComplete (byte[] digest);
}
