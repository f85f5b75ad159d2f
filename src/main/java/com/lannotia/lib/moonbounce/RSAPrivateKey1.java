/*
 * Holds an RSA private key, either in plain CRT form or as a passphrase-encrypted blob, and uses
 * it to recover hybrid-encrypted data. encryptPrivateKey turns the plain key into a DER
 * PrivateKeyInfo and encrypts it with the passphrase; decryptPrivateKey reverses this and restores
 * the CRT parameters. decrypt() takes the buffer given to setInput and splits it into an
 * RSA-encrypted IV, an RSA-encrypted AES key and AES-CBC content. It recovers the IV and key with
 * raw RSA, then decrypts the content. The passphrase, encrypted blob, input and plain key live in
 * fields shared by these calls, so setPassphrase must come before either key operation, and
 * setInput plus a plain key must come before decrypt(); reset wipes and clears them all.
 */
package com.lannotia.lib.moonbounce;

import com.lannotia.lib.exceptions.MaximumInputExceededException;
import com.lannotia.lib.moonbounce.exceptions.CryptoException;
import com.lannotia.lib.moonbounce.exceptions.FatalCryptoException;
import com.lannotia.lib.moonbounce.exceptions.InvalidPassphraseException;
import com.lannotia.lib.moonbounce.interfaces.RSAPrivateKeyIF;
import com.lannotia.lib.moonbounce.pbe.PBEWithSHA256AndAESDecryptor;
import com.lannotia.lib.moonbounce.pbe.PBEWithSHA256AndAESEncryptor;
import com.lannotia.lib.moonbounce.wipers.ArrayWiper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERInputStream;
import org.bouncycastle.asn1.DEROutputStream;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.pkcs.RSAPrivateKeyStructure;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.digests.MD5Digest;
import org.bouncycastle.crypto.engines.AESFastEngine;
import org.bouncycastle.crypto.engines.AESLightEngine;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

/**
 * Because it implements CipherParameters, an instance can itself be passed wherever Bouncy Castle
 * expects cipher parameters.
 */
public class RSAPrivateKey1 extends RSAKey implements RSAPrivateKeyIF,CipherParameters 
{
	/**
	 * Plain CRT key used by every RSA operation here; null until it is given to a constructor,
	 * setPrivateKey or decryptPrivateKey, and set back to null by reset.
	 */
	private RSAPrivateCrtKeyParameters privateRSAKey;
		
	/**
	 * Set true only by setPrivateKey and by a decryptPrivateKey that succeeds; encryptPrivateKey
	 * and reset set it false. The constructor that takes a key leaves it false.
	 */
	private boolean isPrivateKeyDecrypted = false;
	
	public static final int VERSION = 1;
	
	/**
	 * Hybrid ciphertext read by decrypt(); setInput stores the caller's array by reference, so
	 * reset zeroes that same array.
	 */
	private byte[] inputBytes;
	/**
	 * PBE ciphertext of the DER-encoded key, written by encryptPrivateKey or
	 * setEncryptedPrivateKey; it is also the only input to the MD5 fingerprint.
	 */
	private byte[] encryptedPrivateKey;
	/**
	 * Stored by reference, so resetPassphrase and reset zero the caller's own array.
	 */
	private byte[] passphrase;
	
	/**
	 * Used only by generateRandomKey; the no-argument constructor leaves it null.
	 */
	private SecureRandom secureRandom = null;

	private RSAPrivateKey1()
	{
		// nothing
	}
	
	public RSAPrivateKey1(SecureRandom secureRandom)
	{
		this.secureRandom = secureRandom;
	}
	
	public RSAPrivateKey1(RSAPrivateCrtKeyParameters pk,
						  SecureRandom secureRandom) 
	{
		this.privateRSAKey = pk;
		this.secureRandom = secureRandom;
	}
			
	@Override
	public int getKeyVersion() 
	{
		return VERSION;
	}
	
	/**
	 * Matches the fixed 257-byte width that decrypt() uses for both the encrypted IV and the
	 * encrypted key.
	 */
	public int getEncryptedRandomKeySize() 
	{
		return 257;
	}

	
	public RSAPrivateCrtKeyParameters getParameters()
	{
		return this.privateRSAKey;
	}

	/**
	 * A fixed constant, not read from the modulus of the held key.
	 */
	public int getEffectiveKeySize() 
	{
		return 2048;
	}

