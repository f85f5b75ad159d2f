/*
 * Signs and verifies a VaultletMailData message with RSA. signData and verifySignature each decode
 * the body with the message's working charset from VaultletMailUtils and join it with the
 * message's header fields in buildSignedContent. They then re-encode the result in that same
 * charset and either sign it or check it against the stored Base64 signature. Both paths must
 * produce the same string, so the order and formatting of the appended fields are fixed. Any
 * failure becomes a FatalCryptoException, and the debug flag is copied into VaultletMailUtils'
 * static flag before each operation.
 */
package com.lannotia.vaultletsuite.vaultletmail;

import com.lannotia.lib.moonbounce.exceptions.FatalCryptoException;
import com.lannotia.lib.moonbounce.factories.RSASignerFactory;
import com.lannotia.lib.moonbounce.interfaces.RSAPrivateKeyIF;
import com.lannotia.lib.moonbounce.interfaces.RSAPublicKeyIF;
import com.lannotia.lib.moonbounce.interfaces.RSASignerForByteArraysIF;
import com.lannotia.lib.moonbounce.wipers.ArrayWiper;
import com.lannotia.lib.moonbounce.wipers.StringWiper;
import com.lannotia.vaultletsuite.ejb.interfaces.VaultletMailData;

import java.security.SecureRandom;

import org.bouncycastle.util.encoders.Base64;

public class VaultletMailSigner {
	/**
	 * Source of randomness, supplied by the calling code.
	 */
	private SecureRandom random			= null;
	private RSASignerFactory signerFactory	= null;
	/**
	 * Created once in the constructor from the factory with argument 2 and shared by signing,
	 * verification and getSignatureVersion.
	 */
	private RSASignerForByteArraysIF byteArraySigner = null;
	
	private boolean debug = false;
	
	public VaultletMailSigner( SecureRandom random ) throws FatalCryptoException {
		this.random = random;
		signerFactory = new RSASignerFactory( this.random );
		byteArraySigner = signerFactory.getSignerForByteArrays( 2 );
	}
	
	public final void setDebug( boolean debug ) {		
		this.debug = debug;
	}
	
	public final int getSignatureVersion() {
		return byteArraySigner.getSignatureVersion();
	}

	/**
	 * Returns the signer's verdict on the rebuilt content, so a mismatch gives false, while bad
	 * Base64, an unknown charset or a signer error throws instead.
	 */
	public final boolean verifySignature( VaultletMailData vletMail, RSAPublicKeyIF publicKey, byte[] content ) throws FatalCryptoException {
		boolean isValid = false;
		
		StringBuffer signedContent = null;
		String textContent = null;
		
		try {
			// VaultletMailUtils.debug is static, so this changes tracing for every caller of that
			// class, not just this signer.
			VaultletMailUtils.setDebug( debug );
			
			String workingCharset = VaultletMailUtils.getWorkingCharset( vletMail );

			// The raw body bytes become text here and bytes again at the next getBytes, so the
			// signed bytes depend on the charset on both sides being identical.
			textContent = new String( content, workingCharset );
			
			if( debug ) {
				System.out.println( "charset used for verifying content component of signature [" + workingCharset + "]");
			}
			
			signedContent = buildSignedContent( vletMail, textContent );
			
			byte[] signedBytes = signedContent.toString().getBytes( workingCharset );
			// The stored signature is Base64 text; its UTF-8 bytes are decoded back to the raw
			// signature bytes.
			byte[] base64SigBytes = vletMail.getSignature().getBytes( "UTF-8" );
			byte[] sigBytes = Base64.decode( base64SigBytes );
			
			isValid = this.byteArraySigner.isSignatureValid( publicKey, signedBytes, sigBytes );			

			// The temporary text and byte copies of the content are wiped only after the signer
			// call has returned normally.
			StringWiper.zeroThisString( textContent );
			ArrayWiper.zeroArray( signedContent );
			ArrayWiper.zeroArray( signedBytes );
		}
		catch( Exception x ) {
			if( debug ) {
				x.printStackTrace();
			}
			
			throw new FatalCryptoException( "Unable to verify signature: " + x.getMessage() );
		}
		
		return isValid;
	}

