/*
 * Client-side SOAP calls for usage statistics, subscription payment and user preferences, all sent
 * through the transport and digest inherited from KSoapProxy3. Each method builds a SoapObject
 * with positional properties, calls the server and, apart from updatePreference, records stats
 * when logging is on. Preferences are read back as a table keyed by numeric name id, and are
 * written either as a batch of parallel vectors or one at a time. SoapFaults become SoapException,
 * with a no-web-login fault type raised as NoWebLoginFoundException by the two stats uploads.
 */
package com.lannotia.vaultletsuite.rpc;

import com.lannotia.lib.ksoap.KSoapProxy3;
import com.lannotia.lib.moonbounce.interfaces.RSASignatureVerifierIF;
import com.lannotia.lib.soap.SoapException;
import com.lannotia.lib.util.NameValueParser;
import com.lannotia.vaultletsuite.ejb.interfaces.PreferencesData;
import com.lannotia.vaultletsuite.exceptions.NoWebLoginFoundException;

import java.io.IOException;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.ksoap.SoapFault;
import org.ksoap.SoapObject;

public class KSoapVaultletSuiteServiceProxy extends KSoapProxy3
{
    public KSoapVaultletSuiteServiceProxy(String endPoint,
                                          String serviceNamespace,
                                          RSASignatureVerifierIF serverVerifier)
    {
        super(endPoint, serviceNamespace, serverVerifier);
    }

    /**
     * Uploads the vector unchanged as in1 with the digest; the response body is read but not used.
     */
    public final void submitMethodCallStats(Vector v)
        throws IOException, SoapException, NoWebLoginFoundException
    {
        try
        {
            String methodName = "submitClientMethodCallStats";

            SoapObject request = new SoapObject(serviceName, methodName);

            request.addProperty("in0", doDigestGeneration());
            request.addProperty("in1", v);

            httpTransport.setMethod(request);
            
            httpTransport.call();

            if(logging) updateStats(methodName);

            SoapObject result = (SoapObject)httpTransport.getResponseBody();
        }
        catch(SoapFault sf)
        {
            SoapException soape = new SoapException(sf.faultstring);

            throwIfNoWebLoginFound(soape);
            
            throw soape;
        }
    }

    /**
     * Same request shape as submitMethodCallStats, sent to a different server method.
     */
    public final void submitClientStats(Vector v)
        throws IOException, SoapException, NoWebLoginFoundException
    {
        try
        {
            String methodName = "submitClientStats";

            SoapObject request = new SoapObject(serviceName, methodName);

            request.addProperty("in0", doDigestGeneration());
            request.addProperty("in1", v);

            httpTransport.setMethod(request);
            
            httpTransport.call();

            if(logging) updateStats(methodName);

            SoapObject result = (SoapObject)httpTransport.getResponseBody();
        }
        catch(SoapFault sf)
        {
            SoapException soape = new SoapException(sf.faultstring);

            throwIfNoWebLoginFound(soape);
            
            throw soape;
        }
    }

    /**
     * Turns the server's list of name/value strings into a Hashtable keyed by the name parsed as
     * an Integer. An empty list gives an empty table. A repeated name keeps the last value, and a
     * non-numeric name throws NumberFormatException.
     */
    public final Hashtable getPreferences2()
        throws IOException, SoapException
    {
        if(debug) System.out.println("getPreferences() called...");
        
        try
        {
            String methodName = "getPreferences";
            
            SoapObject request = new SoapObject(serviceName, methodName);
            
            request.addProperty("in0", doDigestGeneration());

            httpTransport.setMethod(request);
            
            httpTransport.call();

            if(logging) updateStats(methodName);
            
            SoapObject result = (SoapObject)httpTransport.getResponseBody();
            
            Vector v = (Vector)result.getProperty(methodName + "Return");
            
            Hashtable h = new Hashtable();

            for(int i = 0; i < v.size(); i++)
            {
                String nameValuePair = (String)v.elementAt(i);

                h.put(new Integer(NameValueParser.getName(nameValuePair)),
                      NameValueParser.getValue(nameValuePair));
            }

            return(h);
        }
        catch(SoapFault sf)
        {
            throw new SoapException(sf.faultstring);
        }
    }

