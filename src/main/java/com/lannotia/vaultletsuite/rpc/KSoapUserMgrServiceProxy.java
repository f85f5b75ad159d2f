/*
 * Client-side wrappers for a remote user-management SOAP service, covering account creation and
 * refresh, profile and passphrase updates, and key-pair lifecycle calls. Each call follows the
 * same steps: build a SoapObject named after the remote operation, add arguments as positional
 * properties in0, in1 and so on, hand it to the inherited httpTransport, call, optionally record
 * stats, then read the response body. Most calls send the result of doDigestGeneration as in0;
 * checkPromoCode and createUserAccount do not. A SoapFault is turned into a SoapException, and its
 * type string is matched to a more specific checked exception where one exists.
 */
package com.lannotia.vaultletsuite.rpc;

import com.lannotia.lib.io.IOUtil;
import com.lannotia.lib.moonbounce.digests.DigestUtils;
import com.lannotia.lib.moonbounce.interfaces.RSAPrivateKeyIF;
import com.lannotia.lib.moonbounce.interfaces.RSASignatureVerifierIF;
import com.lannotia.lib.soap.FatalTimeSynchException;
import com.lannotia.lib.soap.SoapException;
import com.lannotia.usermgr.UserLiteData;
import com.lannotia.usermgr.ejb.interfaces.KeyPairData;
import com.lannotia.usermgr.exceptions.DuplicateKeyPairException;
import com.lannotia.usermgr.exceptions.KeyPairExpiredException;
import com.lannotia.usermgr.exceptions.KeyPairMaxBytesEncryptedException;
import com.lannotia.usermgr.exceptions.KeyPairNotFoundException;
import com.lannotia.usermgr.exceptions.KeyPairRevokedException;
import com.lannotia.usermgr.exceptions.NonExistentUserAccountException;
import com.lannotia.vaultletsuite.exceptions.DuplicateAccountException;
import com.lannotia.vaultletsuite.exceptions.TransmissionException;

import java.io.IOException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import org.bouncycastle.util.encoders.Base64;
import org.ksoap.SoapFault;
import org.ksoap.SoapObject;

/**
 *  A proxy for UserMgrService.
 *
 */
public class KSoapUserMgrServiceProxy extends KSoapUserProxyBaseClass {

	/**
	 * All connection state (endpoint, namespace, verifier) goes to the base class; this subclass
	 * adds no fields of its own.
	 */
	public KSoapUserMgrServiceProxy(String url, String namespace, RSASignatureVerifierIF certMgrProxy) {
		super(url, namespace, certMgrProxy);
	}

	/**
	 * The order matters: currentUser is replaced first, and its id is then passed to
	 * setAuthenticatedUserId. If fetchUserLite throws, neither value changes.
	 */
	public final void refreshUserAccount() throws IOException, SoapException, NonExistentUserAccountException, FatalTimeSynchException {
		super.currentUser = fetchUserLite(userAccount);
		setAuthenticatedUserId(currentUser.getId());
	}

	/**
	 * The base logoff runs before the cached user is cleared, so currentUser is still set while
	 * the base class logs off.
	 */
	@Override
	public void logoff() {
		super.logoff();
		currentUser = null;
	}

	/*
	 * UserMgrService
	 */
	public final long fetchUserId(String userAccount) throws IOException, SoapException, NonExistentUserAccountException {
		// The caller passes the account name, which is sent as in1. The numeric id comes back
		// under the property "getUserIdReturn".
		try {

			String method = "getUserId";

			SoapObject soapReq = new SoapObject(serviceName, method);
			// in0 carries the digest that authenticates the call. The server matches arguments by
			// position name, so the in0/in1 order must stay as it is.
			soapReq.addProperty("in0", doDigestGeneration());
			soapReq.addProperty("in1", userAccount);

			httpTransport.setMethod(soapReq);
			httpTransport.call();
			// Stats are recorded only after call() returns. A call that fails in transport or with
			// a fault is never counted.
			if (logging)
				updateStats(method);

			SoapObject resSOAP = (SoapObject) httpTransport.getResponseBody();
			// The result property name is the operation name plus "Return", here
			// "getUserIdReturn". The cast to Long assumes the server sends a long, and any other
			// type fails with ClassCastException.
			long userId = ((Long) resSOAP.getProperty(method + "Return")).longValue();

			return userId;
		}
		catch (SoapFault sf) {
			// Only the type "non.existent.account" becomes NonExistentUserAccountException. Every
			// other fault type is rethrown as the generic SoapException.
			SoapException se = new SoapException(sf.faultstring);
			if (se.isType("non.existent.account"))
				throw new NonExistentUserAccountException(se.getMessage());
			else
				throw se;
		}
	}