	/**
	 * Stores the result through setSignature as Base64 text, the form verifySignature expects to
	 * read back.
	 */
	public final void signData( VaultletMailData vletMail, RSAPrivateKeyIF privateKey, byte[] content ) throws FatalCryptoException {
		StringBuffer signedContent = null;
		String textContent = null;
		
		try {
			VaultletMailUtils.setDebug( debug );

			String workingCharset = VaultletMailUtils.getWorkingCharset( vletMail );

			textContent = new String( content, workingCharset );
			
			if( debug ) {
				System.out.println( "charset used for generating content component of signature [" + workingCharset + "]");
			}
			
			signedContent = buildSignedContent( vletMail, textContent );
			
			byte[] signedBytes = signedContent.toString().getBytes( workingCharset );
			byte[] sig = this.byteArraySigner.generateSignature( signedBytes, privateKey );
			
			StringWiper.zeroThisString( textContent );
			ArrayWiper.zeroArray( signedContent );
			ArrayWiper.zeroArray( signedBytes );

			byte[] encodedSig = Base64.encode( sig );
			String base64 = new String( encodedSig, "UTF-8" );
			vletMail.setSignature( base64 );
		}
		catch( Exception x ) {
			if( debug ) {
				x.printStackTrace();
			}
			
			throw new FatalCryptoException( "Unable to generate signature: " + x.getMessage() );
		}
	}
	
	/**
	 * Fields are appended with no separators, for example sender 7, signing key 3 and encrypting
	 * key 4 give "734". Any change to order or formatting makes earlier signatures fail to verify.
	 */
	private StringBuffer buildSignedContent( VaultletMailData vletMail, String content ) {
		StringBuffer signedContent = new StringBuffer( 1024 );
		
		signedContent.append( Long.toString( vletMail.getSenderId() ));
		signedContent.append( Long.toString( vletMail.getSigningKeyPairId() ));
		signedContent.append( Long.toString( vletMail.getEncryptingKeyPairId() ));
		
		signedContent.append( VaultletMailSigner.joinAddresses( vletMail.getSystemRecipients() ));
		
		signedContent.append( VaultletMailSigner.joinAddresses( vletMail.getFroms() ));
		signedContent.append( VaultletMailSigner.joinAddresses( vletMail.getTos() ));
		signedContent.append( VaultletMailSigner.joinAddresses( vletMail.getCcs() ));
		
		signedContent.append( VaultletMailSigner.joinAddresses( vletMail.getFromNames() ));
		signedContent.append( VaultletMailSigner.joinAddresses( vletMail.getToNames() ));
		signedContent.append( VaultletMailSigner.joinAddresses( vletMail.getCcNames() ));
		
		signedContent.append( Boolean.toString( vletMail.getScopeControl() ));
		signedContent.append( Boolean.toString( vletMail.getReceiptRequested() ));
		signedContent.append( Integer.toString( vletMail.getMaxViews() ));
		
		signedContent.append( Long.toString( vletMail.getCreationMillis() ));
		signedContent.append( Long.toString( vletMail.getSelfDestructMillis() ));

		// The subject is signed as stored on the message, not as decoded by
		// VaultletMailUtils.unwrapSubject.
		signedContent.append( vletMail.getSubject() );
		signedContent.append( content );
		
		return signedContent;
	}
	
	/**
	 * Null or empty gives "", and otherwise the entries are concatenated with no delimiter, so
	 * {"a@x","b@y"} gives "a@xb@y".
	 */
	private static String joinAddresses( String[] addresses ) {
		if( addresses == null || addresses.length == 0 ) {
			return "";
		}
		
		if( addresses.length == 1 ) {
			return addresses[0];
		}
		
		StringBuffer sb = new StringBuffer( addresses[0] );
		
		for( int i = 1; i < addresses.length; i++ ) {
			sb.append( addresses[i] );
		}
		
		return sb.toString();
	}
}
