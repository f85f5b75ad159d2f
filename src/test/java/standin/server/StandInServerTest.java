package standin.server;

import static org.junit.Assert.*;

import com.lannotia.lib.ksoap.HttpTransportSE;
import com.lannotia.lib.ksoap.KSoapProxy3;
import com.lannotia.lib.moonbounce.digests.DigestUtils;
import com.lannotia.lib.moonbounce.factories.RSAKeyFactory;
import com.lannotia.lib.moonbounce.factories.RSASignerFactory;
import com.lannotia.lib.moonbounce.interfaces.RSAPublicKeyIF;
import com.lannotia.lib.moonbounce.interfaces.RSASignerForByteArraysIF;
import com.lannotia.lib.soap.FatalTimeSynchException;
import com.lannotia.lib.ssl.SSLCertificateUtil;
import com.lannotia.lib.soap.SoapException;
import com.lannotia.usermgr.ejb.interfaces.KeyPairData;
import com.lannotia.usermgr.exceptions.KeyPairNotFoundException;
import com.lannotia.usermgr.exceptions.KeyPairRevokedException;
import com.lannotia.vaultletsuite.SystemPublicKey;
import com.lannotia.vaultletsuite.ejb.interfaces.VaultletMailData;
import com.lannotia.vaultletsuite.exceptions.DuplicateAccountException;
import com.lannotia.vaultletsuite.rpc.KSoapRetainedContentServiceProxy;
import com.lannotia.vaultletsuite.rpc.KSoapUserMgrServiceProxy;
import com.lannotia.vaultletsuite.rpc.KSoapVaultletMailServiceProxy;
import com.lannotia.vaultletsuite.rpc.KSoapVaultletSuiteServiceProxy;
import com.lannotia.vaultletsuite.vaultletmail.SpecialDeliveryMsgUtil;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailSerializer;
import com.lannotia.vaultletsuite.vsmgr.j2se.SuiteTestSupport;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;


import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.ksoap.SoapObject;

/** The stand-in server driven through the project's own proxies, as the program joins them. */
public class StandInServerTest {

    static StandInServer server;
    static SystemPublicKey systemKey;
    static Properties vsProperties;