	public final boolean checkPromoCode(String promoCodeId) throws IOException, SoapException {
		try {
			// No digest is sent, so a promo code can be checked before any account exists, for
			// example during sign-up.
			String method = "promoCodeIsValid";

			SoapObject soapReq = new SoapObject(serviceName, method);
			soapReq.addProperty("in0", promoCodeId);

			httpTransport.setMethod(soapReq);
			httpTransport.call();	
			if (logging)
				updateStats(method);

			SoapObject resSOAP = (SoapObject) httpTransport.getResponseBody();
			boolean result = ((Boolean) resSOAP.getProperty(method + "Return")).booleanValue();

			return result;
		}
		catch (SoapFault sf) {
			throw new SoapException(sf.faultstring);
		}
	}

	@Override
	public final void createUserAccount(String userAccount, String firstName, String lastName, String email, String promoCode, String passphrase, boolean sendWelcomeMail, boolean sendCertificate) throws IOException, SoapException,
	DuplicateAccountException, UTFDataFormatException {

		try {

			// No digest is sent here because the account does not exist yet. The passphrase goes
			// in plain as in5, unlike the MD5 digests used by the passphrase-update calls.
			String method = "createNewUserAccount";

			SoapObject soapReq = new SoapObject(serviceName, method);
			soapReq.addProperty("in0", userAccount);
			try {
				// Names are sent as Base64 of their UTF-8 bytes so non-ASCII characters survive
				// the SOAP string. For example, "Ann" gives the bytes 41 6E 6E, which encode to
				// "QW5u".
				soapReq.addProperty("in1", new String(Base64.encode(firstName.getBytes("UTF8")), "UTF8"));
			}
			catch (UnsupportedEncodingException uee) {
				// If the UTF-8 charset is reported missing, a fixed placeholder name is sent
				// instead and account creation goes ahead. The same getBytes("UTF8") call can
				// throw again here, and that exception is not caught.
				soapReq.addProperty("in1", new String(Base64.encode("First Name".getBytes("UTF8")), "UTF8"));
			}
			try {
				soapReq.addProperty("in2", new String(Base64.encode(lastName.getBytes("UTF8")), "UTF8"));
			}
			catch (UnsupportedEncodingException uee) {
				soapReq.addProperty("in2", new String(Base64.encode("Last Name".getBytes("UTF8")), "UTF8"));
			}
			soapReq.addProperty("in3", email);
			soapReq.addProperty("in4", promoCode);
			soapReq.addProperty("in5", passphrase);
			soapReq.addProperty("in6", new Boolean(sendWelcomeMail));
			soapReq.addProperty("in7", new Boolean(true));

			httpTransport.setMethod(soapReq);
			httpTransport.call();	
			if (logging)
				updateStats(method);

			// The body is read but ignored. Success is shown only by call() finishing without a
			// SoapFault.
			httpTransport.getResponseBody();
		}
		catch (SoapFault sf) {
			if (debug)
				System.out.println("SoapFault: " + sf.toString());

			// With both debug and verbose on, the full stack trace of the fault becomes the
			// exception message. Otherwise only the fault string is used, and the isType checks
			// below depend on that text.
			SoapException se;
			if (debug && verbose)
				se = new SoapException(IOUtil.getStackTrace(sf));
			else
				se = new SoapException(sf.faultstring);

			// within development only
			if (debug)
				System.out.println("SoapException: " + se.toString());

			// A duplicate account is checked first. If it matches, the UTF check never runs. A
			// fault of the type "corrupt.utf.data.format" becomes the standard
			// UTFDataFormatException.
			throwIfDuplicateAccount(se);
			if (se.isType("corrupt.utf.data.format"))
				throw new UTFDataFormatException(se.getMessage());
			else
				throw se;
		}

	}

