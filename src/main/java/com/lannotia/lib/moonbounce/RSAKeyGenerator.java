/*
 * Generates one RSA key pair per generatePKPair() call with Bouncy Castle's RSAKeyPairGenerator
 * and holds both halves until reset(). RSAKeyFactory reads them through the getters.
 */
package com.lannotia.lib.moonbounce;

import com.lannotia.lib.moonbounce.exceptions.FatalCryptoException;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.generators.RSAKeyPairGenerator;
import org.bouncycastle.crypto.params.RSAKeyGenerationParameters;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;

/**
 * Generates an RSA key pair with the Bouncy Castle generator. The modulus is 2056 bits long so
 * that one RSA block is the 257 bytes that the keys and the signed encryptors expect.
 */
public class RSAKeyGenerator
{
	public static final int STRENGTH = 2056;
	public static final BigInteger PUBLIC_EXPONENT = BigInteger.valueOf(65537);
	/**
	 * Bouncy Castle's prime-test certainty: each generated prime is composite with a probability
	 * of at most 2^-80.
	 */
	public static final int CERTAINTY = 80;

	private boolean debug = false;

	private SecureRandom secureRandom;

	private RSAKeyParameters publicKey;
	private RSAPrivateCrtKeyParameters privateKey;

	public RSAKeyGenerator(SecureRandom secureRandom)
	{
		this.secureRandom = secureRandom;
	}

	public void setDebug(boolean debug)
	{
		this.debug = debug;
	}

	public void generatePKPair() throws FatalCryptoException
	{
		long start = System.currentTimeMillis();

		try {
			RSAKeyPairGenerator generator = new RSAKeyPairGenerator();
			// The exponent 65537 and the SecureRandom given to the constructor are used for every
			// pair.
			generator.init(new RSAKeyGenerationParameters(PUBLIC_EXPONENT, secureRandom, STRENGTH, CERTAINTY));

			AsymmetricCipherKeyPair pair = generator.generateKeyPair();

			publicKey = (RSAKeyParameters) pair.getPublic();
			privateKey = (RSAPrivateCrtKeyParameters) pair.getPrivate();
		}
		catch (RuntimeException e)
		{
			throw new FatalCryptoException("RSA key pair generation failed: "+ e.getMessage());
		}

		if (debug)
			System.out.println("generatePKPair() FINISHED ["+ (System.currentTimeMillis()-start) +"] ms");
	}

	/**
	 * Both getters return null before the first successful generatePKPair() and after reset().
	 */
	public RSAKeyParameters getPublicKey()
	{
		return publicKey;
	}

	public RSAPrivateCrtKeyParameters getPrivateKey()
	{
		return privateKey;
	}

	public void reset()
	{
		publicKey = null;
		privateKey = null;
	}
}