	public String getAlgorithmName() 
	{
		return "RSA";
	}

	/**
	 * Builds a PKCS#8 PrivateKeyInfo, an rsaEncryption algorithm identifier wrapping the PKCS#1
	 * RSAPrivateKey built from all eight CRT values, and DER-writes it to memory. privateRSAKey
	 * must be non-null.
	 */
	private byte[] serializePrivateKey()
					throws FatalCryptoException
	{
		ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        DEROutputStream dOut = new DEROutputStream(bOut);
        byte[] outputArray;
				
        AlgorithmIdentifier  aid = new AlgorithmIdentifier(
                PKCSObjectIdentifiers.rsaEncryption, null);
        
		RSAPrivateKeyStructure rks = new RSAPrivateKeyStructure(privateRSAKey.getModulus(),
                                                privateRSAKey.getPublicExponent(),
                                                privateRSAKey.getExponent(),
                                                privateRSAKey.getP(),
                                                privateRSAKey.getQ(),
                                                privateRSAKey.getDP(),
                                                privateRSAKey.getDQ(),
                                                privateRSAKey.getQInv());

        PrivateKeyInfo  info = new PrivateKeyInfo(aid, rks.getDERObject());
        
        try
        {
        	dOut.writeObject(info);
        	outputArray = bOut.toByteArray();
        }
        catch (IOException ex)
        {
        	// Only the DER write can raise IOException, and it is passed on as
        	// FatalCryptoException carrying the same message.
        	throw new FatalCryptoException(ex.getMessage());
        }
        finally
        {
        	try { if (dOut != null) dOut.close(); } catch (IOException ioe) {} 
        	try { if (bOut != null) bOut.close(); } catch (IOException ioe) {}   

        	dOut = null;    
        	bOut = null;  	
        	aid = null;
        	rks = null;
        	info = null;
        }
        
        return outputArray;
	}

	// this is kinda in reverse order from above in serializePrivateKey():
	private RSAPrivateCrtKeyParameters deserializePrivateKey(byte[] serializedPrivateKey)
							   throws FatalCryptoException
	{		
		ByteArrayInputStream bis = null;
		DERInputStream dis = null;
		ASN1Sequence asn = null;
		PrivateKeyInfo pki = null;
		ASN1Sequence seq = null;
		RSAPrivateKeyStructure st = null;
		
		try 
		{
			bis = new ByteArrayInputStream(serializedPrivateKey);
			dis = new DERInputStream(bis);
			// The outer DER object must be a SEQUENCE; any other type raises a ClassCastException,
			// which this method does not catch.
			asn = (ASN1Sequence) dis.readObject();
			pki = new PrivateKeyInfo(asn);		
			// The PrivateKeyInfo private-key field holds the PKCS#1 sequence that
			// serializePrivateKey put there.
			seq = (ASN1Sequence) pki.getPrivateKey();		
			st = new RSAPrivateKeyStructure(seq);
			
			// The structure names map onto the CRT parameters: privateExponent is the exponent,
			// prime1 and prime2 are P and Q, exponent1 and exponent2 are DP and DQ, and
			// coefficient is QInv.
			RSAPrivateCrtKeyParameters privateKey = new RSAPrivateCrtKeyParameters(st.getModulus(),
					st.getPublicExponent(),
					st.getPrivateExponent(),
					st.getPrime1(),
					st.getPrime2(),
					st.getExponent1(),
					st.getExponent2(),
					st.getCoefficient());									

			return privateKey;
		}
		catch (IOException ex) 
		{
			throw new FatalCryptoException(ex.getMessage());			
		}
		finally 
		{
			try { if (dis != null) dis.close(); } catch (IOException ioe) {} 
        	try { if (bis != null) bis.close(); } catch (IOException ioe) {}   

        	dis = null;    
        	bis = null;  
        	asn = null;
        	pki = null;
        	seq = null;
        	st = null;
		}
	}
	
	/**
	 * Zeroes the array in place before dropping the reference, so any other holder of the same
	 * array also sees zeros.
	 */
	public void resetPassphrase()
	{
		if (this.passphrase != null)
			ArrayWiper.zeroArray(this.passphrase);
		
		this.passphrase = null;
		System.gc();
	}
	
