/*
 * Client-side SOAP calls for user accounts and RSA key pairs: authenticating, reading a user
 * summary, creating an account, storing a key pair and fetching a valid public key or full key
 * pair. Every remote method follows the same sequence on the inherited transport: build a
 * SoapObject with positional properties in0, in1 and so on, set it as the method, call, optionally
 * record stats, then cast the response body. A SoapFault is wrapped in a SoapException carrying
 * its fault string. The static throwIf helpers then turn known fault types into checked
 * exceptions, and any other fault is rethrown as the SoapException itself.
 */
package com.lannotia.vaultletsuite.rpc;

import com.lannotia.lib.io.IOUtil;
import com.lannotia.lib.ksoap.KSoapProxy3;
import com.lannotia.lib.moonbounce.exceptions.FatalCryptoException;
import com.lannotia.lib.moonbounce.interfaces.RSAPublicKeyIF;
import com.lannotia.lib.moonbounce.interfaces.RSASignatureVerifierIF;
import com.lannotia.lib.soap.FatalTimeSynchException;
import com.lannotia.lib.soap.SoapException;
import com.lannotia.usermgr.UserLiteData;
import com.lannotia.usermgr.UserMgrKeyFactory;
import com.lannotia.usermgr.ejb.interfaces.KeyPairData;
import com.lannotia.usermgr.exceptions.DuplicateKeyPairException;
import com.lannotia.usermgr.exceptions.KeyPairExpiredException;
import com.lannotia.usermgr.exceptions.KeyPairMaxBytesEncryptedException;
import com.lannotia.usermgr.exceptions.KeyPairNotFoundException;
import com.lannotia.usermgr.exceptions.KeyPairRevokedException;
import com.lannotia.usermgr.exceptions.NonExistentUserAccountException;
import com.lannotia.vaultletsuite.exceptions.DuplicateAccountException;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailUtils;

import java.io.IOException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

import org.bouncycastle.util.encoders.Base64;
import org.ksoap.SoapFault;
import org.ksoap.SoapObject;

public class KSoapUserProxyBaseClass extends KSoapProxy3
{
    /**
     * Used only by getPublicKeyByEmail, so setKeyFactory must be called before that method or it
     * fails with a NullPointerException at setDomain.
     */
    private UserMgrKeyFactory keyFactory;
    
    public KSoapUserProxyBaseClass(String endPoint,
                                   String serviceNamespace,
                                   RSASignatureVerifierIF serverVerifier)
    {
        super(endPoint, serviceNamespace, serverVerifier);
    }

    public final void setKeyFactory(UserMgrKeyFactory keyFactoryP)
    {
        keyFactory = keyFactoryP;
    }

    // REMOTE WITH AUTHENTICATION
    UserLiteData currentUser = null;

    /**
     * Stores the account and password hash on the inherited state first, so isUserValid and
     * fetchUserLite run with these credentials. The user summary is fetched and its id recorded as
     * the authenticated user only when validation passes; otherwise the method returns quietly
     * without throwing.
     */
    public final void authenticate(String userAccount, byte[] passwordHash)
        throws IOException, SoapException, NonExistentUserAccountException, FatalTimeSynchException
    {
        super.setUserAccount(userAccount);
        super.setPassword(passwordHash);
        
        if(isUserValid())
        {
            currentUser = fetchUserLite(userAccount);
            super.setAuthenticatedUserId(currentUser.getId());
        }
    }