    @BeforeClass
    public static void start() throws Exception {
        // startServer fills SuiteTestSupport.server as well as returning the properties, so this
        // line must run before the next one reads that field.
        vsProperties = SuiteTestSupport.startServer(Files.createTempDirectory("stand-in").toFile());
        server = SuiteTestSupport.server;
        systemKey = SystemPublicKey.getInstance(new SecureRandom(), StandInServer.HOST, false);
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /** The service's name and address as the program reads them from the stand-in's vs.properties. */
    static String name(String service) {
        // The key is the service prefix plus "ServiceName"; an unknown prefix yields null, which
        // then reaches the proxy constructor.
        return vsProperties.getProperty(service + "ServiceName");
    }

    static String url(String service) {
        return vsProperties.getProperty(service + "ServiceUrl");
    }

    /** Creates the account unless it exists, primes the signed server time and logs in. */
    static KSoapUserMgrServiceProxy login(String account, String passphrase) throws Exception {
        KSoapUserMgrServiceProxy userMgr = new KSoapUserMgrServiceProxy(name("userMgr"), url("userMgr"), systemKey);
        if (!server.store.users.containsKey(account)) {
            // The stored password hash is the Base64 text of the MD5 of the passphrase bytes in
            // the platform charset, so later logins must hash the passphrase the same way.
            userMgr.createUserAccount(account, "First", "Last", account + "@example.org",
                new String(Base64.encode(DigestUtils.getMD5Hash(passphrase.getBytes()))), "en", false, true);
        }
        // Priming comes before authenticate so that the cached server time exists; the attachment
        // helper later reads that cached time to build its digests.
        userMgr.primeServerTimeCache(true);
        userMgr.authenticate(account, passphrase.getBytes());
        return userMgr;
    }

    /** Hands the logged-in credentials on to another proxy, as the program does after login. */
    static <P extends KSoapProxy3> P credentials(P proxy, KSoapUserMgrServiceProxy userMgr) {
        // Copies account, password hash and user id, then marks the proxy authenticated, so the
        // new proxy builds digests for the same user without logging in itself.
        proxy.setUserAccount(userMgr.getUserAccount());
        proxy.setPasswordHash(userMgr.getPasswordHash());
        proxy.setAuthenticatedUserId(userMgr.getAuthenticatedUserId());
        proxy.setAuthenticated(true);
        return proxy;
    }

    static KSoapVaultletMailServiceProxy mail(KSoapUserMgrServiceProxy userMgr) {
        return credentials(new KSoapVaultletMailServiceProxy(name("vaultletMail"), url("vaultletMail"), systemKey), userMgr);
    }

    /** Sends one digest twice. */
    static class Replayer extends KSoapProxy3 {
        Replayer(KSoapUserMgrServiceProxy userMgr) {
            super(name("userMgr"), url("userMgr"), systemKey);
            credentials(this, userMgr);
        }

        /**
         * Returns the server's two answers in call order; the test expects true then false.
         */
        boolean[] isUserValidTwice() throws Exception {
            SoapObject rpc = new SoapObject(serviceName, "isUserValid");
            // The digest is generated once and attached to the single rpc object, so both calls
            // carry the identical digest and the second is a replay.
            rpc.addProperty("in0", doDigestGeneration());
            boolean[] answers = new boolean[2];
            for (int i = 0; i < 2; i++) {
                // The method is set again on each pass before call, and the first property of each
                // response is read as the Boolean answer.
                httpTransport.setMethod(rpc);
                httpTransport.call();
                answers[i] = ((Boolean) httpTransport.getResponseBody().getProperty(0)).booleanValue();
            }
            return answers;
        }
    }

    @Test
    public void signedTimeAndDigestLogin() throws Exception {
        assertTrue(SSLCertificateUtil.isFirstSslCertificateFromThisServerIssuedTo(vsProperties.getProperty("ssl.server.host.name"),
            Integer.parseInt(vsProperties.getProperty("ssl.server.port")), vsProperties.getProperty("ssl.certificate.issued.to"),
            vsProperties.getProperty("ssl.certificate.signature")));
        KSoapUserMgrServiceProxy alice = login("alice", "pass one");
        assertTrue(alice.isUserAuthenticated());
        assertEquals("alice", alice.getCurrentUser().getAccount());
        try {
            alice.createUserAccount("alice", "A", "B", "a@example.org", "", "en", false, true);
            fail("a second account alice");
        } catch (DuplicateAccountException expected) {
        }
        // Alice already exists, so no account is created; authenticate with the wrong passphrase
        // leaves the proxy unauthenticated.
        assertFalse(login("alice", "pass two").isUserAuthenticated());
        assertTrue(Arrays.equals(new boolean[] {true, false}, new Replayer(alice).isUserValidTwice()));

        SecureRandom random = new SecureRandom();
        final RSAPublicKeyIF otherKey = new RSAKeyFactory(random).getEmptyPublicKey(random, 2);
        // The regex drops the last digit of the modulus in the server's serialized key, giving a
        // different key that must not verify the server's signed time.
        otherKey.deserializePublicKey(server.getSystemPublicKey().replaceFirst("\\d</modulus>", "</modulus>"));
        final RSASignerForByteArraysIF signer = new RSASignerFactory(random).getSignerForByteArrays(2);
        try {
            // The lambda acts as the signature check, so priming must throw
            // FatalTimeSynchException once the signed time fails against the altered key.
            new KSoapProxy3(name("userMgr"), url("userMgr"), (data, sig) -> signer.isSignatureValid(otherKey, data, sig))
                .primeServerTimeCache(true);
            fail("a signature checked against another key passed");
        } catch (FatalTimeSynchException expected) {
        }
    }

    @Test
    public void keyPairLifecycle() throws Exception {
        KSoapUserMgrServiceProxy carol = login("carol", "secret");
        KeyPairData kp = new KeyPairData();
        kp.setPublicKey("<public-key>c</public-key>");
        kp.setPublicKeyFingerprint("fp-c");
        kp.setPrivateKey("private-c");
        kp.setPrivateKeyFingerprint("fp-cp");
        kp.setKeyVersion(2);
        // The returned id identifies the inserted pair and is compared with the published copy
        // below.
        long id = carol.insertKeyPair(kp);
        assertEquals("private-c", carol.fetchValidKeyPair().getPrivateKey());
        KeyPairData published = carol.fetchValidPublicKey("carol@localhost.localdomain");
        assertEquals(id, published.getId());
        // The published public key comes back with an empty private key field, not the stored
        // private key.
        assertEquals("", published.getPrivateKey());

        // After revocation with a null first argument, fetching the valid pair throws
        // KeyPairNotFoundException, and fetching by id throws KeyPairRevokedException.
        carol.revokeKeyPair(null, "lost", "hint");
        try {
            carol.fetchValidKeyPair();
            fail("a revoked key pair is still valid");
        } catch (KeyPairNotFoundException expected) {
        }
        try {
            carol.getValidPublicKeyPair(id);
            fail("a revoked key pair is still valid");
        } catch (KeyPairRevokedException expected) {
        }
        // The hint given at revocation is read back from the first revoked pair.
        assertEquals("hint", carol.getAllRevokedKeyPairs()[0].getRevokedPrivateKeyPassphraseHint());
    }

    static VaultletMailData message(String recipient, String subject) {
        VaultletMailData m = new VaultletMailData();
        m.setRecipient(recipient);
        m.setTos(new String[] {recipient});
        m.setSubject(subject);
        return m;
    }

    @Test
    public void mailReachesTheRecipientsAccount() throws Exception {
        KSoapVaultletMailServiceProxy dave = mail(login("dave", "d-pass"));
        KSoapUserMgrServiceProxy erinLogin = login("erin", "e-pass");
        KSoapVaultletMailServiceProxy erin = mail(erinLogin);
        long id = dave.queueMailForDelivery2(message("erin@localhost.localdomain", "hello erin"));
        // The second recipient is outside the local domain, so this message stays in dave's
        // delivery queue while erin's is delivered into her account.
        long outside = dave.queueMailForDelivery2(message("someone@elsewhere.example", "hello"));

        // Element 1 of the returned array must be 1, the single message queued to erin.
        assertEquals(1, erin.getUncachedMailCount(new Vector())[1]);
        ArrayList inbox = erin.getMailByRecipientStatusAndType(100, 0, true);
        assertEquals(1, inbox.size());
        // Listing entries are serialized byte arrays, so each is deserialized before its fields
        // are checked.
        VaultletMailData received = VaultletMailSerializer.deserialize((byte[]) inbox.get(0));
        assertEquals("hello erin", received.getSubject());
        assertEquals(id, received.getId());
        // Delivery stamps the message with the recipient's authenticated user id, so only erin's
        // session can reach it.
        assertEquals(erinLogin.getAuthenticatedUserId(), received.getRecipientId());
        try {
            dave.getSpecialDeliveryContent(id);
            fail("dave read erin's mail");
        } catch (SoapException expected) {
            // The sender is refused with a SoapException of type invalid.access, even though dave
            // queued the message.
            assertTrue(expected.isType("invalid.access"));
        }
        ArrayList queued = dave.getMailQueuedForDelivery();
        assertEquals(1, queued.size());
        assertEquals(outside, VaultletMailSerializer.deserialize((byte[]) queued.get(0)).getId());

        // Trashing removes the message from the inbox listing; after purging the trash, its id is
        // reported back as deletable from erin's cache.
        erin.moveToTrash(new Vector(Arrays.asList(new Long(id))));
        assertEquals(0, erin.getMailByRecipientStatusAndType(100, 0, true).size());
        erin.purgeTrashbin();
        assertTrue(erin.getDeletableCachedMailIds(new Vector(Arrays.asList(new Long(id)))).containsKey(new Long(id)));
    }

    /** An attachment address with the digest the client builds; replay sends the previous timestamp and random bytes again. */
    static long lastTimestamp;
    static byte[] lastRandom;

    static HttpURLConnection attachment(String action, KSoapUserMgrServiceProxy user, long mailId, boolean replay) throws Exception {
        // A replay reuses the previous timestamp and random bytes, so this branch depends on an
        // earlier non-replay call having set both static fields.
        long timestamp = replay ? lastTimestamp : user.getCachedServerTime();
        lastTimestamp = timestamp;
        if (!replay) {
            lastRandom = new byte[32];
            new SecureRandom().nextBytes(lastRandom);
        }
        // The digest covers account, timestamp text, random bytes, password hash and user id text
        // in that order; the server accepts the request only if its digest over the same values
        // matches.
        String digest = new String(Base64.encode(DigestUtils.createDigest(user.getUserAccount().getBytes(), Long.toString(timestamp).getBytes(),
            lastRandom, user.getPasswordHash(), Long.toString(user.getAuthenticatedUserId()).getBytes())));
        // Digest and random are Base64, which can contain plus, slash and equals signs, so both
        // are URL-encoded; account and ids go in as they are.
        URL url = new URL(server.url("/vs2go/attachments/" + action) + "?account=" + user.getUserAccount() + "&timestamp=" + timestamp
            + "&digest=" + URLEncoder.encode(digest, "UTF-8") + "&file=part.vf4&mailId=" + mailId + "&userId=" + user.getAuthenticatedUserId()
            + "&random=" + URLEncoder.encode(new String(Base64.encode(lastRandom)), "UTF-8"));
        // No request is sent until a caller writes output or asks for the response code.
        return (HttpURLConnection) url.openConnection();
    }

    @Test
    public void attachmentsFollowTheirMail() throws Exception {
        KSoapUserMgrServiceProxy hal = login("hal", "h-pass");
        KSoapUserMgrServiceProxy ida = login("ida", "i-pass");
        long id = mail(hal).queueMailForDelivery2(message("ida@localhost.localdomain", "with attachment"));
        HttpURLConnection upload = attachment("upload", hal, id, false);
        upload.setDoOutput(true);
        upload.getOutputStream().write("encrypted part".getBytes());
        // A response code of 200 means hal's upload was stored under the mail id.
        assertEquals(200, upload.getResponseCode());

        HttpURLConnection download = attachment("download", ida, id, false);
        assertEquals("encrypted part", new String(HttpTransportSE.readAll(download.getInputStream())));
        // Sending the same timestamp, random and digest a second time gets 403.
        assertEquals("replayed digest", 403, attachment("download", ida, id, true).getResponseCode());
        // Jo is neither sender nor recipient of the mail, and the server answers 410.
        assertEquals("not hal's or ida's", 410, attachment("download", login("jo", "j-pass"), id, false).getResponseCode());
    }

    @Test
    public void retainedContentNeedsTheChallengeSecret() throws Exception {
        KSoapUserMgrServiceProxy frankLogin = login("frank", "f-pass");
        KSoapVaultletMailServiceProxy frank = mail(frankLogin);
        String secret = "0123456789abcdef";
        VaultletMailData sd = message("x@elsewhere.example", "special");
        // Only the hex SHA-256 of the decoded secret bytes is sent as the challenge token;
        // retrieval succeeds when the given secret hashes to the same value.
        sd.setChallengeToken(new String(Hex.encode(DigestUtils.getSHA256Hash(Hex.decode(secret)))));
        sd.setContent("retained");
        long id = frank.queueSpecialDeliveryForDelivery(sd);
        // This proxy is built from a random source and host, with no user credentials, so only the
        // challenge secret controls access.
        KSoapRetainedContentServiceProxy retained = new KSoapRetainedContentServiceProxy(name("vaultletMail"),
            url("vaultletMail"), new SecureRandom(), StandInServer.HOST);
        assertEquals("retained", retained.retrieveRetainedContent(id, secret));
        try {
            // A secret whose hash differs from the stored token makes the proxy throw
            // IllegalAccessException.
            retained.retrieveRetainedContent(id, "00aa");
            fail("a wrong challenge secret was let in");
        } catch (IllegalAccessException expected) {
        }

        HttpURLConnection upload = attachment("upload", frankLogin, id, false);
        upload.setDoOutput(true);
        upload.getOutputStream().write("retained part".getBytes());
        assertEquals(200, upload.getResponseCode());
        String downloader = vsProperties.getProperty("sd.attachment.downloader.url");
        // The download URL carries the encrypted challenge token instead of account credentials; a
        // token from the wrong secret gets 403.
        URL right = new URL(SpecialDeliveryMsgUtil.buildDownloadUrl(downloader, "part.vf4", retained.encryptChallengeToken(secret)));
        assertEquals("retained part", new String(HttpTransportSE.readAll(right.openStream())));
        URL wrong = new URL(SpecialDeliveryMsgUtil.buildDownloadUrl(downloader, "part.vf4", retained.encryptChallengeToken("00aa")));
        assertEquals(403, ((HttpURLConnection) wrong.openConnection()).getResponseCode());
    }

    @Test
    public void preferencesRoundTripAndBillingStaysUnpaid() throws Exception {
        KSoapUserMgrServiceProxy gina = login("gina", "g-pass");
        KSoapVaultletSuiteServiceProxy suite = credentials(
            new KSoapVaultletSuiteServiceProxy(name("vaultletSuite"), url("vaultletSuite"), systemKey), gina);
        // The value is inserted as "false" and then updated, so the read back proves the update
        // replaced the first value.
        suite.insertPreference(905, 6, "false");
        suite.updatePreference(905, "true");
        assertEquals("true", suite.getPreferences2().get(new Integer(905)));
        try {
            // Preference 211 is refused with a SoapException, and the check in the catch shows
            // nothing was stored for it.
            suite.insertPreference(211, 6, "true");
            fail("a client granted itself gold");
        } catch (SoapException expected) {
            assertNull(suite.getPreferences2().get(new Integer(211)));
        }
        try {
            suite.paySubscription(201, gina.getAuthenticatedUserId(), "tx", "gina@example.org", "Gina");
            fail("the stand-in took a payment");
        } catch (SoapException expected) {
            assertTrue(expected.isType("payment.declined"));
        }
    }
}
