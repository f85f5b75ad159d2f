/*
 * Builds RSA key objects for stored key-pair records. It gets an empty key of the record's version
 * from the inherited factory methods. Each key then receives this factory's debug flag and domain,
 * plus the record's id and user id, and finally the key material. Domain and debug are read when a
 * key is created. Keys made before setDomain or setDebug2 is called get a null domain and debug
 * off.
 */
package com.lannotia.usermgr;

import com.lannotia.lib.moonbounce.exceptions.FatalCryptoException;
import com.lannotia.lib.moonbounce.factories.RSAKeyFactory;
import com.lannotia.lib.moonbounce.interfaces.RSAPrivateKeyIF;
import com.lannotia.lib.moonbounce.interfaces.RSAPublicKeyIF;
import com.lannotia.usermgr.ejb.interfaces.KeyPairData;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;

import org.bouncycastle.util.encoders.Base64;

public class UserMgrKeyFactory extends RSAKeyFactory
{
	/**
	 * The same random source is handed to every empty key this factory requests.
	 */
	private SecureRandom random;
	private String domain;
	private boolean debug;

	public UserMgrKeyFactory(SecureRandom random)
	{
	    super();
	    this.random = random;
	}

	public final void setDebug2(boolean debug)
	{
	    this.debug=debug;
	}

	public final void setDomain(String domain)
	{
	    this.domain=domain;
	}

	public final RSAPublicKeyIF createPublicKey(KeyPairData keyPairData)
	    throws FatalCryptoException
	{
	    // The record's key version picks which kind of empty key the parent factory returns.
	    RSAPublicKeyIF publicKeyIF = super.getEmptyPublicKey(random, keyPairData.getKeyVersion() );

	    publicKeyIF.setDebug(this.debug);
	    publicKeyIF.setDomain(this.domain);
	    publicKeyIF.setId(keyPairData.getId());
	    publicKeyIF.setUserId(keyPairData.getUserId());
	    // The public key material comes from the record's stored form, after the ids are set.
	    publicKeyIF.deserializePublicKey(keyPairData.getPublicKey());
	    return publicKeyIF;
	}

	public final RSAPrivateKeyIF createPrivateKey(KeyPairData keyPairData, RSAPrivateKeyIF privateKeyIF)
	    throws FatalCryptoException
	{
	    RSAPrivateKeyIF newPrivateKeyIF = super.getEmptyPrivateKey(random,
								       keyPairData.getKeyVersion() );

	    newPrivateKeyIF.setDebug(this.debug);
	    newPrivateKeyIF.setDomain(this.domain);
	    newPrivateKeyIF.setId(keyPairData.getId());
	    newPrivateKeyIF.setUserId(keyPairData.getUserId());
	    // Only the record's ids and version come from keyPairData. The key parameters are taken
	    // from the passed-in key object.
	    newPrivateKeyIF.setPrivateKey(privateKeyIF.getParameters());
	    return newPrivateKeyIF;
	}

	public final RSAPrivateKeyIF createEncryptedPrivateKey(KeyPairData keyPairData)
	    throws FatalCryptoException
	{
	    RSAPrivateKeyIF newPrivateKeyIF = super.getEmptyPrivateKey(random,
								       keyPairData.getKeyVersion() );

	    newPrivateKeyIF.setDebug(this.debug);
	    newPrivateKeyIF.setDomain(this.domain);
	    newPrivateKeyIF.setId(keyPairData.getId());
	    newPrivateKeyIF.setUserId(keyPairData.getUserId());

	    // A null or zero-length stored private key leaves the new key with ids but no encrypted
	    // key bytes.
	    if (keyPairData.getPrivateKey() != null && keyPairData.getPrivateKey().length() != 0)
	    {
		byte[] privateKeyBytes;
		try
		{
		    // The stored private key is Base64 text. It is turned into UTF-8 bytes and decoded,
		    // and the decoded bytes become the encrypted key.
		    privateKeyBytes = keyPairData.getPrivateKey().getBytes("UTF8");
		}
		catch (UnsupportedEncodingException ex)
		{
		    // The charset failure is rethrown as the factory's own checked exception, so callers
		    // handle a single exception type.
		    throw new FatalCryptoException("Unable to get your private key: " + ex.getMessage());
		}
		newPrivateKeyIF.setEncryptedPrivateKey(Base64.decode(privateKeyBytes));
	    }

	    return newPrivateKeyIF;
	}

	public final RSAPrivateKeyIF createPrivateKeyFromBytes(byte[] privateKeyParameters,
							       long id,
							       long userId,
							       int version)
	    throws FatalCryptoException
	{
	    RSAPrivateKeyIF newPrivateKeyIF = super.getEmptyPrivateKey(random, version);

	    newPrivateKeyIF.setDebug(this.debug);
	    newPrivateKeyIF.setDomain(this.domain);
	    newPrivateKeyIF.setId(id);
	    newPrivateKeyIF.setUserId(userId);
	    // The caller's bytes are used exactly as given, with no Base64 decoding as in
	    // createEncryptedPrivateKey.
	    newPrivateKeyIF.setEncryptedPrivateKey(privateKeyParameters);
	    return newPrivateKeyIF;
	}

	/**
	 * Gives a public key of the given version with only debug and domain set; no ids and no key
	 * material are added.
	 */
	public final RSAPublicKeyIF createDefaultPublicKey(int keyVersion)
	    throws FatalCryptoException
	{
	    RSAPublicKeyIF publicKeyIF = super.getEmptyPublicKey(random,
								 keyVersion );

	    publicKeyIF.setDebug(this.debug);
	    publicKeyIF.setDomain(this.domain);
	    return publicKeyIF;
	}
}