	/**
	 * Leaves encryptedPrivateKey unchanged, so the blob may no longer match the new key until
	 * encryptPrivateKey runs again.
	 */
	public void setPrivateKey(RSAPrivateCrtKeyParameters pk)
	{
		this.privateRSAKey = pk;
		isPrivateKeyDecrypted = true;
	}
	
	public byte[] getEncryptedPrivateKey()
	{
		return this.encryptedPrivateKey;
	}
		
	public void setEncryptedPrivateKey(byte[] pk)
	{
		this.encryptedPrivateKey = pk;
	}
		
	public void setPassphrase(byte[] pp)
	{
		this.passphrase = pp;
	}
		
	public boolean isPrivateKeyDecrypted()
	{
		return this.isPrivateKeyDecrypted;
	}
	
	/**
	 * Needs encryptedPrivateKey and passphrase set first. The decryptor is reset in the finally
	 * block whether decryption succeeds or fails, and a wrong passphrase comes out as
	 * InvalidPassphraseException.
	 */
	public void decryptPrivateKey() throws FatalCryptoException, InvalidPassphraseException
	{
		PBEWithSHA256AndAESDecryptor decryptor = null; 
		
		try
		{
			if (debug) System.out.println("decrypting privKeyBytes...");
			decryptor = new PBEWithSHA256AndAESDecryptor();
			decryptor.setDebug(debug);
			decryptor.setInput(encryptedPrivateKey);
			decryptor.setPassphrase(passphrase);
			byte[] decryptedPrivateKey = decryptor.doDecryption();
			if (debug) System.out.println("decrypting privKeyBytes... FINISHED!");
			
			if (debug) System.out.println("deserializing privKeyBytes...");
			this.privateRSAKey = this.deserializePrivateKey( decryptedPrivateKey );
			if (debug) System.out.println("deserializing privKeyBytes... FINISHED!");
			
			// Reached only after decryption and deserialization both succeed, so a failure leaves
			// the flag at its earlier value.
			this.isPrivateKeyDecrypted = true;
		}
		catch (MaximumInputExceededException ex)
		{
			throw new FatalCryptoException(ex.getMessage());
		}
		finally
		{
			if (decryptor != null)
				decryptor.reset();
		}
	}
	
	public void encryptPrivateKey() throws FatalCryptoException, InvalidPassphraseException
	{
		PBEWithSHA256AndAESEncryptor encryptor = new PBEWithSHA256AndAESEncryptor();

		encryptor.setDebug(debug);
		
		try
		{
			if (debug) System.out.println("encrypting privKeyBytes...");

			// Passphrase and serialized key are handed over before doEncryption; privateRSAKey
			// must be non-null or serialization fails.
			encryptor.setPassphrase(this.passphrase);
			encryptor.setInput( this.serializePrivateKey() );
			this.encryptedPrivateKey = encryptor.doEncryption();
			// The plain key is still kept in privateRSAKey; only the flag changes.
			this.isPrivateKeyDecrypted = false;
			
			if (debug) System.out.println("encrypting privKeyBytes... FINISHED!");
		} 
		catch (CryptoException ex)
		{
			throw new FatalCryptoException(ex.getMessage());
		}
		catch (MaximumInputExceededException ex)
		{
			throw new FatalCryptoException(ex.getMessage());
		}
		finally
		{
			if (encryptor != null)
				encryptor.reset();
		}
	}
	
	/**
	 * 32 bytes is the key length that decryptRandomKey pads to and that doDecryption uses as the
	 * AES key.
	 */
	public byte[] generateRandomKey()
	{
		byte[] randomBytes = new byte[ 32 ];
		secureRandom.nextBytes(randomBytes);
		
		return randomBytes;
	}
	
