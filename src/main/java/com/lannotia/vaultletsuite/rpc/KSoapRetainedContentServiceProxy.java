/*
 * Fetches retained special-delivery content for a mail id. Before the SOAP call, the hex challenge
 * token is decoded to bytes, encrypted with the public key obtained from SystemPublicKey, and
 * Base64-encoded; that string is sent as in1. Faults are mapped by type to MailExpiredException,
 * IllegalAccessException or a plain SoapException. The SecureRandom and key name given to the
 * constructor are used only to look up that key.
 */
package com.lannotia.vaultletsuite.rpc;

import com.lannotia.lib.exceptions.MaximumInputExceededException;
import com.lannotia.lib.ksoap.KSoapProxy3;
import com.lannotia.lib.moonbounce.exceptions.FatalCryptoException;
import com.lannotia.lib.moonbounce.interfaces.RSAPublicKeyIF;
import com.lannotia.lib.soap.SoapException;
import com.lannotia.vaultletsuite.SystemPublicKey;
import com.lannotia.vaultletsuite.exceptions.MailExpiredException;

import java.io.IOException;
import java.security.SecureRandom;

import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;
import org.ksoap.SoapFault;
import org.ksoap.SoapObject;

public class KSoapRetainedContentServiceProxy extends KSoapProxy3 
{	
	private SecureRandom secureRandom = null;
	private String keyName = null;
	
	public KSoapRetainedContentServiceProxy(String serviceUrl, String namespace, SecureRandom secureRandom, String keyName)
	{
		// No signature verifier is passed to the base proxy.
		super(serviceUrl, namespace, null);
		 System.out.println("Instantiating KSoapRetainedContentServiceProxy, w/ secureRandom [" + secureRandom + "]");
		this.secureRandom = secureRandom; /** need this for the RSAPublicKeyIF calls */
		this.keyName = keyName;
	}

    /**
     * Fetches the retained content of the given mail, authenticating with the
     * challenge token, which is encrypted with the system public key first.
     *
     * @return the retained content as returned by the service
     */
	public final String retrieveRetainedContent(long message_id, String challengeToken) throws IOException, SoapException, MailExpiredException, IllegalAccessException, FatalCryptoException 
	{
		try 
		{
			String methodName = "getRetainedSpecialDeliveryContent";
                
		    if(debug)
		    {
		    	System.out.println("calling ksoap methodName: " + methodName);
		    	System.out.println("mailId [" + message_id + "]");
		    }

		    SoapObject call1=new SoapObject(serviceName, methodName);
		    call1.addProperty("in0",new Long(message_id));
			// The token is encrypted while the request is still being built, so a crypto or
			// encoding failure stops the call before anything is sent.
			call1.addProperty("in1", encryptChallengeToken(challengeToken));

		    httpTransport.setMethod(call1);
		    httpTransport.call();
		    if(logging){ updateStats(methodName); }
		    SoapObject response = httpTransport.getResponseBody();
		    String ret = (String)response.getProperty(methodName + "Return");
		    return ret;
		} 
		catch (MaximumInputExceededException e)
		{
			// Input-size failures raised while encrypting the token surface as
			// FatalCryptoException, keeping them apart from SOAP errors.
			throw new FatalCryptoException(e.getMessage());
		}
		catch (SoapFault sf ) 
		{
			SoapException se = new SoapException(sf.faultstring);
			
			// Fault types are checked in this order; a fault that matches neither is rethrown as
			// the SoapException built from its fault string.
			if (se.isType("mail.expired"))
			{
				throw new MailExpiredException();
			}
			
			if (se.isType("invalid.access"))
			{
				throw new IllegalAccessException(se.getMessage());
			}
			
			throw se;
		}
	}

	/*
	 * Encrypts and encodes challengeToken
	 */
	public final String encryptChallengeToken(String challengeToken) throws FatalCryptoException, MaximumInputExceededException, IOException
	{
		 System.out.println("getEncryptedAndEncodedChallengeToken() called, secureRandom [" + secureRandom + "]");
		// The key is looked up again on every call, using the stored SecureRandom, keyName and
		// debug flag.
		SystemPublicKey spk = SystemPublicKey.getInstance(secureRandom, keyName, debug);
		RSAPublicKeyIF keySlaver = spk.getPublicKey(); 
		
		// The token is read as hex text: for example "0a1b" decodes to the two bytes 0x0a and
		// 0x1b, which become the encryption input.
		byte[] challenge = Hex.decode(challengeToken.getBytes("UTF-8"));
		
		keySlaver.setInput(challenge);

		byte[] encrypted = keySlaver.encrypt();
		// The ciphertext bytes are Base64-encoded so the SOAP string argument carries only ASCII
		// characters.
		String challengeAndEncoded = new String(Base64.encode(encrypted), "UTF-8");

		if (debug && logging)
		{
			System.out.println("encryptedAndEncodedChallengeToken [" + challengeAndEncoded + "]");
		}

		return challengeAndEncoded;
	}
	
} // end class