	/**
	 * Every failure, whether a fault, a SoapException or an IOException, is flattened into a
	 * TransmissionException with only the message kept. Callers therefore cannot tell
	 * duplicate-type errors apart here.
	 */
	public final void updateUserProfile(UserLiteData userData) throws TransmissionException {
		try {
			String method = "updateUserLite";

			SoapObject soapReq = new SoapObject(serviceName, method);
			soapReq.addProperty("in0", doDigestGeneration());
			// The names are sent already encoded, as the UserLiteData getters return them. Unlike
			// createUserAccount, no Base64 step is done here.
			soapReq.addProperty("in1", userData.getEncodedFirstName());
			soapReq.addProperty("in2", userData.getEncodedLastName());
			soapReq.addProperty("in3", userData.getEmail());

			httpTransport.setMethod(soapReq);
			httpTransport.call();
			if (logging)
				updateStats(method);

			httpTransport.getResponseBody();

			// The cached user is replaced only after a reply without a fault. On any exception,
			// currentUser keeps its earlier value.
			this.currentUser = userData;
		}
		catch (SoapFault sf) {
			throw new TransmissionException(sf.faultstring);
		}
		catch (SoapException se) {
			throw new TransmissionException(se.getMessage());
		}
		catch (IOException ioe) {
			throw new TransmissionException(ioe.getMessage());
		}
	}

	public final void changePassphrase(byte[] currentPassphrase, String newPassphraseHintText, String encodedPublicKey) throws IOException, SoapException {
		try {
			String method = "updatePassphrase";

			SoapObject soapReq = new SoapObject(serviceName, method);
			soapReq.addProperty("in0", doDigestGeneration());
			// The passphrase bytes are hashed with MD5, giving 16 bytes, then Base64-encoded into
			// a 24-character string ending in "==". The raw passphrase is never sent.
			soapReq.addProperty("in1", new String(Base64.encode(DigestUtils.getMD5Hash(currentPassphrase)), "UTF8"));
			soapReq.addProperty("in2", newPassphraseHintText);
			// The public key string is reduced to the same 24-character Base64 MD5 form before
			// sending. It uses getBytes() with the platform charset, unlike the UTF8 conversions
			// elsewhere.
			soapReq.addProperty("in3", new String(Base64.encode(DigestUtils.getMD5Hash(encodedPublicKey.getBytes()))));

			httpTransport.setMethod(soapReq);
			httpTransport.call();
			if (logging)
				updateStats(method);

			httpTransport.getResponseBody();

			// setPassword runs only after the server call has returned without a fault. A failed
			// request leaves the stored password unchanged.
			setPassword(currentPassphrase);
		}
		catch (SoapFault sf) {
			throw new SoapException(sf.faultstring);
		}
	}

	public final void deletePrivateKey() throws IOException, SoapException, KeyPairExpiredException, KeyPairMaxBytesEncryptedException, KeyPairRevokedException {
		try {
			String method = "deletePrivateKey";

			SoapObject soapReq = new SoapObject(serviceName, method);
			soapReq.addProperty("in0", doDigestGeneration());

			httpTransport.setMethod(soapReq);
			httpTransport.call();
			if (logging)
				updateStats(method);

			httpTransport.getResponseBody();
		}
		catch (SoapFault sf) {
			// The fault is tested against expired, then max-bytes, then revoked. The first match
			// throws, and anything unmatched is rethrown as SoapException.
			SoapException se = new SoapException(sf.faultstring);
			throwIfKeyPairExpired(se);
			throwIfMaxBytesExceeded(se);
			throwIfKeyPairRevoked(se);
			throw se;
		}
	}