	/**
	 * AES in CBC mode with the padded buffered wrapper. getOutputSize gives an upper bound, and
	 * the real length is known only after doFinal removes the padding. For example, 48 ciphertext
	 * bytes whose last block is entirely padding give size 48 and olen 32, so the first 32 bytes
	 * are copied into a trimmed array.
	 */
	private byte[] doDecryption(byte [] key,
								byte [] iv,
								byte [] encryptedBytes) 
			throws FatalCryptoException
	{
		long start = 0;
		long stop = 0;
		
		if (debug)
		{
			System.out.println("");
			System.out.println("doDecryption() called...");
			start = System.currentTimeMillis();				
		}
		
		ParametersWithIV params = null;
		PaddedBufferedBlockCipher cipher = null;
		
		try
		{
		  params = new ParametersWithIV( new KeyParameter(key) , iv);					
		  cipher = new PaddedBufferedBlockCipher(  new CBCBlockCipher( new AESFastEngine()) );		  
		  
		  // false selects decryption mode.
		  cipher.init(false, params);
			    
		  // And the real decryption... 
		  int size = cipher.getOutputSize(encryptedBytes.length);
		  byte[] decryptedBytes = new byte[ size ];
		  if (debug) System.out.println("       size: " + size);
		  int olen = cipher.processBytes(encryptedBytes, 0, encryptedBytes.length, decryptedBytes, 0);		  
		  // Do the final block
		  olen += cipher.doFinal(decryptedBytes, olen);
		  
		  if (olen < size)
		  {
			  if (debug) System.out.println("olen < size: [" + olen + "] < [" + size + "]");
			  byte[] tmp = new byte[olen];
			  System.arraycopy(decryptedBytes, 0, tmp, 0, olen);
			  decryptedBytes = tmp;
		  }
			
		  if (debug) 
		  {
			  stop = System.currentTimeMillis();
			  System.out.println("doDecryption() called... FINISHED [" + (stop - start) + "] ms");
		  } 
		  
		  return decryptedBytes;
		}
		catch (InvalidCipherTextException icte)
		{
			// Bad or corrupt padding found during doFinal is reported as FatalCryptoException.
			throw new FatalCryptoException(icte.getMessage());
		}
		finally
		{
			if (cipher != null) 
				cipher.reset();
		}
	}
	
	public void setInput(byte[] i) throws MaximumInputExceededException
	{
		// Exactly 1024000 bytes is accepted and anything longer is rejected; a null argument
		// throws NullPointerException here.
		if (i.length > 1024000)
		{
			throw new MaximumInputExceededException();
		}
		
		inputBytes = i;		
	}
	
	/**
	 * Raw RSA with no padding, run forward with the private key. The input read as a big-endian
	 * number must fit under the modulus, otherwise the engine's DataLengthException becomes
	 * FatalCryptoException.
	 */
	public byte[] encryptRandomKey(byte[] inputBytes) throws FatalCryptoException
	{
		AsymmetricBlockCipher cipher = null;
		
		try 
		{	
			cipher = new RSAEngine(); // the bouncycastle one.. raw RSA engine
			cipher.init(true, privateRSAKey);

			return cipher.processBlock(inputBytes, 0, inputBytes.length);
		} 
		catch (InvalidCipherTextException asdf) { throw new FatalCryptoException(asdf.getMessage()); }
		catch (DataLengthException asdf) { throw new FatalCryptoException( "input byte array too long to encrypt: " + asdf.getMessage()); }				
		finally { cipher = null; }	
	}
	
	/**
	 * Raw RSA returns the plaintext as a minimal big-endian integer, so a 32-byte key that starts
	 * with zero bytes comes back shorter. For example, a 30-byte result is copied to offset 2 of a
	 * 32-byte array, which restores two leading zeros.
	 */
	public byte[] decryptRandomKey(byte[] inputBytes) throws FatalCryptoException
	{
		if (debug) System.out.println("decryptRandomKey() called...");
		
		final int expectedOutputLength = 32;

		try 
		{	
			AsymmetricBlockCipher cipher;

			cipher = new RSAEngine(); // the bouncycastle one.. raw RSA engine
			cipher.init(false, privateRSAKey);
			byte[] decryptedBytes = cipher.processBlock(inputBytes, 0, inputBytes.length);			

			if (decryptedBytes.length == expectedOutputLength)
			{
				if (debug) 
				{		
				  System.out.println("decryptedBytes.length == expectedOutputLength [" + decryptedBytes.length + "] == [" + expectedOutputLength + "]"); 
				  System.out.println("inputBytes.length [" + inputBytes.length + "]");
				}
				
				return decryptedBytes;
			}
			else if (decryptedBytes.length  > expectedOutputLength)
			{
				if (debug) 
				{
				  System.out.println("UNCOMMON CASE WHEN DECRYPING RANDOM KEY: DECRYPTION LENGTH OVERFLOW!?!?!??!");
				  System.out.println("decryptedBytes.length != expectedOutputLength [" + decryptedBytes.length + "] > [" + expectedOutputLength + "]"); 
				  System.out.println("inputBytes.length [" + inputBytes.length + "]");				  
				}
				// A result longer than 32 bytes cannot be a 32-byte key, so it is rejected rather
				// than cut down.
				throw new FatalCryptoException("fatal.rsa.decryption.overflow.exception");				
			}
			else
			{
				// leading zero bytes were dropped by the raw RSA engine; restore them
				byte[] paddedDecryptedBytes = new byte[expectedOutputLength];
												
				System.arraycopy(decryptedBytes, 0, paddedDecryptedBytes, 
								 paddedDecryptedBytes.length - decryptedBytes.length,
					             decryptedBytes.length);
			
				return paddedDecryptedBytes;
			}
		} 
		catch (InvalidCipherTextException asdf) { throw new FatalCryptoException(asdf.getMessage()); }
		catch (DataLengthException asdf) { throw new FatalCryptoException( "input byte array too long to decrypt: " + asdf.getMessage()); }				
	}
	
