/*
 * Holds an RSA CRT private key, either as parameters in memory or as a passphrase-sealed byte
 * blob, and uses it to open a hybrid-encrypted message. encryptPrivateKey DER-encodes the key as a
 * PKCS#8 PrivateKeyInfo and seals it with the PBE encryptor, and decryptPrivateKey reverses both
 * steps. To read a message, a caller passes it to setInput and then calls decrypt, which unwraps
 * an IV and an AES key with RSA-OAEP and then runs AES-CBC over the rest. The passphrase must be
 * set before either PBE call, and reset or resetPassphrase zero the arrays held here.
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
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.MD5Digest;
import org.bouncycastle.crypto.encodings.OAEPEncoding;
import org.bouncycastle.crypto.engines.AESFastEngine;
import org.bouncycastle.crypto.engines.AESLightEngine;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;
import org.bouncycastle.util.encoders.Hex;

public class RSAPrivateKey2 extends RSAKey implements RSAPrivateKeyIF, CipherParameters {
	public static final int VERSION = 2;
	/**
	 * Null until set by the two-argument constructor, setPrivateKey or a successful
	 * decryptPrivateKey; reset clears it.
	 */
	private RSAPrivateCrtKeyParameters privateRSAKey;
	/**
	 * True after setPrivateKey or decryptPrivateKey, false after encryptPrivateKey or reset; the
	 * two-argument constructor leaves it false even though a key is present.
	 */
	private boolean isPrivateKeyDecrypted = false;
	/**
	 * Message read by decrypt, stored by reference through setInput.
	 */
	private byte[] inputBytes;
	private byte[] encryptedPrivateKey;
	/**
	 * Stored by reference, so the zeroing in reset and resetPassphrase also wipes the caller's
	 * array.
	 */
	private byte[] passphrase;
	/**
	 * Stays null with the no-argument constructor, and generateRandomKey then throws
	 * NullPointerException.
	 */
	private SecureRandom secureRandom = null;

	private RSAPrivateKey2(){}
	public RSAPrivateKey2(final SecureRandom secureRandom){
		this.secureRandom = secureRandom;
	}
	public RSAPrivateKey2(final RSAPrivateCrtKeyParameters privateKeyParameters, SecureRandom secureRandom){
		this.privateRSAKey = privateKeyParameters;
		this.secureRandom = secureRandom;
	}

	public int getKeyVersion(){return VERSION;}
	/**
	 * Length of each RSA-wrapped block; decrypt uses the same value for its split offsets.
	 */
	public int getEncryptedRandomKeySize(){return 257;}
	public RSAPrivateCrtKeyParameters getParameters() { return this.privateRSAKey; }
	public int getEffectiveKeySize(){return 2048;}
	public String getAlgorithmName(){return "RSA";}
	/**
	 * Needs privateRSAKey to be non-null. The eight CRT values are passed in the order modulus,
	 * public exponent, private exponent, p, q, dP, dQ, qInv, which deserializePrivateKey reads
	 * back in the same order. A write failure becomes a FatalCryptoException.
	 */
	private byte[] serializePrivateKey() throws FatalCryptoException {
		ByteArrayOutputStream bOut = new ByteArrayOutputStream();
		DEROutputStream dOut = new DEROutputStream(bOut);
		AlgorithmIdentifier aid = new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, null);
		RSAPrivateKeyStructure rk = new RSAPrivateKeyStructure(privateRSAKey.getModulus(), privateRSAKey.getPublicExponent(), privateRSAKey.getExponent(), privateRSAKey.getP(), privateRSAKey.getQ(), privateRSAKey.getDP(), privateRSAKey.getDQ(), privateRSAKey.getQInv());
		PrivateKeyInfo pki = new PrivateKeyInfo(aid, rk.getDERObject());
		byte[] outputArray = null;
		try{
			dOut.writeObject(pki);
			outputArray = bOut.toByteArray();
		}
		catch (IOException ioe){throw new FatalCryptoException(ioe.getMessage());}
		finally{
			try{
				if(dOut!=null){
					dOut.close();
				}
			}
			catch(IOException ioe){;}
			try{
				if(bOut!=null){
					bOut.close();
				}
			}
			catch(IOException ioe){;}
			dOut = null;
			bOut = null;
			aid = null;
			rk = null;
			pki = null;
		}
		return outputArray;
	}
	/**
	 * Reads a single DER object and casts it to a SEQUENCE. Any other top-level type raises an
	 * unwrapped ClassCastException, while stream errors become a FatalCryptoException.
	 */
	private RSAPrivateCrtKeyParameters deserializePrivateKey(final byte[] serializedPrivateKey) throws FatalCryptoException {
		ByteArrayInputStream bis = null;
		DERInputStream dis = null;
		ASN1Sequence asn = null;
		PrivateKeyInfo pki = null;
		ASN1Sequence seq = null;
		RSAPrivateKeyStructure st = null;
		RSAPrivateCrtKeyParameters privateKey = null;
		try{
			bis = new ByteArrayInputStream(serializedPrivateKey);
			dis = new DERInputStream(bis);
			asn = (ASN1Sequence) dis.readObject();
			pki = new PrivateKeyInfo(asn);
			seq  = (ASN1Sequence) pki.getPrivateKey();
			st = new RSAPrivateKeyStructure(seq);
			privateKey  = new RSAPrivateCrtKeyParameters(st.getModulus(), st.getPublicExponent(), st.getPrivateExponent(), st.getPrime1(), st.getPrime2(), st.getExponent1(), st.getExponent2(), st.getCoefficient());
		}
		catch(IOException ioe){throw new FatalCryptoException(ioe.getMessage());}
		finally{
			try{
				if(dis!=null){
					dis.close();
				}
			}
			catch(IOException ioe){;}
			try{
				if(bis!=null){
					bis.close();
				}
			}
			catch(IOException ioe){;}
			dis = null;
			bis = null;
			asn = null;
			pki = null;
			seq  = null;
			st = null;
		}
		return privateKey;
	}
	/**
	 * Marks the key usable without touching the encrypted blob, so the two can differ until
	 * encryptPrivateKey runs again.
	 */
	public void setPrivateKey(final RSAPrivateCrtKeyParameters pk){
		this.privateRSAKey = pk;
		this.isPrivateKeyDecrypted = true;
	}
	public byte[] getEncryptedPrivateKey(){
		return this.encryptedPrivateKey;
	}
	public void setEncryptedPrivateKey(final byte[] pk){
		this.encryptedPrivateKey = pk;
	}
	public void setPassphrase(byte[] pp){
		this.passphrase = pp;
	}
	public boolean isPrivateKeyDecrypted(){
		return this.isPrivateKeyDecrypted;
	}
	/**
	 * Requires encryptedPrivateKey and passphrase to be set first. The key and the flag change
	 * only after decryption and parsing both succeed, so a wrong passphrase leaves the earlier
	 * state in place. The decryptor is reset in every case.
	 */
	public void decryptPrivateKey() throws FatalCryptoException, InvalidPassphraseException {
		PBEWithSHA256AndAESDecryptor decryptor = null;
		try{
			if(debug){System.out.println("decrypting privKeyBytes...");}
			decryptor = new PBEWithSHA256AndAESDecryptor();
			decryptor.setDebug(debug);
			decryptor.setInput(this.encryptedPrivateKey);
			decryptor.setPassphrase(this.passphrase);
			byte[] decryptedPrivateKey = decryptor.doDecryption();
			if(debug){System.out.println("decrypting privKeyBytes... FINISHED!");}

			if(debug){System.out.println("deserializing privKeyBytes...");}
			this.privateRSAKey = deserializePrivateKey(decryptedPrivateKey);
			if(debug){System.out.println("deserializing privKeyBytes... FINISHED!");}
			this.isPrivateKeyDecrypted = true;
		}
		catch(MaximumInputExceededException ex){throw new FatalCryptoException(ex.getMessage());}
		finally{
			if(decryptor!=null){
				decryptor.reset();
			}
		}
	}
	/**
	 * Replaces encryptedPrivateKey with a new blob and clears the flag, but privateRSAKey stays in
	 * memory. Any CryptoException or size error is rethrown as a FatalCryptoException.
	 */
	public void encryptPrivateKey() throws FatalCryptoException, InvalidPassphraseException {
		PBEWithSHA256AndAESEncryptor encryptor = new PBEWithSHA256AndAESEncryptor();
		encryptor.setDebug(debug);
		try{
			if(debug){System.out.println("encrypting privKeyBytes...");}
			encryptor.setPassphrase(this.passphrase);
			encryptor.setInput(this.serializePrivateKey());
			this.encryptedPrivateKey = encryptor.doEncryption();
			this.isPrivateKeyDecrypted = false;
			if(debug){System.out.println("encrypting privKeyBytes... FINISHED!");}
		}
		catch(CryptoException ex){throw new FatalCryptoException(ex.getMessage());}
		catch(MaximumInputExceededException ex){throw new FatalCryptoException(ex.getMessage());}
		finally{
			if(encryptor!=null){
				encryptor.reset();
			}
		}
	}
	/**
	 * Returns 32 bytes, the size of an AES-256 key.
	 */
	public byte[] generateRandomKey(){
		byte[] randomBytes = new byte[32];
		secureRandom.nextBytes(randomBytes);return randomBytes;
	}
	/**
	 * AES in CBC mode with block padding. getOutputSize gives an upper bound, and the buffer is
	 * trimmed to the length doFinal reports. For example, 48 bytes of ciphertext whose last block
	 * is all padding give size 48 and olen 32, so 32 bytes are returned. A bad key or bad padding
	 * becomes a FatalCryptoException.
	 */
	private byte[] doDecryption(final byte[] key, final byte[] iv, final byte[] encryptedBytes) throws FatalCryptoException {
		long start = 0L;
		long stop = 0L;
		if(debug){
			System.out.println("");
			System.out.println("doDecryption() called...");
			start = System.currentTimeMillis();
		}
		ParametersWithIV params = null;

		PaddedBufferedBlockCipher cipher = null;
		try{
			params = new ParametersWithIV(new KeyParameter(key), iv);
			cipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(new AESFastEngine()));
			cipher.init(false, params);
			int size = cipher.getOutputSize(encryptedBytes.length);
			byte[] decryptedBytes = new byte[size];
			if(debug){System.out.println("       size: " + size);}
			int olen = cipher.processBytes(encryptedBytes,0,encryptedBytes.length,decryptedBytes,0);
			olen += cipher.doFinal(decryptedBytes, olen);
			if(olen < size){
				// trim the buffer to the bytes actually produced once the padding is removed
				if(debug){System.out.println("olen < size: [" + olen + "] < [" + size + "]");}
				byte[] tmp = new byte[olen];
				System.arraycopy(decryptedBytes, 0, tmp, 0, olen);
				decryptedBytes = tmp;
			}
			if(debug){
				stop = System.currentTimeMillis();
				System.out.println("doDecryption() called... FINISHED [" + (stop-start) + "] ms");
			}
			return decryptedBytes;
		}
		catch(org.bouncycastle.crypto.InvalidCipherTextException icte){throw new FatalCryptoException(icte.getMessage());}
		finally{
			if(cipher!=null){cipher.reset();}
		}
	}

	/**
	 * Exactly 1024000 bytes is accepted and one more is rejected; a null input throws
	 * NullPointerException.
	 */
	public void setInput(final byte[] input) throws MaximumInputExceededException {
		if(input.length > 1024000){
			throw new MaximumInputExceededException();
		}
		else{
			this.inputBytes = input;
		}
	}
	/**
	 * OAEP-wraps the bytes with the held key parameters. Input longer than OAEP allows, 214 bytes
	 * for a 2048-bit modulus with the library's default SHA-1 OAEP, becomes a
	 * FatalCryptoException.
	 */
	public byte[] encryptRandomKey(final byte[] inputBytes) throws FatalCryptoException {
		try{
			AsymmetricBlockCipher cipher = new OAEPEncoding(new RSAEngine());
			cipher.init(true, this.privateRSAKey);
			return cipher.processBlock(inputBytes,0,inputBytes.length);
		}
		catch(org.bouncycastle.crypto.InvalidCipherTextException asdf){throw new FatalCryptoException(asdf.getMessage());}
		catch(org.bouncycastle.crypto.DataLengthException asdf){throw new FatalCryptoException("input byte array too long to encrypt: " + asdf.getMessage());}
	}
	/**
	 * Unwraps a block made by OAEP; a wrong key or a corrupted block fails the OAEP check and
	 * becomes a FatalCryptoException.
	 */
	public byte[] decryptRandomKey(final byte[] inputBytes) throws FatalCryptoException {
		if(debug){System.out.println("decryptRandomKey() called...");}
		try{
			AsymmetricBlockCipher cipher = new OAEPEncoding(new RSAEngine());
			cipher.init(false, this.privateRSAKey);
			return cipher.processBlock(inputBytes,0,inputBytes.length);
		}
		catch(org.bouncycastle.crypto.InvalidCipherTextException asdf){throw new FatalCryptoException(asdf.getMessage());}
		catch(org.bouncycastle.crypto.DataLengthException asdf){throw new FatalCryptoException("input byte array too long to decrypt: " + asdf.getMessage());}
	}
	/**
	 * Does the same OAEP unwrap as decryptRandomKey and is applied to the IV block.
	 */
	private byte[] decryptIv(final byte[] inputBytes) throws FatalCryptoException {
		if(debug){System.out.println("decryptIv() called...");}
		try{
			AsymmetricBlockCipher cipher = new OAEPEncoding(new RSAEngine());
			cipher.init(false, this.privateRSAKey);
			return cipher.processBlock(inputBytes,0,inputBytes.length);
		}
		catch(org.bouncycastle.crypto.InvalidCipherTextException asdf){throw new FatalCryptoException(asdf.getMessage());}
		catch(org.bouncycastle.crypto.DataLengthException asdf){throw new FatalCryptoException("input byte array too long to decrypt: " + asdf.getMessage());}
	}

	/**
	 * Requires setInput and a usable privateRSAKey. Each array starts non-null so the finally
	 * block can zero it whether or not a step throws.
	 */
	public byte[] decrypt() throws InvalidPassphraseException, FatalCryptoException {
		byte[] iv = new byte[0];
		byte[] encryptedIv = new byte[0];
		byte[] encryptedKey = new byte[257];
		byte[] key = new byte[32];
		byte[] encryptedContent = new byte[0];
		byte[] decryptedContent = new byte[0];
		try{
			AESLightEngine aesEngine = new AESLightEngine();
			encryptedIv = new byte[257];
			int ivLength = aesEngine.getBlockSize();
			iv = new byte[ivLength];
			// input layout: encrypted IV (257 bytes), encrypted key (257 bytes), AES content
			if(inputBytes.length < 514){throw new FatalCryptoException("input byte array too short to decrypt");}
			// For a 546-byte input, bytes 0 to 256 are the IV block, 257 to 513 are the key block
			// and 514 to 545 are 32 bytes of AES content.
			encryptedContent = new byte[inputBytes.length - 514];
			aesEngine = null;
			System.arraycopy(inputBytes, 0, encryptedIv, 0, 257);
			System.arraycopy(inputBytes, 257, encryptedKey, 0, 257);
			System.arraycopy(inputBytes, 514, encryptedContent, 0, inputBytes.length - 514);
			// The 16-byte buffer from the block size is replaced by whatever IV was wrapped; CBC
			// initialisation rejects an IV whose length is not 16.
			iv = decryptIv(encryptedIv);
			if(debug){
				System.out.println("RSA_BARE_ENCRYPTION_OUTPUT_SIZE [257]");
				System.out.println("encryptedIv.length [" + encryptedIv.length + "]");
				System.out.println("encryptedIv [" + new String(Hex.encode(encryptedIv)) + "]");
				System.out.println("decryptedIv.length [" + iv.length + "]");
			}
			key = decryptRandomKey(encryptedKey);
			decryptedContent = doDecryption(key, iv, encryptedContent);
		}
		finally{
			// Zeroes the intermediate arrays on both success and failure; inputBytes and the
			// returned plaintext are left as they are.
			ArrayWiper.zeroArray(iv);
			ArrayWiper.zeroArray(encryptedIv);
			ArrayWiper.zeroArray(key);
			ArrayWiper.zeroArray(encryptedKey);
			ArrayWiper.zeroArray(encryptedContent);
		}
		return decryptedContent;
	}
	/**
	 * Hashes the encrypted blob rather than the key values, giving 16 bytes; it throws
	 * NullPointerException if no blob is set.
	 */
	public byte[] getMD5Digest() throws FatalCryptoException {
		Digest digest = new MD5Digest();
		digest.update(this.encryptedPrivateKey, 0, this.encryptedPrivateKey.length);
		byte digestBytes[] = new byte[digest.getDigestSize()];
		digest.doFinal(digestBytes, 0);
		return digestBytes;
	}
	/**
	 * The 16 digest bytes become 32 hex characters.
	 */
	public byte[] getHexEncodedMD5Digest() throws FatalCryptoException{
		return Hex.encode(getMD5Digest());
	}
	public String getFingerprint() throws FatalCryptoException {
		// The hex digest is passed on with a cluster size of 2.
		return breakIntoClusters(getHexEncodedMD5Digest(), 2);
	}
	public void resetPassphrase(){
		if(passphrase!=null){ArrayWiper.zeroArray(passphrase);}
		passphrase=null;
		// System.gc only requests a collection; the zeroing above is what clears the bytes.
		System.gc();
	}
	/**
	 * Returns the object to its unloaded state but keeps secureRandom, so generateRandomKey still
	 * works afterwards.
	 */
	public void reset(){
		if(inputBytes!=null){ArrayWiper.zeroArray(inputBytes);}
		if(passphrase!=null){ArrayWiper.zeroArray(passphrase);}
		if(this.encryptedPrivateKey!=null){ArrayWiper.zeroArray(this.encryptedPrivateKey);}
		inputBytes = null;
		passphrase = null;
		encryptedPrivateKey = null;
		privateRSAKey=null;
		isPrivateKeyDecrypted=false;
		System.gc();
	}
}