	public final void addBytesEncrypted(long keyPairId, int bytesEncrypted) throws IOException, SoapException, KeyPairNotFoundException, KeyPairExpiredException, KeyPairMaxBytesEncryptedException, KeyPairRevokedException {
		try {
			String method = "incrementBytesEncrypted";

			SoapObject soapReq = new SoapObject(serviceName, method);
			soapReq.addProperty("in0", doDigestGeneration());
			// The id and count are boxed as Long and Integer because SoapObject properties take
			// objects. The byte count is an int, so one call can add at most Integer.MAX_VALUE.
			soapReq.addProperty("in1", new Long(keyPairId));
			soapReq.addProperty("in2", new Integer(bytesEncrypted));

			httpTransport.setMethod(soapReq);
			httpTransport.call();
			if (logging)
				updateStats(method);

			httpTransport.getResponseBody();
		}
		catch (SoapFault sf) {
			SoapException se = new SoapException(sf.faultstring);
			throwIfKeyPairExpired(se);
			throwIfMaxBytesExceeded(se);
			throwIfKeyPairRevoked(se);
			// This call also checks for not-found, after the three state checks. A fault whose
			// text matched more than one type would surface as the earliest in this order.
			throwIfKeyPairNotFound(se);
			throw se;
		}
	}

	public final void updatePrivateKeyAndPassphrase(RSAPrivateKeyIF encryptedKey, byte[] newPassphrase) throws IOException, SoapException, KeyPairExpiredException, KeyPairMaxBytesEncryptedException, KeyPairRevokedException {
		try {
			String method = "updatePrivateKeyAndAccountPassphrase";

			SoapObject soapReq = new SoapObject(serviceName, method);
			soapReq.addProperty("in0", doDigestGeneration());
			// Only the encrypted form of the private key leaves the client, as Base64 of
			// getEncryptedPrivateKey. The new passphrase goes only as its MD5 digest.
			soapReq.addProperty("in1", new String(Base64.encode(encryptedKey.getEncryptedPrivateKey()), "UTF8"));
			soapReq.addProperty("in2", new String(Base64.encode(DigestUtils.getMD5Hash(newPassphrase)), "UTF8"));

			httpTransport.setMethod(soapReq);
			httpTransport.call();
			if (logging)
				updateStats(method);

			httpTransport.getResponseBody();

			// The local password switches to the new passphrase only once the server has accepted
			// both the key and the passphrase digest.
			setPassword(newPassphrase);
		}
		catch (SoapFault sf) {
			SoapException se = new SoapException(sf.faultstring);
			throwIfKeyPairExpired(se);
			throwIfMaxBytesExceeded(se);
			throwIfKeyPairRevoked(se);
			throw se;
		}
	}

	public final void updatePrivateKey(RSAPrivateKeyIF encryptedKey) throws IOException, SoapException, KeyPairExpiredException, KeyPairMaxBytesEncryptedException, KeyPairRevokedException {
		try {
			String method = "updatePrivateKey";

			SoapObject soapReq = new SoapObject(serviceName, method);
			soapReq.addProperty("in0", doDigestGeneration());
			soapReq.addProperty("in1", new String(Base64.encode(encryptedKey.getEncryptedPrivateKey()), "UTF8"));

			httpTransport.setMethod(soapReq);
			httpTransport.call();
			if (logging)
				updateStats(method);

			httpTransport.getResponseBody();
		}
		catch (SoapFault sf) {
			SoapException se = new SoapException(sf.faultstring);
			throwIfKeyPairExpired(se);
			throwIfMaxBytesExceeded(se);
			throwIfKeyPairRevoked(se);
			throw se;
		}
	}

	public final long insertNewKeyPair(KeyPairData keyPairData) throws IOException, SoapException, DuplicateKeyPairException {
		try {
			// The server returns the id it gave the stored pair. That id is what
			// addBytesEncrypted, getValidPublicKeyPair and the other id-based calls expect.
			String method = "insertNewUsersKeyPairAndSendThemAHeartyWelcomePing";

			SoapObject soapReq = new SoapObject(serviceName, method);
			soapReq.addProperty("in0", doDigestGeneration());
			soapReq.addProperty("in1", keyPairData.getPublicKey());
			soapReq.addProperty("in2", keyPairData.getPublicKeyFingerprint());
			soapReq.addProperty("in3", keyPairData.getPrivateKey());
			soapReq.addProperty("in4", keyPairData.getPrivateKeyFingerprint());
			soapReq.addProperty("in5", new Integer(keyPairData.getKeyVersion()));

			httpTransport.setMethod(soapReq);
			httpTransport.call();
			if (logging)
				updateStats(method);

			SoapObject resSOAP = (SoapObject) httpTransport.getResponseBody();

			long keyPairId = ((Long) resSOAP.getProperty(method + "Return")).longValue();
			return keyPairId;
		}
		catch (SoapFault sf) {
			SoapException se = new SoapException(sf.faultstring);
			throwIfDuplicateKeyPair(se);
			throw se;
		}
	}