	/**
	 * Same recovery as decryptRandomKey, but the caller sets the target length. decrypt() passes
	 * the AES block size.
	 */
	private byte[] decryptIv(byte[] inputBytes, int expectedOutputLength) throws FatalCryptoException
	{
		if (debug) System.out.println("decryptIv() called...");

		try 
		{	
			AsymmetricBlockCipher cipher;

			cipher = new RSAEngine(); // the bouncycastle one.. raw RSA engine
			cipher.init(false, privateRSAKey);
			byte[] decryptedBytes = cipher.processBlock(inputBytes, 0, inputBytes.length);			

			if (decryptedBytes.length == expectedOutputLength)
			{
				if (debug) 
				{		
				  System.out.println("decryptedBytes.length == expectedOutputLength [" + decryptedBytes.length + "] == [" + expectedOutputLength + "]"); 
				  System.out.println("inputBytes.length [" + inputBytes.length + "]");
				}
				
				return decryptedBytes;
			}
			else if (decryptedBytes.length  > expectedOutputLength)
			{
				if (debug) 
				{
				  System.out.println("UNCOMMON CASE WHEN DECRYPING RANDOM IV: DECRYPTION LENGTH OVERFLOW!?!?!??!");
				  System.out.println("decryptedBytes.length != expectedOutputLength [" + decryptedBytes.length + "] > [" + expectedOutputLength + "]"); 
				  System.out.println("inputBytes.length [" + inputBytes.length + "]");
				  System.out.println("expectedOutputLength [" + expectedOutputLength + "]");
				}
				throw new FatalCryptoException("fatal.rsa.decryption.overflow.exception");				
			}
			else
			{
				if (debug) System.out.println("ELSE CASE WHEN DECRYPING RANDOM IV: PADDING NEEDED, OUTPUT IS *LESS THAN* EXPRECTED LENGTH");
				if (debug) System.out.println("decryptedBytes.length != expectedOutputLength [" + decryptedBytes.length + "] != [" + expectedOutputLength + "]"); 
				if (debug) System.out.println("inputBytes.length [" + inputBytes.length + "]");				

				byte[] paddedDecryptedBytes = new byte[expectedOutputLength];
								
				// Right-aligns the short result, so the missing high-order bytes become zeros.
				System.arraycopy(decryptedBytes, 0, paddedDecryptedBytes, 
								 paddedDecryptedBytes.length - decryptedBytes.length,
					             decryptedBytes.length);

				if (debug) System.out.println("Hex.encode( paddedDecryptedBytes) AFTER padding [" + new String( Hex.encode(paddedDecryptedBytes) ) + "]");

				return paddedDecryptedBytes;
			}
		} 
		catch (InvalidCipherTextException asdf) { throw new FatalCryptoException(asdf.getMessage()); }
		catch (DataLengthException asdf) { throw new FatalCryptoException( "input byte array too long to decrypt: " + asdf.getMessage()); }				
	}
	
