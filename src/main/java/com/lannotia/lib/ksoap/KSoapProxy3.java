/*
 * Acts as a client for a SOAP user-management service, sending every call through one
 * HttpTransportSE and turning each SoapFault into a SoapException. Authenticated requests carry a
 * vector built from the account name, a server-time estimate, sixteen random bytes, a digest over
 * these with the password hash and user id, and the user id. The server-time estimate lives in
 * static fields shared by all instances. primeServerTimeCache must run first to fetch the server's
 * clock, with or without a signature check, and store the local clock's drift; getCachedServerTime
 * then derives increasing timestamps from the local clock. When logging is on, optional counters
 * record per-method call counts and request and content sizes after each call.
 */
package com.lannotia.lib.ksoap;

import com.lannotia.lib.moonbounce.digests.DigestUtils;
import com.lannotia.lib.moonbounce.exceptions.FatalCryptoException;
import com.lannotia.lib.moonbounce.interfaces.RSASignatureVerifierIF;
import com.lannotia.lib.moonbounce.wipers.ArrayWiper;
import com.lannotia.lib.soap.FatalTimeSynchException;
import com.lannotia.lib.soap.SoapException;
import com.lannotia.lib.xml.XMLEsque;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.bouncycastle.util.encoders.Base64;
import org.ksoap.SoapFault;
import org.ksoap.SoapObject;