	public final KeyPairData getRevokedPublicKeyPair(long keyPairId) throws IOException, SoapException, KeyPairNotFoundException {
		try {
			String method = "getPublicPortionOfRevokedKeyPair";

			SoapObject soapReq = new SoapObject(serviceName, method);
			soapReq.addProperty("in0", doDigestGeneration());
			soapReq.addProperty("in1", new Long(keyPairId));

			httpTransport.setMethod(soapReq);
			httpTransport.call();
			if (logging)
				updateStats(method);

			SoapObject resSOAP = (SoapObject) httpTransport.getResponseBody();
			// The key pair is read as the first child of the response by index, not by the
			// "Return" property name used elsewhere.
			SoapObject rawKeyPair = (SoapObject) resSOAP.getProperty(0);

			KeyPairData keyPair = new KeyPairData();
			keyPair.setId(((Long) rawKeyPair.getProperty("id")).longValue());
			keyPair.setUserId(((Long) rawKeyPair.getProperty("userId")).longValue());
			keyPair.setKeyVersion(((Integer) rawKeyPair.getProperty("keyVersion")).intValue());
			keyPair.setPublicKey((String) rawKeyPair.getProperty("publicKey"));
			keyPair.setPublicKeyFingerprint((String) rawKeyPair.getProperty("publicKeyFingerprint"));
			//partial KeyPairData
			keyPair.setPrivateKey("");
			keyPair.setPrivateKeyFingerprint("");
			// Pairs from this call are always marked not valid, and the revocation fields below
			// are filled in. A KeyPairData like this carries no private key.
			keyPair.setValid(false);
			keyPair.setIssueDate(((Long) rawKeyPair.getProperty("issueDate")).longValue());
			keyPair.setExpirationDate(((Long) rawKeyPair.getProperty("expirationDate")).longValue());
			keyPair.setRevocationDate(((Long) rawKeyPair.getProperty("revocationDate")).longValue());
			keyPair.setRevokedBy(((Integer) rawKeyPair.getProperty("revokedBy")).intValue());
			keyPair.setReasonForRevocation(((Integer) rawKeyPair.getProperty("reasonForRevocation")).intValue());
			keyPair.setRevocationText((String) rawKeyPair.getProperty("revocationText"));
			keyPair.setRevokedPrivateKeyPassphraseHint((String) rawKeyPair.getProperty("revokedPrivateKeyPassphraseHint"));
			keyPair.setBytesEncrypted(((Long) rawKeyPair.getProperty("bytesEncrypted")).longValue());

			return keyPair;
		}
		catch (SoapFault sf) {
			SoapException se = new SoapException(sf.faultstring);
			throwIfKeyPairNotFound(se);
			throw se;
		}
	}

	public final KeyPairData getValidPublicKeyPair(long keyPairId) throws IOException, SoapException, KeyPairNotFoundException, KeyPairExpiredException, KeyPairMaxBytesEncryptedException, KeyPairRevokedException {
		try {
			String method = "getPublicPortionOfValidKeyPairById";

			SoapObject soapReq = new SoapObject(serviceName, method);
			soapReq.addProperty("in0", doDigestGeneration());
			soapReq.addProperty("in1", new Long(keyPairId));

			httpTransport.setMethod(soapReq);
			httpTransport.call();
			if (logging)
				updateStats(method);

			SoapObject resSOAP = (SoapObject) httpTransport.getResponseBody();
			SoapObject rawKeyPair = (SoapObject) resSOAP.getProperty(0);

			KeyPairData keyPair = new KeyPairData();
			keyPair.setId(((Long) rawKeyPair.getProperty("id")).longValue());
			keyPair.setUserId(((Long) rawKeyPair.getProperty("userId")).longValue());
			keyPair.setKeyVersion(((Integer) rawKeyPair.getProperty("keyVersion")).intValue());
			keyPair.setPublicKey((String) rawKeyPair.getProperty("publicKey"));
			keyPair.setPublicKeyFingerprint((String) rawKeyPair.getProperty("publicKeyFingerprint"));
			//partial KeyPairData
			keyPair.setPrivateKey("");
			keyPair.setPrivateKeyFingerprint("");
			// Pairs from the valid-key call are marked valid, and no revocation fields are set.
			// Those fields keep whatever defaults KeyPairData starts with.
			keyPair.setValid(true);
			keyPair.setIssueDate(((Long) rawKeyPair.getProperty("issueDate")).longValue());
			keyPair.setExpirationDate(((Long) rawKeyPair.getProperty("expirationDate")).longValue());
			keyPair.setBytesEncrypted(((Long) rawKeyPair.getProperty("bytesEncrypted")).longValue());

			return keyPair;
		}
		catch (SoapFault sf) {
			SoapException se = new SoapException(sf.faultstring);
			throwIfKeyPairExpired(se);
			throwIfMaxBytesExceeded(se);
			throwIfKeyPairRevoked(se);
			throwIfKeyPairNotFound(se);
			throw se;
		}
	}