	// input layout: RSA-encrypted IV (257 bytes), RSA-encrypted AES key (257 bytes), AES-encrypted content
	public byte[] decrypt() throws InvalidPassphraseException, FatalCryptoException 
	{		
		// Every buffer starts non-null so the finally block can zero it even if a step fails
		// early.
		byte[] iv = new byte[0];
		byte[] encryptedIv = new byte[0];
		byte[] encryptedKey = new byte[257];
		byte[] key = new byte[32];
		byte[] encryptedContent = new byte[0];
		byte[] decryptedContent = new byte[0];
		
		try
		{	
			AESLightEngine aesEngine = new AESLightEngine();

			encryptedIv = new byte[257];
			
			// The AES block size, 16 bytes, is used as the CBC IV length, and the engine is needed
			// only to read it.
			final int ivLength = aesEngine.getBlockSize();
			
            iv = new byte[ivLength];
			
			// At least 514 bytes are needed for the two RSA blocks. For a 1000-byte input, the IV
			// block is bytes 0 to 256, the key block is bytes 257 to 513, and the 486 content
			// bytes start at 514.
			if (inputBytes.length < 257 + 257) { throw new FatalCryptoException("input byte array too short to decrypt"); }
			encryptedContent = new byte[inputBytes.length - 
			                            257 - 
			                            257];
			
			aesEngine = null; // don't need it anymore
	
			System.arraycopy(inputBytes, 0, encryptedIv, 0, 257);
			System.arraycopy(inputBytes, 257, encryptedKey, 0, 257);
			System.arraycopy(inputBytes, 
							 257 + 257, 
							 encryptedContent,
							 0,
							 inputBytes.length - 257 - 257);
	
			// The IV is recovered first and the key second, matching their order in the input
			// layout.
			iv = decryptIv(encryptedIv, ivLength);		

			if (debug) 
			{
				System.out.println("RSA_BARE_ENCRYPTION_OUTPUT_SIZE [257]");
				System.out.println("encryptedIv.length [" + encryptedIv.length + "]");
				
				System.out.println("encryptedIv [" + new String( Base64.encode(encryptedIv) ) + "]");
				System.out.println("decryptedIv.length [" + iv.length + "]");
			}
			
			key = decryptRandomKey(encryptedKey);
	
			// Uses the key held in privateRSAKey, which must already be set by a constructor,
			// setPrivateKey or decryptPrivateKey.
			decryptedContent = doDecryption(key, iv, encryptedContent);
		}
		finally
		{
			// wipe the intermediate buffers
			ArrayWiper.zeroArray(iv);
			ArrayWiper.zeroArray(encryptedIv);
			ArrayWiper.zeroArray(key);
			ArrayWiper.zeroArray(encryptedKey);
			ArrayWiper.zeroArray(encryptedContent);
		}
	
		// The plaintext is not wiped because it is returned to the caller.
		return decryptedContent;	
	}
	
	/**
	 * The digest covers the encrypted blob, not the key itself, so it changes whenever the key is
	 * encrypted again. encryptedPrivateKey must be non-null.
	 */
	public byte[] getMD5Digest() throws FatalCryptoException
	{
		Digest digest = new MD5Digest();
		digest.update(this.encryptedPrivateKey, 0, this.encryptedPrivateKey.length);
		byte[] digestBytes = new byte[digest.getDigestSize()];
		digest.doFinal(digestBytes, 0);

		return digestBytes;
	}
		
	public byte[] getHexEncodedMD5Digest() throws FatalCryptoException
	{
		return Hex.encode( this.getMD5Digest() );
	}
	
	/**
	 * The 32 hex characters of the MD5 digest are passed to breakIntoClusters with 2.
	 */
	public String getFingerprint() throws FatalCryptoException
	{
		return breakIntoClusters( this.getHexEncodedMD5Digest(), 2 );
	}
	
	/**
	 * The byte arrays are zeroed in place, but privateRSAKey is only dereferenced, so its
	 * parameter objects are not overwritten; System.gc then asks for collection.
	 */
	@Override
	public void reset()
	{
		if (this.inputBytes != null)		
			ArrayWiper.zeroArray(this.inputBytes);
			
		if (this.passphrase != null)		
			ArrayWiper.zeroArray(this.passphrase);

		if (this.encryptedPrivateKey != null)		
			ArrayWiper.zeroArray(this.encryptedPrivateKey);

		this.inputBytes = null;
		this.passphrase = null;
		this.encryptedPrivateKey = null;
		this.privateRSAKey = null;
		this.isPrivateKeyDecrypted = false;
		
		System.gc();
	}
}
