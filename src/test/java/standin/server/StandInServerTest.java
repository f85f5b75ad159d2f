package standin.server;

import static org.junit.Assert.*;

import com.lannotia.lib.io.GzipUtil;
import com.lannotia.lib.ksoap.KSoapProxy3;
import com.lannotia.lib.moonbounce.digests.DigestUtils;
import com.lannotia.lib.moonbounce.factories.RSAKeyFactory;
import com.lannotia.lib.moonbounce.factories.RSASignerFactory;
import com.lannotia.lib.moonbounce.interfaces.RSAPublicKeyIF;
import com.lannotia.lib.moonbounce.interfaces.RSASignatureVerifierIF;
import com.lannotia.lib.moonbounce.interfaces.RSASignerForByteArraysIF;
import com.lannotia.lib.soap.FatalTimeSynchException;
import com.lannotia.lib.soap.SoapException;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.ksoap.SoapFault;
import org.ksoap.SoapObject;

public class StandInServerTest {

    static StandInServer server;
    static RSASignatureVerifierIF verifier;
    static final Object AUTH = new Object();

    @BeforeClass
    public static void start() throws Exception {
        ServerSocket free = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"));
        int port = free.getLocalPort();
        free.close();
        File dir = Files.createTempDirectory("stand-in").toFile();
        server = new StandInServer(port, dir);
        server.start();
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(new FileInputStream(new File(dir, "truststore.p12")), StandInServer.PASSWORD.toCharArray());
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(trust);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, trustManagers.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        verifier = verifierFor(server.getSystemPublicKey());
    }

