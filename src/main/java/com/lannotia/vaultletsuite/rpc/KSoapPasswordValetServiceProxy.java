/*
 * Extends the lite proxy with create, update, read and list operations for password valets. Each
 * public method builds a SoapObject of positional in-arguments ending with the digest, sends it
 * through the inherited httpTransport, records stats when logging is on, and maps SOAP faults to
 * SoapException. Both single and list retrieval turn the response objects into PasswordValet
 * instances through one shared parser. The delete call is inherited unchanged from the lite proxy.
 */
package com.lannotia.vaultletsuite.rpc;

import com.lannotia.lib.exceptions.MaximumInputExceededException;
import com.lannotia.lib.moonbounce.interfaces.RSASignatureVerifierIF;
import com.lannotia.lib.soap.SoapException;
import com.lannotia.vaultletsuite.passwordvalet.PasswordValet;

import java.io.IOException;
import java.util.Vector;

import org.ksoap.SoapFault;
import org.ksoap.SoapObject;

public class KSoapPasswordValetServiceProxy extends KSoapPasswordValetLiteServiceProxy 
{	
    public KSoapPasswordValetServiceProxy(String serviceUrl, String namespace, RSASignatureVerifierIF rsaVerifier)
    {
            super(serviceUrl, namespace, rsaVerifier);
    }
    

	// insertPasswordValet
	public final long insertPasswordValet (PasswordValet pv) throws IOException, SoapException {
		try {
			String methodName="insertPasswordValet";

			SoapObject call1 = new SoapObject(serviceName, methodName);
			// Arguments are named by position (in0, in1, ...), so the order here fixes which value
			// the service receives at each index. Insert sends the encoded name and description
			// rather than the plain ones.
			call1.addProperty("in0", new Integer(pv.getScope()));
			call1.addProperty("in1", new Integer(pv.getFormat()));
			call1.addProperty("in2", new Integer(pv.getTarget()));
			call1.addProperty("in3", new Integer(pv.getEncryptionMethodIndex()));
			call1.addProperty("in4", new Integer(pv.getEncryptionMethod()));
			call1.addProperty("in5", new Long(pv.getKeyPairId()));
			call1.addProperty("in6", pv.getEncodedName());
			call1.addProperty("in7", pv.getEncodedDescription());
			call1.addProperty("in8", pv.getContent());
			call1.addProperty("in9", doDigestGeneration());

			httpTransport.setMethod(call1);
			httpTransport.call();
			if(logging){ updateStats(methodName); }
			SoapObject so = httpTransport.getResponseBody();             
			// The new id comes back under the method name plus Return, here
			// insertPasswordValetReturn, and must be a Long or the cast throws ClassCastException.
			long passwordValetId = ((Long) so.getProperty(methodName + "Return")).longValue();
			return passwordValetId;
		} catch (SoapFault sf )  {
			throw new SoapException(sf.faultstring);
		}
	}

	// updatePasswordValet
	public final void updatePasswordValet (PasswordValet pv) throws IOException, SoapException {
		try {
			String methodName="updatePasswordValet";

			SoapObject call1 = new SoapObject(serviceName, methodName);

			if(debug) System.out.println("updatePasswordValet() passwordValet.getName(): " + pv.getName());
			if(debug) System.out.println("updatePasswordValet() passwordValet.getDescription(): " + pv.getDescription());
			if(debug) System.out.println("updatePasswordValet() passwordValet.getContent(): " + pv.getContent().toString());


			call1.addProperty("in0", new Integer(pv.getScope()));
			call1.addProperty("in1", new Integer(pv.getFormat()));
			call1.addProperty("in2", new Integer(pv.getTarget()));
			call1.addProperty("in3", new Integer(pv.getEncryptionMethodIndex()));
			call1.addProperty("in4", new Integer(pv.getEncryptionMethod()));
			call1.addProperty("in5", new Long(pv.getKeyPairId()));
			call1.addProperty("in6", pv.getEncodedName());
			call1.addProperty("in7", pv.getEncodedDescription());
			call1.addProperty("in8", pv.getContent());
			// Update sends the same nine fields as insert, in the same order, then the existing id
			// as in9, which moves the digest to in10.
			call1.addProperty("in9", new Long(pv.getId()));
			call1.addProperty("in10", doDigestGeneration());

			httpTransport.setMethod(call1);
			httpTransport.call();
			if(logging){ updateStats(methodName); }
			// Nothing is read from the response; success means only that no fault or IOException
			// occurred.
			httpTransport.getResponseBody();        
		} catch (SoapFault sf ) {
			throw new SoapException(sf.faultstring);
		}
	}   

