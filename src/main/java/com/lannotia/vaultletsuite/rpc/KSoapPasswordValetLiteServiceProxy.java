/*
 * Calls the remote deletePasswordValet operation over KSoap. The id and the value from the
 * inherited doDigestGeneration are packed into a SoapObject, sent through the shared
 * httpTransport, and any SOAP fault is rethrown as a SoapException carrying the fault string. The
 * full password valet proxy extends this class and reuses the same inherited transport, logging
 * and stats fields.
 */
package com.lannotia.vaultletsuite.rpc;

import com.lannotia.lib.ksoap.KSoapProxy3;
import com.lannotia.lib.moonbounce.interfaces.RSASignatureVerifierIF;
import com.lannotia.lib.soap.SoapException;

import java.io.IOException;

import org.ksoap.SoapFault;
import org.ksoap.SoapObject;

public class KSoapPasswordValetLiteServiceProxy extends KSoapProxy3 
{	
	public KSoapPasswordValetLiteServiceProxy(String serviceUrl, String namespace, RSASignatureVerifierIF rsaVerifier)
	{
		super(serviceUrl, namespace, rsaVerifier);
	}

    // deletePasswordValet
    public final void deletePasswordValet(long passwordValetId) throws IOException, SoapException 
    {
        try 
        {       
            String methodName="deletePasswordValet";

            SoapObject call1=new SoapObject(serviceName, methodName);
            call1.addProperty("in0",new Long(passwordValetId));
            // The digest is the last argument, after the call's own parameters; the other password
            // valet calls append it last in the same way.
            call1.addProperty("in1", doDigestGeneration());

            httpTransport.setMethod(call1);
            httpTransport.call();
            if(logging){ updateStats(methodName); }
            // The response body is read but its content is not used, so the call completes
            // normally whenever no fault or IOException is raised.
            httpTransport.getResponseBody();
        } 
        catch (SoapFault sf )
        {
            throw new SoapException(sf.faultstring);
        }
    }   
	
	
} // end class
