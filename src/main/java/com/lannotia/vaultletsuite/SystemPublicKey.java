package com.lannotia.vaultletsuite;

import com.lannotia.lib.moonbounce.exceptions.FatalCryptoException;
import com.lannotia.lib.moonbounce.factories.RSASignerFactory;
import com.lannotia.lib.moonbounce.interfaces.RSAPublicKeyIF;
import com.lannotia.lib.moonbounce.interfaces.RSASignatureVerifierIF;
import com.lannotia.lib.moonbounce.interfaces.RSASignerForByteArraysIF;
import com.lannotia.lib.moonbounce.wipers.StringWiper;
import com.lannotia.usermgr.UserMgrKeyFactory;

import java.security.SecureRandom;

public class SystemPublicKey implements RSASignatureVerifierIF
{
	private static SystemPublicKey instance = null;
	private static SecureRandom random = null;
	private static boolean verbose;
	private static String accountName;
	private static RSASignerForByteArraysIF signer = null;

	private RSAPublicKeyIF publicKey = null;

	/**
	 * Only the first call's arguments take effect. Later calls return the same instance and ignore
	 * theirs.
	 */
	public static SystemPublicKey getInstance (SecureRandom newRandom, String newAccountName, boolean newVerbose) throws FatalCryptoException
	{
		if (instance == null)
		{
			random = newRandom;
			accountName = newAccountName;
			verbose = newVerbose;
			// Create the instance only once, using the values passed on the first call
			instance = new SystemPublicKey ();
		}

		return instance;
	}

	public final RSAPublicKeyIF getPublicKey ()
	{
		return publicKey;
	}

	private SystemPublicKey () throws FatalCryptoException
	{
		// Get the signer ready

		String publicKeyString;

		// The setting vaultletsuite.system.public.key points the client at another server's key (the
		// stand-in server's); the production server's key below stays the default.
		publicKeyString = System.getProperty ("vaultletsuite.system.public.key",
			"<public-key>"
			+ "<modulus>2913463532519323022326468437767515712904172045714304324019516907575391748878397989658369320883648441504897213126986026464021689160922718868168920636273851286090410549923951747039396073208540404226522847778790230920333314777807964401188044466836738030042485507459001313329839593781321047677947932631272394443937973071876236638111503942810291399685586931730258970767613071583465527045447857263347624027185250353158896746901355767340437571724953394434254240871031874768002616093839693067322400322816562240514144395158137508330062141340207877315341051075535814388623426309757011743265911943161596160867492748793761046307587</modulus>"
			+ "<exponent>65537</exponent>"
			+ "</public-key>");

		try
		{
			RSASignerFactory signerFactory;

			signerFactory = new RSASignerFactory (random);
			// The signer is static, so it is shared by the single instance.
			signer = signerFactory.getSignerForByteArrays (2);

			// Parse the public key string and get back a public key object.
			UserMgrKeyFactory umk = new UserMgrKeyFactory (random);
			umk.setDebug2 (verbose);
			umk.setDomain (accountName);

			publicKey = umk.createDefaultPublicKey (2);
			publicKey.deserializePublicKey (publicKeyString);
		}
		catch (Exception e)
		{
			// Any failure, including a parse error, becomes a FatalCryptoException that keeps only
			// the message. The instance then stays null, so the next getInstance call tries again.
			throw new FatalCryptoException (e.getMessage ());
		}
		finally
		{
			// Wipe the publicKeyString now that we are no longer using it.
			try
			{
				// A failed wipe is reported only when verbose is set and never stops construction.
				StringWiper.zeroThisString (publicKeyString);
			}
			catch (Exception e)
			{
				if (verbose)
				{
					System.out.println ("Unable to wipe pubicKeyString: " + e.getMessage ());
				}
			}
		}
	}

	public boolean isSignatureValid (byte[] data, byte[] signature) throws FatalCryptoException
	{
		return signer.isSignatureValid (publicKey, data, signature);
	}
}
