/*
 * Part of the stand-in for the suite's server (see StandInServer): the in-memory state every service
 * shares (accounts, key pairs, mail, statistics) and the digest check of authenticated calls, done by
 * the project's own DigestAuthenticator.
 */
package standin.server;

import com.lannotia.lib.moonbounce.digests.DigestAuthenticator;
import com.lannotia.lib.moonbounce.exceptions.DigestAuthenticationReplayAttackException;
import com.lannotia.lib.soap.SoapException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.bouncycastle.util.encoders.Base64;

public class Store {

    /** A SOAP fault the client maps by its type. */
    public static class Fault extends Exception {
        public final String type;

        public Fault(String type, String msg) {
            super(msg);
            this.type = type;
        }

        public String toXml() {
            return SoapException.encodeSoapException(type, getMessage());
        }
    }

    public static class User {
        long id;
        String account, firstName, lastName, email, charset, passphraseHint = "";
        boolean betaTester, accountEnabled = true;
        byte[] passwordHash;
        long lastTimestamp;
        long keyPairId = -1;
        final Map<Integer, Object[]> preferences = new LinkedHashMap<Integer, Object[]>();
        final List<Map<String, Object>> addressBook = new ArrayList<Map<String, Object>>();
        final Map<Long, Map<String, Object>> valets = new LinkedHashMap<Long, Map<String, Object>>();
        /** The mail ids the client last said it holds (getUncachedMailCount); the folder fetches leave them out. */
        List cachedIds = new ArrayList();
    }

    final String emailDomain;
    final Map<String, User> users = new HashMap<String, User>();
    final Map<Long, User> usersById = new HashMap<Long, User>();
    final Map<Long, Map<String, Object>> keyPairs = new LinkedHashMap<Long, Map<String, Object>>();
    final Map<Long, MailRecord> mails = new LinkedHashMap<Long, MailRecord>();
    final Map<String, Integer> clientStats = new HashMap<String, Integer>();
    private long lastId = 0;

    public Store(String emailDomain) {
        this.emailDomain = emailDomain;
    }

    synchronized long nextId() {
        return ++lastId;
    }

    synchronized User user(long id) throws Fault {
        User u = usersById.get(new Long(id));
        if (u == null) {
            throw new Fault("non.existent.account", "no account with id " + id);
        }
        return u;
    }

    /** The account an address names: its part before '@' when the domain is this server's (or absent). */
    synchronized User userByAddress(String address) {
        if (address == null) {
            return null;
        }
        int at = address.indexOf('@');
        if (at >= 0 && !address.substring(at + 1).equalsIgnoreCase(emailDomain)) {
            return null;
        }
        return users.get((at < 0 ? address : address.substring(0, at)).toLowerCase());
    }

    /**
     * Checks the digest Vector [account, timestamp, Base64 random bytes, Base64 digest, user id] the
     * client sends, and returns its account; a wrong passphrase or a replayed timestamp fails.
     */
    synchronized User authenticate(Object digestVector) throws Fault {
        Vector d = (Vector) digestVector;
        User u = users.get(d.get(0));
        if (u == null) {
            throw new Fault("non.existent.account", "no account " + d.get(0));
        }
        if (!isDigestValid(u, d)) {
            throw new Fault("invalid.access", "digest authentication failed for " + u.account);
        }
        return u;
    }

    synchronized boolean isDigestValid(User u, Vector d) {
        String userId = (String) d.get(4);
        if (!"-1".equals(userId) && !Long.toString(u.id).equals(userId)) {
            return false;
        }
        try {
            long timestamp = Long.parseLong((String) d.get(1));
            DigestAuthenticator authenticator = new DigestAuthenticator();
            authenticator.setPasswordHash(u.passwordHash);
            authenticator.setPreviousTimestamp(u.lastTimestamp);
            boolean valid = authenticator.isUserDigestValid(u.account.getBytes("UTF8"), timestamp,
                Base64.decode((String) d.get(2)), Base64.decode((String) d.get(3)), userId.getBytes("UTF8"));
            if (valid) {
                u.lastTimestamp = timestamp;
            }
            return valid;
        } catch (DigestAuthenticationReplayAttackException e) {
            return false;
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user's valid key pair, or the fault the client maps when there is none. */
    synchronized Map<String, Object> validKeyPair(User u) throws Fault {
        Map<String, Object> kp = keyPairs.get(new Long(u.keyPairId));
        if (kp == null) {
            throw new Fault("key.pair.not.found", "no valid key pair for " + u.account);
        }
        return checkValid(kp);
    }

    synchronized Map<String, Object> keyPair(long id) throws Fault {
        Map<String, Object> kp = keyPairs.get(new Long(id));
        if (kp == null) {
            throw new Fault("key.pair.not.found", "no key pair " + id);
        }
        return kp;
    }

    static Map<String, Object> checkValid(Map<String, Object> kp) throws Fault {
        if (kp.containsKey("revocationDate")) {
            throw new Fault("key.pair.revoked", "key pair " + kp.get("id") + " is revoked");
        }
        if (((Long) kp.get("expirationDate")).longValue() < System.currentTimeMillis()) {
            throw new Fault("key.pair.expired", "key pair " + kp.get("id") + " has expired");
        }
        return kp;
    }
}
