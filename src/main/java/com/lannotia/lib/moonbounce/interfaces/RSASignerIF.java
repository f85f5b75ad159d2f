package com.lannotia.lib.moonbounce.interfaces;

/**
 * Template for elements in charge of signing plaintexts.
 * 
 */
public interface RSASignerIF
{
	/**
	 * Marks that no signature was supplied. RSASignerFactory.NO_SIGNATURE_ID uses -2 instead.
	 */
	public static final int NO_SIGNATURE_PROVIDED = -1;

	public void setDebug(boolean debug);
	
	public int getSignatureLength();
	
	public int getSignatureVersion();
}