	// getPasswordValet
	public final PasswordValet getPasswordValet (long passwordValetId) throws IOException, SoapException, MaximumInputExceededException {
		try {
			String methodName="getPasswordValet";

			SoapObject call1 = new SoapObject(serviceName, methodName);
			call1.addProperty("in0", new Long(passwordValetId));
			call1.addProperty("in1", doDigestGeneration());

			httpTransport.setMethod(call1);
			httpTransport.call();
			if(logging){ updateStats(methodName); }
			SoapObject methodResponse = httpTransport.getResponseBody();
			// Unlike insert and the list call, the result is taken by index: the first property of
			// the response must be the valet SoapObject.
			SoapObject passwordValet = (SoapObject) methodResponse.getProperty(0);
			PasswordValet pv = parsePasswordValet(passwordValet);
			return pv;
		} catch (SoapFault sf ) {
			throw new SoapException(sf.faultstring);
		}
	}

	/**
	 * Builds a PasswordValet by reading the response properties by name. Each numeric field must
	 * arrive as the exact boxed type cast here (Long or Integer), otherwise a ClassCastException
	 * escapes instead of a SoapException.
	 */
	private static PasswordValet parsePasswordValet(SoapObject passwordValet) throws MaximumInputExceededException 
	{ 
		PasswordValet pv = new PasswordValet();	
		// base64Encoded has to be set first because its value picks which name and description
		// setters run below. For example, false routes the name through setName, while true stores
		// it through setEncodedName.
		pv.setBase64Encoded(((Boolean)passwordValet.getProperty("base64Encoded")).booleanValue());
		pv.setId(((Long)passwordValet.getProperty("id")).longValue());
		pv.setKeyPairId(((Long)passwordValet.getProperty("keyPairId")).longValue());

		if ( ! pv.isBase64Encoded() ) // then we need our special accessors to set these values
		{
			pv.setName((String)passwordValet.getProperty("name"));
			pv.setDescription((String)passwordValet.getProperty("description"));
		}
		else // then just set the properties as they are
		{
			pv.setEncodedName((String)passwordValet.getProperty("name"));
			pv.setEncodedDescription((String)passwordValet.getProperty("description"));
		}

		// Content is stored by the same setter in both cases, whatever the base64Encoded flag
		// says.
		pv.setContent((String)passwordValet.getProperty("content"));
		pv.setUserId(((Long)passwordValet.getProperty("userId")).longValue());
		pv.setScope(((Integer)passwordValet.getProperty("scope")).intValue());
		pv.setFormat(((Integer)passwordValet.getProperty("format")).intValue());
		pv.setTarget(((Integer)passwordValet.getProperty("target")).intValue());
		pv.setEncryptionMethod(((Integer)passwordValet.getProperty("encryptionMethod")).intValue());

		int encryptionVersion = ((Integer)passwordValet.getProperty("encryptionVersion")).intValue(); // not yet used...
		pv.setCreationMillis(((Long)passwordValet.getProperty("creationMillis")).longValue());
		pv.setModificationMillis(((Long)passwordValet.getProperty("modificationMillis")).longValue());
		pv.setLastAccessMillis(((Long)passwordValet.getProperty("lastAccessMillis")).longValue());
		pv.setHits(((Integer)passwordValet.getProperty("hits")).intValue());

		return pv;
	}

		// getPasswordValets
	public final PasswordValet[] getPasswordValets() throws IOException, SoapException, MaximumInputExceededException {
		try {
				String methodName="getPasswordValets";

				SoapObject call1 = new SoapObject(serviceName, methodName);
				call1.addProperty("in0", doDigestGeneration());

				httpTransport.setMethod(call1);
				httpTransport.call();
				if(logging){ updateStats(methodName); }
				SoapObject so = httpTransport.getResponseBody();        
				// The list arrives as a Vector under getPasswordValetsReturn, and each element
				// must be a SoapObject. The array is sized to the Vector, so an empty Vector
				// yields an empty array.
				Vector passwordValetList = (Vector)so.getProperty(methodName + "Return");
				PasswordValet[] passwordValetArray = new PasswordValet[passwordValetList.size()];
				PasswordValet pv;

			for (int i=0; i < passwordValetList.size(); i++) 
			{
					SoapObject passwordValet = (SoapObject) passwordValetList.elementAt(i);
					// Elements are parsed in order into matching indexes; a failure on any element
					// ends the whole call and no partial array is returned.
					pv = parsePasswordValet(passwordValet);
					passwordValetArray[i]=pv;
			}
			return passwordValetArray;
		} catch (SoapFault sf ) {
			throw new SoapException(sf.faultstring);
		}
	}
	
	
} // end class