    /**
     * The user id is boxed as a Long and the payer details pass through as given.
     */
    public final void paySubscription(int productId,
                                      long userId,
                                      String transactionId,
                                      String payerEmail,
                                      String payerName)
        throws IOException, SoapException
    {
        try
        {
            String methodName = "paySubscription";

            SoapObject request = new SoapObject(serviceName, methodName);

            request.addProperty("in0", doDigestGeneration());
            request.addProperty("in1", new Integer(201));
            request.addProperty("in2", new Long(userId));
            request.addProperty("in3", transactionId);
            request.addProperty("in4", payerEmail);
            request.addProperty("in5", payerName);

            httpTransport.setMethod(request);
            
            httpTransport.call();

            if(logging) updateStats(methodName);

            SoapObject result = (SoapObject)httpTransport.getResponseBody();
        }
        catch(SoapFault sf)
        {
            throw new SoapException(sf.faultstring);
        }
    }

    /**
     * Flattens a table of PreferencesData into three vectors filled in the same loop, so index k
     * of each one describes the same preference. The order follows the table's iteration order.
     * Any value that is not PreferencesData throws ClassCastException, and an empty table sends
     * three empty vectors.
     */
    public final void updateAsynchronousPreferences(Hashtable h)
        throws IOException, SoapException
    {
        try
        {
            String methodName = "updateAsynchronousPreferences";
            
            SoapObject request = new SoapObject(serviceName, methodName);

            Vector nameIds = new Vector(h.size());
            Vector groupIds = new Vector(h.size());
            Vector values = new Vector(h.size());

            Collection prefValues = h.values();

            Iterator i = prefValues.iterator();

            while(i.hasNext())
            {
                PreferencesData pd = (PreferencesData)i.next();

                nameIds.add(new Integer(pd.getNameId()));
                groupIds.add(new Integer(pd.getGroupId()));
                values.add(pd.getValue());
            }
            
            request.addProperty("in0", nameIds);
            request.addProperty("in1", groupIds);
            request.addProperty("in2", values);
            // Here the digest goes last, as in3, rather than first.
            request.addProperty("in3", doDigestGeneration());

            httpTransport.setMethod(request);
            
            httpTransport.call();

            if(logging) updateStats(methodName);

            SoapObject result = (SoapObject)httpTransport.getResponseBody();
        }
        catch(SoapFault sf)
        {
            throw new SoapException(sf.faultstring);
        }
    }

    /**
     * Creates one preference and returns the server-assigned id from the insertPreferenceReturn
     * property.
     */
    public final long insertPreference(int nameId, int groupId, String value)
        throws IOException, SoapException
    {
        try
        {
            String methodName = "insertPreference";
            
            SoapObject request = new SoapObject(serviceName, methodName);

            request.addProperty("in0", new Integer(nameId));
            request.addProperty("in1", new Integer(groupId));
            request.addProperty("in2", value);
            request.addProperty("in3", doDigestGeneration());

            httpTransport.setMethod(request);
            
            httpTransport.call();

            if(logging) updateStats(methodName);

            SoapObject result = (SoapObject)httpTransport.getResponseBody();

            return(((Long)result.getProperty(methodName + "Return")).longValue());
        }
        catch(SoapFault sf)
        {
            throw new SoapException(sf.faultstring);
        }
    }

    /**
     * Changes a preference's value by id, with the digest in the last slot. This method makes no
     * updateStats call.
     */
    public final void updatePreference(int prefId, String newValue)
        throws IOException, SoapException
    {
        try
        {
            String methodName = "updatePreference";
            
            SoapObject request = new SoapObject(serviceName, methodName);

            request.addProperty("in0", new Integer(prefId));
            request.addProperty("in1", newValue);
            request.addProperty("in2", doDigestGeneration());

            httpTransport.setMethod(request);
            
            httpTransport.call();

            SoapObject result = (SoapObject)httpTransport.getResponseBody();
        }
        catch(SoapFault sf)
        {
            throw new SoapException(sf.faultstring);
        }
    }

    /**
     * Returns without throwing unless the fault type matches, so the caller can rethrow the
     * original exception afterwards.
     */
    private static void throwIfNoWebLoginFound(SoapException soape)
        throws NoWebLoginFoundException
    {
        if(soape.isType("no.welogin.found"))
            throw new NoWebLoginFoundException(soape.getMessage());
    }
}