    /**
     * Reads one user's summary, sending the digest from doDigestGeneration together with the
     * account name.
     */
    public final UserLiteData fetchUserLite(String userAccount) throws IOException, SoapException
    {
        try
        {
            String methodName = "getUserLite";

            SoapObject request = new SoapObject(serviceName, methodName);

            request.addProperty("in0", doDigestGeneration());
            request.addProperty("in1", userAccount);

            httpTransport.setMethod(request);
            
            httpTransport.call();

            if(logging) updateStats(methodName);

            SoapObject result = (SoapObject)httpTransport.getResponseBody();

            // Converts the result to the appropiate object
            SoapObject userLite = (SoapObject)result.getProperty(0);

            UserLiteData u = new UserLiteData();
            
            u.setId(((Long)userLite.getProperty("id")).longValue());
            u.setAccountEnabled(((Boolean)userLite.getProperty("accountEnabled")).booleanValue());
            u.setBetaTester(((Boolean)userLite.getProperty("betaTester")).booleanValue());
            u.setAccount((String)userLite.getProperty("account"));
            // Names are stored in their encoded form, as sent by createUserAccount.
            u.setEncodedFirstName((String)userLite.getProperty("firstName"));
            u.setEncodedLastName((String)userLite.getProperty("lastName"));
            u.setKeyPairId(((Long)userLite.getProperty("keyPairId")).longValue());
            u.setEmail((String)userLite.getProperty("email"));

            Object userCharset = userLite.getProperty("passwordHashCharset");
            
            if(debug) System.out.println("returning userLite: " + u);
            
            return u;
        }
        catch(SoapFault sf)
        {
            throw new SoapException(sf.faultstring);
        }
    }

    public final UserLiteData getCurrentUser()
    {
        return(currentUser);
    }

    /**
     * Sends no digest, unlike the other calls in this class, so it can run before any account
     * exists.
     */
    public void createUserAccount(String account, String firstName, String lastName,
                                  String email, String passwordHash, String charset,
                                  boolean betaTester, boolean accountEnabled)
        throws IOException, SoapException, DuplicateAccountException, UTFDataFormatException
    {
        try
        {
            String methodName = "createNewUserAccount";

            SoapObject request = new SoapObject(serviceName, methodName);

            request.addProperty("in0", account);
            
            // First and last names travel as Base64 of their UTF-8 bytes, for example "Al" (0x41
            // 0x6C) becomes "QWw=".
            try {
                request.addProperty("in1", new String(Base64.encode(firstName.getBytes("UTF8")), "UTF8"));
            }
            catch (UnsupportedEncodingException e) {
                request.addProperty("in1", new String(Base64.encode("First Name".getBytes("UTF8")), "UTF8"));
            }
            
            try {
                request.addProperty("in2", new String(Base64.encode(lastName.getBytes("UTF8")), "UTF8"));
            }
            catch (UnsupportedEncodingException e) {
                request.addProperty("in2", new String(Base64.encode("Last Name".getBytes("UTF8")), "UTF8"));
            }
            
            request.addProperty("in3", email);
            request.addProperty("in4", passwordHash);
            request.addProperty("in5", charset);
            // The flags are boxed because SOAP properties take objects.
            request.addProperty("in6", new Boolean(betaTester));
            request.addProperty("in7", new Boolean(accountEnabled));
            
            httpTransport.setMethod(request);
            
            httpTransport.call();

            if(logging) updateStats(methodName);

            SoapObject result = (SoapObject)httpTransport.getResponseBody();
        }
        catch(SoapFault sf)
        {
            if(debug) System.out.println("SoapFault: " + sf.toString());

            // With debug and verbose both on, the exception message is the full stack trace of the
            // fault; otherwise it is just the fault string.
            SoapException soape = null;
            
            if(debug && verbose) soape = new SoapException(IOUtil.getStackTrace(sf));
            else soape = new SoapException(sf.faultstring);

            if(debug) System.out.println("SoapException: " + soape.toString());

            // A duplicate account is checked before a UTF data fault, and anything else falls
            // through to the plain SoapException.
            throwIfDuplicateAccount(soape);

            if(soape.isType("corrupt.utf.data.format")) throw new UTFDataFormatException(soape.getMessage());
        
            throw soape;
        }
    }

