/*
 * Pairs a private key with its public key as RSAKeyGeneratorQueue builds and hands them out; both
 * keys are fixed at construction and are only read afterwards.
 */
package com.lannotia.lib.moonbounce;

import com.lannotia.lib.moonbounce.interfaces.RSAPrivateKeyIF;
import com.lannotia.lib.moonbounce.interfaces.RSAPublicKeyIF;

/**
 * A generated private key and its public key.
 */
public class RSAKeyPair
{
	private RSAPrivateKeyIF privateKey;
	private RSAPublicKeyIF publicKey;

	public RSAKeyPair(RSAPrivateKeyIF privateKey, RSAPublicKeyIF publicKey)
	{
		this.privateKey = privateKey;
		this.publicKey = publicKey;
	}

	public RSAPrivateKeyIF getPrivateKey()
	{
		return privateKey;
	}

	public RSAPublicKeyIF getPublicKey()
	{
		return publicKey;
	}
}