    static RSASignatureVerifierIF verifierFor(String publicKey) throws Exception {
        SecureRandom random = new SecureRandom();
        final RSAPublicKeyIF key = new RSAKeyFactory(random).getEmptyPublicKey(random, 2);
        key.deserializePublicKey(publicKey);
        final RSASignerForByteArraysIF signer = new RSASignerFactory(random).getSignerForByteArrays(2);
        return (data, signature) -> signer.isSignatureValid(key, data, signature);
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /** A client of one service, calling by method name; AUTH among the arguments stands for the digest. */
    static class Client extends KSoapProxy3 {
        Client(String service, String account, String passphrase, RSASignatureVerifierIF verifier) {
            super("urn:" + service, server.url("/vs2go/services/" + service), verifier);
            setUserAccount(account);
            setPassword(passphrase.getBytes());
        }

        Object call(String method, Object... args) throws Exception {
            SoapObject rpc = new SoapObject(serviceName, method);
            for (int i = 0; i < args.length; i++) {
                rpc.addProperty("in" + i, args[i] == AUTH ? doDigestGeneration() : args[i]);
            }
            httpTransport.setMethod(rpc);
            httpTransport.call();
            return httpTransport.getResponseBody().getProperty(0);
        }

        Vector digest() throws SoapException {
            return doDigestGeneration();
        }

        String faultType(String method, Object... args) throws Exception {
            try {
                call(method, args);
            } catch (SoapFault sf) {
                return new SoapException(sf.faultstring).getType();
            }
            return null;
        }
    }

    static String b64(byte[] bytes) {
        return new String(Base64.encode(bytes));
    }

    static Client account(String service, String account, String passphrase) throws Exception {
        Client c = new Client(service, account, passphrase, verifier);
        if (!server.store.users.containsKey(account)) {
            new Client("userMgrService", account, passphrase, verifier).call("createNewUserAccount", account, b64("First".getBytes()), b64("Last".getBytes()), account + "@example.org",
                b64(DigestUtils.getMD5Hash(passphrase.getBytes())), "en", Boolean.FALSE, Boolean.TRUE);
        }
        c.primeServerTimeCache(true);
        return c;
    }

    @Test
    public void signedTimeAndDigestLogin() throws Exception {
        Client alice = account("userMgrService", "alice", "pass one");
        assertEquals("duplicate.account", alice.faultType("createNewUserAccount", "alice", "", "", "", "", "en", Boolean.FALSE, Boolean.TRUE));
        assertTrue(alice.isUserValid());
        assertFalse(new Client("userMgrService", "alice", "pass two", verifier).isUserValid());

        Vector digest = alice.digest();
        assertEquals(Boolean.TRUE, alice.call("isUserValid", digest));
        assertEquals("replayed digest", Boolean.FALSE, alice.call("isUserValid", digest));

        String otherKey = server.getSystemPublicKey().replaceFirst("\\d</modulus>", "</modulus>");
        Client fooled = new Client("userMgrService", "alice", "pass one", verifierFor(otherKey));
        try {
            fooled.primeServerTimeCache(true);
            fail("a signature checked against another key passed");
        } catch (FatalTimeSynchException expected) {
        }
    }

    @Test
    public void keyPairLifecycle() throws Exception {
        Client carol = account("userMgrService", "carol", "secret");
        Long id = (Long) carol.call("insertKeyPair", AUTH, "<public-key>c</public-key>", "fp-c", "private-c", "fp-cp", new Integer(2));
        assertEquals("private-c", ((SoapObject) carol.call("getValidKeyPair", AUTH)).getProperty("privateKey"));
        SoapObject published = (SoapObject) carol.call("getValidPublicKey", "carol@localhost");
        assertEquals(id, published.getProperty("id"));
        assertEquals("", published.getProperty("privateKey"));
        assertEquals("key.pair.duplicate", carol.faultType("insertKeyPair", AUTH, "x", "fp-c", "y", "z", new Integer(2)));

        carol.call("revokeKeyPair", AUTH, new Long(-1), "lost", "hint");
        assertEquals("key.pair.not.found", carol.faultType("getValidKeyPair", AUTH));
        assertEquals("key.pair.revoked", carol.faultType("getPublicPortionOfValidKeyPairById", AUTH, id));
        Vector revoked = (Vector) carol.call("getAllRevokedKeyPairs", AUTH);
        assertEquals("hint", ((SoapObject) revoked.get(0)).getProperty("revokedPrivateKeyPassphraseHint"));
    }

    static String mail(String recipient, String subject, String extra) throws Exception {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><java version=\"1.8\" class=\"java.beans.XMLDecoder\">"
            + "<object class=\"com.lannotia.vaultletsuite.ejb.interfaces.VaultletMailData\">"
            + "<void property=\"recipient\"><string>" + recipient + "</string></void>"
            + "<void property=\"subject\"><string>" + subject + "</string></void>" + extra + "</object></java>";
        return b64(GzipUtil.zip(xml.getBytes("UTF-8")));
    }

    @Test
    public void mailReachesTheRecipientsAccount() throws Exception {
        Client dave = account("vaultletMailService", "dave", "d-pass");
        Client erin = account("vaultletMailService", "erin", "e-pass");
        Long id = (Long) dave.call("queueMailForDelivery", AUTH, mail("erin@localhost", "hello erin", ""));
        Long outside = (Long) dave.call("queueMailForDelivery", AUTH, mail("someone@elsewhere.example", "hello", ""));

        Vector counts = (Vector) erin.call("getUncachedMailCount", AUTH, new Vector());
        assertEquals(new Long(1), counts.get(1));
        Vector inbox = (Vector) erin.call("getMailByRecipientStatusAndType", AUTH, new Integer(100), new Integer(0), Boolean.TRUE);
        assertEquals(1, inbox.size());
        assertTrue(inbox.get(0).toString().contains("hello erin"));
        assertTrue(inbox.get(0).toString().contains("<long>" + id + "</long>"));
        assertEquals("invalid.access", dave.faultType("getSpecialDeliveryContent", AUTH, id));
        Vector queued = (Vector) dave.call("getMailQueuedForDelivery", AUTH);
        assertEquals(1, queued.size());
        assertTrue(queued.get(0).toString().contains("<long>" + outside + "</long>"));

        erin.call("moveToTrash", AUTH, new Vector(java.util.Arrays.asList(id.toString())));
        assertEquals(0, ((Vector) erin.call("getMailByRecipientStatusAndType", AUTH, new Integer(100), new Integer(0), Boolean.TRUE)).size());
        erin.call("purgeTrashbin", AUTH);
        assertEquals(new Vector(java.util.Arrays.asList(id)), erin.call("getDeletableCachedMailIds", AUTH, new Vector(java.util.Arrays.asList(id))));
    }

    @Test
    public void retainedContentNeedsTheChallengeSecret() throws Exception {
        Client frank = account("vaultletMailService", "frank", "f-pass");
        byte[] secret = "the challenge secret".getBytes();
        String token = new String(Hex.encode(DigestUtils.getSHA256Hash(secret)));
        Long id = (Long) frank.call("queueSpecialDeliveryForDelivery", AUTH, mail("x@elsewhere.example", "sd",
            "<void property=\"challengeToken\"><string>" + token + "</string></void><void property=\"content\"><string>retained</string></void>"));
        SecureRandom random = new SecureRandom();
        RSAPublicKeyIF systemKey = new RSAKeyFactory(random).getEmptyPublicKey(random, 2);
        systemKey.deserializePublicKey(server.getSystemPublicKey());
        systemKey.setInput(secret);
        assertEquals("retained", frank.call("getRetainedSpecialDeliveryContent", id, b64(systemKey.encrypt())));
        systemKey.setInput("a guess".getBytes());
        assertEquals("invalid.access", frank.faultType("getRetainedSpecialDeliveryContent", id, b64(systemKey.encrypt())));
    }

    @Test
    public void preferencesRoundTripAndBillingStaysUnpaid() throws Exception {
        Client gina = account("vaultletSuiteService", "gina", "g-pass");
        gina.call("insertPreference", new Integer(211), new Integer(6), "false", AUTH);
        gina.call("updatePreference", new Integer(211), "true", AUTH);
        assertEquals(new Vector(java.util.Arrays.asList("211=true")), gina.call("getPreferences", AUTH));
        assertEquals("payment.declined", gina.faultType("paySubscription", AUTH, new Integer(201), new Long(1), "tx", "g@example.org", "Gina"));
    }
}