    /**
     * Uploads both halves of a key pair with their fingerprints and version, and returns the id
     * the server assigns, read from the insertKeyPairReturn property.
     */
    public final long insertKeyPair(KeyPairData keyPair) throws IOException, SoapException, DuplicateKeyPairException
    {
        try
        {
            String methodName = "insertKeyPair";

            SoapObject request = new SoapObject(serviceName, methodName);

            request.addProperty("in0", doDigestGeneration());
            request.addProperty("in1", keyPair.getPublicKey());
            request.addProperty("in2", keyPair.getPublicKeyFingerprint());
            request.addProperty("in3", keyPair.getPrivateKey());
            request.addProperty("in4", keyPair.getPrivateKeyFingerprint());
            request.addProperty("in5", new Integer(keyPair.getKeyVersion()));

            httpTransport.setMethod(request);
            
            httpTransport.call();

            if(logging) updateStats(methodName);

            SoapObject result = (SoapObject)httpTransport.getResponseBody();

            Long keyId = (Long)result.getProperty(methodName + "Return");

            return(keyId.longValue());
        }
        catch(SoapFault sf)
        {
            SoapException soape = new SoapException(sf.faultstring);

            // Only the key.pair.duplicate fault type gets its own exception here.
            throwIfDuplicateKeyPair(soape);
            
            throw soape;
        }
    }

    /**
     * Builds a usable public key for an address. The server key data from fetchValidPublicKey is
     * given to the key factory, after the factory's domain is set from the address's domain part.
     */
    public final RSAPublicKeyIF getPublicKeyByEmail(String emailAddress)
        throws IOException, SoapException, KeyPairNotFoundException, KeyPairExpiredException,
        KeyPairMaxBytesEncryptedException, KeyPairRevokedException, FatalCryptoException
    {
        System.out.println("getValidPublicKeyByEmailAddress(" + emailAddress + ") called...");
        System.out.println("userMgrKeyFactory [" + keyFactory + "]");
        try {
            KeyPairData keyData = fetchValidPublicKey(emailAddress);

            keyFactory.setDomain(VaultletMailUtils.getDomainPart(emailAddress));
        
            RSAPublicKeyIF pubKey = keyFactory.createPublicKey(keyData);

            return(pubKey);
        }
        catch(SoapFault sf)
        {
            SoapException soape = new SoapException(sf.faultstring);

            throwIfKeyPairExpired(soape);
            throwIfMaxBytesExceeded(soape);
            throwIfKeyPairRevoked(soape);
            throwIfKeyPairNotFound(soape);
            
            throw soape;
        }
    }

    /**
     * Looks up a key by email address alone, without a digest, and returns only its public half.
     */
    public final KeyPairData fetchValidPublicKey(String emailAddress)
        throws IOException, SoapException, KeyPairNotFoundException, KeyPairExpiredException,
        KeyPairMaxBytesEncryptedException, KeyPairRevokedException, FatalCryptoException
    {
        try
        {
            String methodName = "getValidPublicKey";

            SoapObject request = new SoapObject(serviceName, methodName);

            request.addProperty("in0", emailAddress);

            httpTransport.setMethod(request);
            
            httpTransport.call();

            if(logging) updateStats(methodName);

            SoapObject result = (SoapObject)httpTransport.getResponseBody();

            SoapObject kp = (SoapObject)result.getProperty(0);

            KeyPairData keyPair = new KeyPairData();

            keyPair.setId(((Long)kp.getProperty("id")).longValue());
            keyPair.setUserId(((Long)kp.getProperty("userId")).longValue());
            keyPair.setKeyVersion(((Integer)kp.getProperty("keyVersion")).intValue());
            keyPair.setPublicKey((String)kp.getProperty("publicKey"));
            keyPair.setPublicKeyFingerprint((String)kp.getProperty("publicKeyFingerprint"));
            
            // The private fields are set to empty strings because this lookup returns public data
            // only.
            keyPair.setPrivateKey("");
            keyPair.setPrivateKeyFingerprint("");
            
            // Any key that arrives here is marked valid, since expired, revoked, exhausted or
            // missing keys come back as faults instead.
            keyPair.setValid(true);
            keyPair.setIssueDate(((Long)kp.getProperty("issueDate")).longValue());
            keyPair.setExpirationDate(((Long)kp.getProperty("expirationDate")).longValue());
            keyPair.setBytesEncrypted(((Long)kp.getProperty("bytesEncrypted")).longValue());

            return(keyPair);
        }
        catch(SoapFault sf)
        {
            SoapException soape = new SoapException(sf.faultstring);

            // The checks run in a fixed order and the first matching fault type wins; an unmatched
            // fault is rethrown as the generic SoapException.
            throwIfKeyPairExpired(soape);
            throwIfMaxBytesExceeded(soape);
            throwIfKeyPairRevoked(soape);
            throwIfKeyPairNotFound(soape);
            
            throw soape;
        }
    }

