package com.lannotia.lib.moonbounce.interfaces;

import java.io.File;

/**
 * Template for encryptors that encrypt/decrypt directly between files.
 */
public interface RSASignedFileEncryptorIF extends RSASignedGenericEncryptorIF
{
	/**
	 * Both files are expected to be set before encrypt or decrypt is called.
	 */
	public void setInputFile(File inputFile);
	
	public void setOutputFile(File outputFile);
}