	public final KeyPairData[] getAllRevokedKeyPairs() throws IOException, SoapException {
		try {
			String method = "getAllRevokedKeyPairs";

			SoapObject soapReq = new SoapObject(serviceName, method);
			soapReq.addProperty("in0", doDigestGeneration());

			httpTransport.setMethod(soapReq);
			httpTransport.call();
			if (logging)
				updateStats(method);

			SoapObject resSOAP = (SoapObject) httpTransport.getResponseBody();

			// The revoked pairs come back as a Vector of SoapObjects under
			// "getAllRevokedKeyPairsReturn". Each entry is converted in order, so pairs[r] matches
			// element r.
			Vector results = (Vector) resSOAP.getProperty(method + "Return");

			// An empty Vector gives a zero-length array rather than null.
			KeyPairData[] pairs = new KeyPairData[results.size()];
			for (int r = 0; r < results.size(); r++) {
				SoapObject rawKeyPair = (SoapObject) results.elementAt(r);

				KeyPairData keyPair = parseKeyPair(rawKeyPair);
				pairs[r] = keyPair;
			}

			return pairs;
		}
		catch (SoapFault sf) {
			throw new SoapException(sf.faultstring);
		}
	}

	public final KeyPairData getRevokedKeyPair(long keyPairId) throws IOException, SoapException, KeyPairNotFoundException {
		try {
			String method = "getRevokedKeyPair";

			SoapObject soapReq = new SoapObject(serviceName, method);
			soapReq.addProperty("in0", doDigestGeneration());
			soapReq.addProperty("in1", new Long(keyPairId));

			httpTransport.setMethod(soapReq);
			httpTransport.call();
			if (logging)
				updateStats(method);

			SoapObject resSOAP = (SoapObject) httpTransport.getResponseBody();
			SoapObject rawKeyPair = (SoapObject) resSOAP.getProperty(0);

			KeyPairData keyPair = parseKeyPair(rawKeyPair);

			return keyPair;
		}
		catch (SoapFault sf) {
			SoapException se = new SoapException(sf.faultstring);
			throwIfKeyPairNotFound(se);
			throw se;
		}
	}