public class KSoapProxy3
{
public static final int USER_ACCOUNT = 0;
public static final int TIMESTAMP = 1;
public static final int RANDOM_BYTES = 2;
public static final int DIGEST = 3;
public static final int USER_ID = 4;
/**
 * Number of random bytes drawn for each digest vector; they are sent Base64-encoded and also fed
 * into the digest.
 */
public static final int RANDOM_BYTES_LENGTH = 16;

/**
 * Stays -1 until it is set, and logoff returns it to -1; it is sent as USER_ID and hashed into the
 * digest.
 */
private long authenticatedUserId = -1;

/**
 * Static, so every proxy in the JVM shares one server-time estimate; zero means it has not been
 * primed yet, and isUserValid rejects that state.
 */
static long serverTime = 0;
/**
 * Local clock minus server clock in milliseconds, as measured by primeServerTimeCache.
 */
static long localTimeDrift = 0;
/**
 * Holds serverTime from before the latest getCachedServerTime call, so that timestamps never go
 * backwards.
 */
static long previousServertime = 0;

/**
 * When true, getServerMillis calls "getServerMillis" instead of "getSignedServerMillis"; the reply
 * is parsed and verified the same way in both cases.
 */
private boolean pre_v2_9_9 = false;

protected boolean authenticated = false;
protected boolean verbose = false;
protected boolean debug = false;
protected boolean logging = false;
protected boolean useGzipToReceive = false;
protected boolean useGzipToSend = false;
protected boolean collectMethodCallStats = false;
protected boolean collectBandwidthUsageStats = false;
protected int lastRequestLength = 0;
protected int lastContentLength = 0;
protected int totalRequestLengths = 0;
protected int totalContentLengths = 0;
protected int totalTransactions = 0;

protected String serviceName = "urn:userMgrService";
protected String serviceURL = "http://localhost:8080/eje/services/userMgrService";
protected String preferredCharset = "UTF8";
protected static final String METHOD_NAME_SUFFIX = "Return";
protected HttpTransportSE httpTransport = null;
protected SecureRandom randomizer = null;

protected String userAccount = null;
protected byte[] passwordHashBytes = null;

protected RSASignatureVerifierIF signatureVerifier = null;

/**
 * Maps each method name to an Integer call count; updateStats fills it, and logoff does not clear
 * it.
 */
protected Hashtable methodNameHash;

private KSoapProxy3()
{
}

/**
 * Builds the transport from the given URL and service name. The setters below forward their flags
 * to this transport, so it has to exist before any of them run.
 */
public KSoapProxy3(final String service,final String url, final RSASignatureVerifierIF verifier)
{
  serviceName = service;
  serviceURL = url;
  signatureVerifier = verifier;
  
  randomizer = new SecureRandom();  
  methodNameHash = new Hashtable();
  
  httpTransport = new HttpTransportSE(serviceURL, serviceName);
}

public void setPreV299(final boolean pre)
{
  pre_v2_9_9 = pre;
}

public void setVerbose(final boolean value)
{
  verbose = value;
  httpTransport.setVerbose(verbose);
}

public void setDebug(final boolean value)
{
  debug = value;
  httpTransport.setDebug(debug);
}

public void setLogging(final boolean value)
{
  logging = value;
  httpTransport.setLogging(logging);
}

public void setUseGzipToReceive(final boolean value)
{
  useGzipToReceive = value;
  httpTransport.setUseGzipToReceive(useGzipToReceive);
}

public void setUseGzipToSend(final boolean value)
{
  useGzipToSend = value;
  httpTransport.setUseGzipToSend(useGzipToSend);
}

public void setAuthenticated(final boolean value)
{
  authenticated = value;
}

public void setCollectMethodCallStats(final boolean value)
{
  collectMethodCallStats = value;
}

public void setBandwidthUsageStats(final boolean value)
{
  collectBandwidthUsageStats = value;
}

public void setUserAccount(final String account)
{
  userAccount = account;
}

public boolean getUseGzipToReceive()
{
  return useGzipToReceive;
}

public boolean getUseGzipToSend()
{
  return useGzipToSend;
}

public String getUserAccount()
{
  return userAccount;
}

public long getAuthenticatedUserId()
{
  return authenticatedUserId;
}

public void setAuthenticatedUserId(final long id)
{
  authenticatedUserId = id;
}

public byte[] getPasswordHash()
{
  return passwordHashBytes;
}

public int getTotalRequestLengths()
{
  return totalRequestLengths;
}

public int getTotalContentLengths()
{
  return totalContentLengths;
}

public int getTotalTransactions()
{
  return totalTransactions;
}

/**
 * Example: 3 transactions totalling 1000 request bytes give 333.33; with no transactions it
 * returns 0 instead of dividing by zero.
 */
public float getAverageRequestLength()
{
  if (totalTransactions != 0)
    return (float)totalRequestLengths / totalTransactions;
  else
    return 0;
}

public float getAverageContentLength()
{
  if (totalTransactions != 0)
    return (float)totalContentLengths / totalTransactions;
  else
    return 0;
}

public String getPreferredCharset()
{
  return preferredCharset;
}

public void setPasswordHash(final byte[] hash)
{
  passwordHashBytes = hash;
}

/**
 * Stores the MD5 hash of the password, not the password itself, and that hash is what goes into
 * the digest; an empty array still yields a hash.
 */
public void setPassword(final byte[] password)
{
  passwordHashBytes = DigestUtils.getMD5Hash(password);
}

/**
 * Adds one "name=count" string per called method to the caller's vector, in whatever order the
 * Hashtable enumerates its keys.
 */
public void appendCalledMethodStats(final Vector stats)
{
  Enumeration keys = methodNameHash.keys();
  
  String key = null;
    
  while(keys.hasMoreElements())
  {
    key = (String)keys.nextElement();
    stats.add(key +"="+((Integer)methodNameHash.get(key)).intValue());
  }    
}

/**
 * Callers reach this only when their own logging flag is set. It also returns early, printing a
 * warning, when the transport's logging is off.
 */
protected void updateStats(final String methodName)
{
  if(debug)
  {
    System.out.println("updateStats(): collectBandwidthUsageStats ["+collectBandwidthUsageStats+"], collectMethodCallStats ["+collectMethodCallStats+"]");
  }
  
  if(!httpTransport.getLogging())
  {
    System.out.println("logging isn't enabled for httpTransport!");
    return;
  }
  
  if(collectMethodCallStats)
  {
    // The first call stores 1; later calls replace the Integer with a new one holding count+1,
    // because Integer is immutable.
    if(methodNameHash.get(methodName) == null)
      methodNameHash.put(methodName, new Integer(1));
    else
    {
      Integer count = (Integer)methodNameHash.get(methodName);
      methodNameHash.put(methodName, new Integer(count.intValue()+1));
    }
  }
  
  if(collectBandwidthUsageStats)
  {
    lastRequestLength = httpTransport.getLastRequestLength();
    lastContentLength = httpTransport.getLastContentLength();

    totalTransactions++;
    
    totalContentLengths += lastContentLength;
    totalRequestLengths += lastRequestLength;
  
    if(debug)
    {
      System.out.println("lastRequestLength ["+lastRequestLength+"]");
      System.out.println("lastContentLength ["+lastContentLength+"]");
      
      System.out.println("totalTransactions ["+totalTransactions+"]");
      System.out.println("totalContentLengths ["+totalContentLengths+"]");
      System.out.println("totalRequestLengths ["+totalRequestLengths+"]");
    }
  }
}

/**
 * Example: with account "bob", time 1000 and user id 7, the vector is ["bob", "1000", Base64 of 16
 * random bytes, Base64 of createDigest over "bob", "1000", the random bytes, the password hash and
 * "7", "7"].
 */
protected Vector doDigestGeneration() throws SoapException
{
  if(debug)
    System.out.println("doDigestGeneration() called...");
    
  Vector digestAuthenticationVector = new Vector(6);
  
  try
  {
    // Calling this advances the shared cached time by at least 1 ms, so two digests built in the
    // same millisecond still get different timestamps.
    long timestamp = getCachedServerTime();
    byte[] timestampBytes = Long.toString(timestamp).getBytes(preferredCharset);
    
    byte[] randomBytes = new byte[RANDOM_BYTES_LENGTH];
    randomizer.nextBytes(randomBytes);
    
    // The indexed adds must run in index order, because Vector.add(index, e) throws when the index
    // is beyond the current size.
    digestAuthenticationVector.add(USER_ACCOUNT, userAccount);
    
    
    digestAuthenticationVector.add(TIMESTAMP, Long.toString(timestamp));
    
    digestAuthenticationVector.add(RANDOM_BYTES, new String(Base64.encode(randomBytes), preferredCharset));
    // The digest covers the same account, timestamp text, random bytes and user id that are sent
    // in the clear, plus the password hash, which is not itself put in the vector.
    digestAuthenticationVector.add(DIGEST, new String(Base64.encode(
        DigestUtils.createDigest(
        userAccount.getBytes(preferredCharset),
        timestampBytes, 
        randomBytes, 
        passwordHashBytes, 
        Long.toString(authenticatedUserId).getBytes(preferredCharset))), preferredCharset));
    digestAuthenticationVector.add(USER_ID, Long.toString(authenticatedUserId));
  }
  catch(UnsupportedEncodingException asdf)
  {
    throw new SoapException("Unable to generate digest using UTF16: "+asdf.getMessage());
  }
  
  return digestAuthenticationVector;
}

/**
 * Sends the digest vector as parameter in0 and stores the boolean reply as the authenticated flag.
 * On false it clears the account and replaces the hash with the MD5 of an empty array, so later
 * digests no longer use the old credentials.
 */
public boolean isUserValid() throws IOException, SoapException, FatalTimeSynchException
{
  // A zero value means primeServerTimeCache has not yet set the shared time, and digests would
  // then carry an unsynchronized timestamp.
  if(serverTime == 0)
    throw new FatalTimeSynchException("Server time not synchronized yet.  Call 'primeServerTimeCache()' first");
  
  try
  {
    final String methodName = "isUserValid";
    
    httpTransport.setMethodName(methodName);
    
    SoapObject rpc = new SoapObject(serviceName, methodName);
    rpc.addProperty("in0", this.doDigestGeneration());
    
    httpTransport.setMethod(rpc);

    httpTransport.call();
    
    if(logging)
      updateStats(methodName);
    
    SoapObject response = httpTransport.getResponseBody();
    
    // ksoap returns the result under the method name plus "Return", which here is
    // "isUserValidReturn".
    Boolean valid = (Boolean)response.getProperty(methodName + METHOD_NAME_SUFFIX);

    authenticated = valid.booleanValue();
    
    if(!authenticated)
    {
      this.setUserAccount("");
      this.setPassword(new byte[0]);
    }

    return authenticated;
  }
  catch(SoapFault sf)
  {
    throw new SoapException(sf.faultstring);
  }
}

public long getCachedServerTime() 
{
  return getCachedServerTime(true);
}

/**
 * Computes local time minus drift. If that is not past the previous value, it reuses the previous
 * value, adding 1 ms when incrementMillis is true. Example: drift 200, local 5200 and previous
 * 5000 give 5000, so the method returns 5001, or 5000 without incrementing.
 */
public long getCachedServerTime(final boolean incrementMillis) 
{
  previousServertime = serverTime;
  
  serverTime = System.currentTimeMillis() - localTimeDrift;
  
  if(serverTime <= previousServertime)
  {
    serverTime = previousServertime;
    
    if(incrementMillis)
    {
      serverTime++;
      
      if(debug)
       System.out.println("cached server time += 1ms");
    }
  }
    
  return serverTime;
}

/**
 * Returns the server's millisecond clock without any signature check; primeServerTimeCache uses it
 * when signed time is not requested.
 */
public long getUnsignedServerMillis() throws IOException, SoapException
{
  try
  {
    final String methodName = "getUnsignedServerMillis";
    
    httpTransport.setMethodName(methodName);
    
    if(debug)
      System.out.println("calling ksoap methodName: "+methodName);
    
    SoapObject rpc = new SoapObject(serviceName, methodName);
    
    httpTransport.setMethod(rpc);
    
    httpTransport.call();
    
    if(logging)
      updateStats(methodName);
    
    SoapObject response = httpTransport.getResponseBody();
    
    return ((Long)response.getProperty(methodName + METHOD_NAME_SUFFIX)).longValue();
  }
  catch(SoapFault sf)
  {
    throw new SoapException(sf.faultstring);
  }
}

/**
 * Reads a reply string holding "signature" and "signed-value" tags, checks the Base64-decoded
 * signature over the value's bytes with the verifier, and parses the value as a long. Both a
 * failed check and a FatalCryptoException become a FatalTimeSynchException, so an unverified time
 * is not returned.
 */
private long getServerMillis() throws IOException, SoapException, FatalTimeSynchException 
{
  try
  {
    final String methodName;
    
    if(pre_v2_9_9)
      methodName = "getServerMillis";
    else
      methodName = "getSignedServerMillis";
    
    httpTransport.setMethodName(methodName);
    
    if(debug)
      System.out.println("calling ksoap methodName: "+methodName);
    
    //Serialize the method's parameters
    SoapObject rpc = new SoapObject(serviceName, methodName);
    
    //Prepare HttpTransportSE
    httpTransport.setMethod(rpc);
    
    httpTransport.call();
    
    if(logging)
      updateStats(methodName);
    
    //retrieve the result of the Web Service method        
    SoapObject response = httpTransport.getResponseBody();
    
    String signedResponse = (String)response.getProperty(methodName + METHOD_NAME_SUFFIX);
    
    String signatureString = XMLEsque.getTagValue("signature", signedResponse);
    String signedValue = XMLEsque.getTagValue("signed-value", signedResponse);
    
    if(debug)
    {
      System.out.println("signedResponse ["+signedResponse+"]");
      System.out.println("     Signature ["+signatureString+"]");
      System.out.println("   signedValue ["+signedValue+"]");
    }

    try
    {
      if(!signatureVerifier.isSignatureValid(signedValue.getBytes(), Base64.decode(signatureString)))
      {
        if(debug)
          System.out.println("Signature ["+signatureString+"] for server time is invalid!");

        throw new FatalTimeSynchException("Signature for server time is invalid!");
      }
      else
      {
        return Long.parseLong(signedValue);
      }
    }
    catch(FatalCryptoException asdf)
    {
      if(debug)
        System.out.println("Unable to verify signature for server time, FatalCryptoException: "+asdf.getMessage());
      
      throw new FatalTimeSynchException("Unable to verify signature for server time");
    }
  }
  catch(SoapFault sf)
  {
    throw new SoapException(sf.faultstring);
  }
}

/**
 * Primes the serverTime static member to the servertime, 
 * correcting for round-trip latency.
 * 
 * Also caches the current drift between the client's clock and the server's clock.
 * 
 * @param getSignedServerTime - if true, the result of getServerMillis will be signature verified
 */
public void primeServerTimeCache(final boolean getSignedServerTime) throws FatalTimeSynchException
{
  // Any exception, including a bad signature or a transport error, is rethrown as a
  // FatalTimeSynchException carrying its message.
  try
  {
    long accumatedDrift = 0;
    
    int reps = 1;
    
    for(int i=0;i<reps;i++)
    {      
      final long start = System.currentTimeMillis();
      if(getSignedServerTime)
      {
        serverTime = getServerMillis();
      }
      else
      {
        serverTime = getUnsignedServerMillis();
      }

      final long stop = System.currentTimeMillis();

      // Assumes the server read its clock halfway through the round trip.
      final long halfOfRoundTrip = (stop-start)/2;
      
      // Example: start 10000, stop 10100 and a server reading of 9500 give a half-trip of 50 and a
      // drift of 10000 - 9450 = 550, so local time 10200 maps to server time 9650.
      localTimeDrift = start-(serverTime-halfOfRoundTrip); 
      
      accumatedDrift += localTimeDrift;
      
      final long localTime = System.currentTimeMillis();
      
      // Replaces the raw server reading with the current local time mapped through the drift, so
      // time spent after the reply arrived is counted.
      serverTime = localTime-localTimeDrift;
      
      if(debug)
      {
        System.out.println("rep ["+i+"] round trip time ["+(stop-start)+"]ms");
        System.out.println("rep ["+i+"] halfOfRoundTrip ["+halfOfRoundTrip+"]ms");
        System.out.println("rep ["+i+"]  localTimeDrift ["+localTimeDrift+"]ms");
      }
    }
  }
  catch(Exception asdf)
  {
    if(debug)
      asdf.printStackTrace();
    
    throw new FatalTimeSynchException(asdf.getMessage());
  }
}

/**
 * Clears the counters and credentials but not the method call counts or the shared server time.
 * The password hash array is zeroed in place, which also changes any array handed out by
 * getPasswordHash or passed to setPasswordHash.
 */
public void logoff()
{
  // reset stats and credentials
  lastContentLength = 0;
  lastRequestLength = 0;
  totalContentLengths = 0;
  totalRequestLengths = 0;
  totalTransactions = 0;
  authenticated = false;
  userAccount = "";
  authenticatedUserId = -1;
  
  if(passwordHashBytes != null)
    ArrayWiper.zeroArray(passwordHashBytes);
}

public boolean isUserAuthenticated()
{
  return authenticated;
}
}