    /**
     * Fetches the caller's own full key pair, private key and fingerprint included, authorised by
     * the digest rather than by an address.
     */
    public final KeyPairData fetchValidKeyPair()
        throws IOException, SoapException, KeyPairNotFoundException, KeyPairExpiredException,
        KeyPairMaxBytesEncryptedException, KeyPairRevokedException
    {
        try
        {
            String methodName = "getValidKeyPair";

            SoapObject request = new SoapObject(serviceName, methodName);

            request.addProperty("in0", doDigestGeneration());

            httpTransport.setMethod(request);
            
            httpTransport.call();

            if(logging) updateStats(methodName);

            SoapObject result = (SoapObject)httpTransport.getResponseBody();

            SoapObject kp = (SoapObject)result.getProperty(0);

            KeyPairData keyPair = new KeyPairData();

            keyPair.setId(((Long)kp.getProperty("id")).longValue());
            keyPair.setUserId(((Long)kp.getProperty("userId")).longValue());
            keyPair.setKeyVersion(((Integer)kp.getProperty("keyVersion")).intValue());
            keyPair.setPublicKey((String)kp.getProperty("publicKey"));
            keyPair.setPublicKeyFingerprint((String)kp.getProperty("publicKeyFingerprint"));
            keyPair.setPrivateKey((String)kp.getProperty("privateKey"));
            keyPair.setPrivateKeyFingerprint((String)kp.getProperty("privateKeyFingerprint"));
            keyPair.setValid(true);
            keyPair.setIssueDate(((Long)kp.getProperty("issueDate")).longValue());
            keyPair.setExpirationDate(((Long)kp.getProperty("expirationDate")).longValue());
            keyPair.setBytesEncrypted(((Long)kp.getProperty("bytesEncrypted")).longValue());

            return(keyPair);
        }
        catch(SoapFault sf)
        {
            SoapException soape = new SoapException(sf.faultstring);

            throwIfKeyPairExpired(soape);
            throwIfMaxBytesExceeded(soape);
            throwIfKeyPairRevoked(soape);
            throwIfKeyPairNotFound(soape);
            
            throw soape;
        }
    }

    /**
     * Each helper returns normally when the type does not match, so callers can chain several and
     * then throw the original exception.
     */
    private static void throwIfKeyPairExpired(SoapException soape) throws KeyPairExpiredException
    {
        if(soape.isType("key.pair.expired")) throw new KeyPairExpiredException(soape.getMessage());
    }

    private static void throwIfMaxBytesExceeded(SoapException soape) throws KeyPairMaxBytesEncryptedException
    {
        if(soape.isType("key.pair.max.bytes.exceeded")) throw new KeyPairMaxBytesEncryptedException(soape.getMessage());
    }

    private static void throwIfKeyPairRevoked(SoapException soape) throws KeyPairRevokedException
    {
        if(soape.isType("key.pair.revoked")) throw new KeyPairRevokedException(soape.getMessage());
    }

    private static void throwIfKeyPairNotFound(SoapException soape) throws KeyPairNotFoundException
    {
        if(soape.isType("key.pair.not.found")) throw new KeyPairNotFoundException(soape.getMessage());
    }

    private static void throwIfDuplicateAccount(SoapException soape) throws DuplicateAccountException
    {
        if(soape.isType("duplicate.account")) throw new DuplicateAccountException(soape.getMessage());
    }

    private static void throwIfDuplicateKeyPair(SoapException soape) throws DuplicateKeyPairException
    {
        if(soape.isType("key.pair.duplicate")) throw new DuplicateKeyPairException(soape.getMessage());
    }
}