	/*
	 * Helper Methods
	 */
	private static KeyPairData parseKeyPair(SoapObject rawKeyPair) {
		// This parser reads the full record, including privateKey and privateKeyFingerprint, and
		// so serves only the two calls that return whole revoked pairs. A missing numeric property
		// fails with NullPointerException when it is unboxed.
		KeyPairData keyPair = new KeyPairData();
		keyPair.setId(((Long) rawKeyPair.getProperty("id")).longValue());
		keyPair.setUserId(((Long) rawKeyPair.getProperty("userId")).longValue());
		keyPair.setKeyVersion(((Integer) rawKeyPair.getProperty("keyVersion")).intValue());
		keyPair.setPublicKey((String) rawKeyPair.getProperty("publicKey"));
		keyPair.setPublicKeyFingerprint((String) rawKeyPair.getProperty("publicKeyFingerprint"));
		keyPair.setPrivateKey((String) rawKeyPair.getProperty("privateKey"));
		keyPair.setPrivateKeyFingerprint((String) rawKeyPair.getProperty("privateKeyFingerprint"));
		// Every pair parsed here is marked not valid, because only revoked-pair responses are
		// passed in.
		keyPair.setValid(false); //for revoked keys
		keyPair.setIssueDate(((Long) rawKeyPair.getProperty("issueDate")).longValue());
		keyPair.setExpirationDate(((Long) rawKeyPair.getProperty("expirationDate")).longValue());
		keyPair.setRevocationDate(((Long) rawKeyPair.getProperty("revocationDate")).longValue());
		keyPair.setRevokedBy(((Integer) rawKeyPair.getProperty("revokedBy")).intValue());
		keyPair.setReasonForRevocation(((Integer) rawKeyPair.getProperty("reasonForRevocation")).intValue());
		keyPair.setRevocationText((String) rawKeyPair.getProperty("revocationText"));
		keyPair.setRevokedPrivateKeyPassphraseHint((String) rawKeyPair.getProperty("revokedPrivateKeyPassphraseHint"));
		keyPair.setBytesEncrypted(((Long) rawKeyPair.getProperty("bytesEncrypted")).longValue());

		return keyPair;
	}

	public final void updateRevokedKeyPairHint(long keyPairId, String hint) throws IOException, SoapException {
		try {
			String method = "updateRevokedKeyPairPassphraseHint";

			SoapObject soapReq = new SoapObject(serviceName, method);
			soapReq.addProperty("in0", doDigestGeneration());
			soapReq.addProperty("in1", new Long(keyPairId));
			soapReq.addProperty("in2", hint);

			httpTransport.setMethod(soapReq);
			httpTransport.call();
			if (logging)
				updateStats(method);
			
			httpTransport.getResponseBody();
		}
		catch (SoapFault sf) {
			throw new SoapException(sf.faultstring);
		}
	}

	public final void revokeKeyPair(KeyPairData keyPair, String revocationText, String hint) throws IOException, SoapException {
		try {
			String method = "revokeKeyPair";

			SoapObject soapReq = new SoapObject(serviceName, method);
			soapReq.addProperty("in0", doDigestGeneration());
			// When keyPair is null, the id -1 is sent, and the server receives that value in place
			// of a real key-pair id.
			if (keyPair != null)
				soapReq.addProperty("in1", new Long(keyPair.getId()));
			else
				soapReq.addProperty("in1", new Long(-1));
			soapReq.addProperty("in2", revocationText);
			soapReq.addProperty("in3", hint);

			httpTransport.setMethod(soapReq);
			httpTransport.call();
			if (logging)
				updateStats(method);
			
			httpTransport.getResponseBody();
		}
		catch (SoapFault sf) {
			throw new SoapException(sf.faultstring);
		}
	}

	/**
	 * Each throwIf helper returns normally when the type does not match. This lets callers chain
	 * several helpers and end with a plain throw of the original SoapException.
	 */
	private static void throwIfKeyPairExpired(SoapException se) throws KeyPairExpiredException {
		if (se.isType("key.pair.expired")) {
			throw new KeyPairExpiredException(se.getMessage());
		}
	}

	private static void throwIfMaxBytesExceeded(SoapException se) throws KeyPairMaxBytesEncryptedException {
		if (se.isType("key.pair.max.bytes.exceeded")) {
			throw new KeyPairMaxBytesEncryptedException(se.getMessage());
		}
	}

	private static void throwIfKeyPairRevoked(SoapException se) throws KeyPairRevokedException {
		if (se.isType("key.pair.revoked")) {
			throw new KeyPairRevokedException(se.getMessage());
		}
	}

	private static void throwIfKeyPairNotFound(SoapException se) throws KeyPairNotFoundException {
		if (se.isType("key.pair.not.found")) {
			throw new KeyPairNotFoundException(se.getMessage());
		}
	}

	private static void throwIfDuplicateAccount(SoapException se) throws DuplicateAccountException {
		if (se.isType("duplicate.account")) {
			throw new DuplicateAccountException(se.getMessage());
		}
	}

	private static void throwIfDuplicateKeyPair(SoapException se) throws DuplicateKeyPairException {
		if (se.isType("key.pair.duplicate")) {
			throw new DuplicateKeyPairException(se.getMessage());
		}
	}
}
