/*
 * Part of the stand-in for the suite's server (see StandInServer): the user manager service (accounts,
 * passphrases, key pairs). The global key service answers the same calls.
 */
package standin.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import org.bouncycastle.util.encoders.Base64;
import org.ksoap.SoapObject;

public class UserMgrService extends Service {

    static final long KEY_PAIR_LIFETIME_MILLIS = 2L * 366 * 24 * 60 * 60 * 1000;

    UserMgrService(StandInServer server) {
        super(server);
    }

    public Object createNewUserAccount(SoapObject call) throws Exception {
        String account = string(call, 0).toLowerCase();
        if (store.users.containsKey(account)) {
            throw new Store.Fault("duplicate.account", "the account " + account + " exists");
        }
        Store.User u = new Store.User();
        u.id = store.nextId();
        u.account = account;
        u.firstName = string(call, 1);
        u.lastName = string(call, 2);
        u.email = string(call, 3);
        u.passwordHash = Base64.decode(string(call, 4));
        u.charset = string(call, 5);
        u.betaTester = ((Boolean) arg(call, 6)).booleanValue();
        u.accountEnabled = ((Boolean) arg(call, 7)).booleanValue();
        store.users.put(account, u);
        store.usersById.put(new Long(u.id), u);
        return null;
    }

    public Object getUserLite(SoapObject call) throws Exception {
        auth(call, 0);
        Store.User u = store.users.get(string(call, 1));
        if (u == null) {
            throw new Store.Fault("non.existent.account", "no account " + string(call, 1));
        }
        Map<String, Object> lite = new LinkedHashMap<String, Object>();
        lite.put("id", new Long(u.id));
        lite.put("accountEnabled", Boolean.valueOf(u.accountEnabled));
        lite.put("betaTester", Boolean.valueOf(u.betaTester));
        lite.put("account", u.account);
        lite.put("firstName", u.firstName);
        lite.put("lastName", u.lastName);
        lite.put("keyPairId", new Long(u.keyPairId));
        lite.put("email", u.email);
        lite.put("passwordHashCharset", u.charset);
        return struct(call, "UserLite", lite);
    }

    public Object getUserId(SoapObject call) throws Exception {
        auth(call, 0);
        Store.User u = store.users.get(string(call, 1));
        if (u == null) {
            throw new Store.Fault("non.existent.account", "no account " + string(call, 1));
        }
        return new Long(u.id);
    }

    /** No promotion codes are handed out by the stand-in. */
    public Object promoCodeIsValid(SoapObject call) {
        return Boolean.FALSE;
    }

    public Object updateUserLite(SoapObject call) throws Exception {
        Store.User u = auth(call, 0);
        u.firstName = string(call, 1);
        u.lastName = string(call, 2);
        u.email = string(call, 3);
        return null;
    }

    /** in1 is Base64 of the MD5 hash of the passphrase the account uses from now on, in2 its hint. */
    public Object updatePassphrase(SoapObject call) throws Exception {
        Store.User u = auth(call, 0);
        u.passwordHash = Base64.decode(string(call, 1));
        u.passphraseHint = string(call, 2);
        return null;
    }

    public Object deletePrivateKey(SoapObject call) throws Exception {
        Map<String, Object> kp = store.validKeyPair(auth(call, 0));
        kp.put("privateKey", "");
        kp.put("privateKeyFingerprint", "");
        return null;
    }

    public Object updatePrivateKey(SoapObject call) throws Exception {
        store.validKeyPair(auth(call, 0)).put("privateKey", string(call, 1));
        return null;
    }

    public Object updatePrivateKeyAndAccountPassphrase(SoapObject call) throws Exception {
        Store.User u = auth(call, 0);
        store.validKeyPair(u).put("privateKey", string(call, 1));
        u.passwordHash = Base64.decode(string(call, 2));
        return null;
    }

    public Object incrementBytesEncrypted(SoapObject call) throws Exception {
        auth(call, 0);
        Map<String, Object> kp = Store.checkValid(store.keyPair(number(call, 1)));
        kp.put("bytesEncrypted", new Long(((Long) kp.get("bytesEncrypted")).longValue() + number(call, 2)));
        return null;
    }

    public Object insertKeyPair(SoapObject call) throws Exception {
        Store.User u = auth(call, 0);
        for (Map<String, Object> other : store.keyPairs.values()) {
            if (other.get("publicKeyFingerprint").equals(string(call, 2))) {
                throw new Store.Fault("key.pair.duplicate", "the key pair " + other.get("id") + " has this public key");
            }
        }
        long now = System.currentTimeMillis();
        Map<String, Object> kp = new LinkedHashMap<String, Object>();
        kp.put("id", new Long(store.nextId()));
        kp.put("userId", new Long(u.id));
        kp.put("keyVersion", arg(call, 5));
        kp.put("publicKey", string(call, 1));
        kp.put("publicKeyFingerprint", string(call, 2));
        kp.put("privateKey", string(call, 3));
        kp.put("privateKeyFingerprint", string(call, 4));
        kp.put("issueDate", new Long(now));
        kp.put("expirationDate", new Long(now + KEY_PAIR_LIFETIME_MILLIS));
        kp.put("bytesEncrypted", new Long(0));
        store.keyPairs.put((Long) kp.get("id"), kp);
        u.keyPairId = ((Long) kp.get("id")).longValue();
        return kp.get("id");
    }

    public Object insertNewUsersKeyPairAndSendThemAHeartyWelcomePing(SoapObject call) throws Exception {
        return insertKeyPair(call);
    }

    static Map<String, Object> publicPortion(Map<String, Object> kp) {
        Map<String, Object> copy = new LinkedHashMap<String, Object>(kp);
        copy.put("privateKey", "");
        copy.put("privateKeyFingerprint", "");
        return copy;
    }

    /** No digest: anyone may look up the public key of an address. */
    public Object getValidPublicKey(SoapObject call) throws Exception {
        Store.User u = store.userByAddress(string(call, 0));
        if (u == null) {
            throw new Store.Fault("key.pair.not.found", "no account for " + string(call, 0));
        }
        return struct(call, "KeyPair", publicPortion(store.validKeyPair(u)));
    }

    public Object getValidKeyPair(SoapObject call) throws Exception {
        return struct(call, "KeyPair", store.validKeyPair(auth(call, 0)));
    }

    public Object getPublicPortionOfValidKeyPairById(SoapObject call) throws Exception {
        auth(call, 0);
        return struct(call, "KeyPair", publicPortion(Store.checkValid(store.keyPair(number(call, 1)))));
    }

    private Map<String, Object> revoked(long id) throws Store.Fault {
        Map<String, Object> kp = store.keyPair(id);
        if (!kp.containsKey("revocationDate")) {
            throw new Store.Fault("key.pair.not.found", "key pair " + id + " is not revoked");
        }
        return kp;
    }

    public Object getPublicPortionOfRevokedKeyPair(SoapObject call) throws Exception {
        auth(call, 0);
        return struct(call, "RevokedKeyPair", publicPortion(revoked(number(call, 1))));
    }

    private Map<String, Object> ownRevoked(SoapObject call) throws Store.Fault {
        Store.User u = auth(call, 0);
        Map<String, Object> kp = revoked(number(call, 1));
        if (((Long) kp.get("userId")).longValue() != u.id) {
            throw new Store.Fault("key.pair.not.found", "key pair " + kp.get("id") + " is not " + u.account + "'s");
        }
        return kp;
    }

    public Object getRevokedKeyPair(SoapObject call) throws Exception {
        return struct(call, "RevokedKeyPair", ownRevoked(call));
    }

    public Object getAllRevokedKeyPairs(SoapObject call) throws Exception {
        Store.User u = auth(call, 0);
        Vector all = new Vector();
        for (Map<String, Object> kp : store.keyPairs.values()) {
            if (((Long) kp.get("userId")).longValue() == u.id && kp.containsKey("revocationDate")) {
                all.add(struct(call, "RevokedKeyPair", kp));
            }
        }
        return all;
    }

    public Object updateRevokedKeyPairPassphraseHint(SoapObject call) throws Exception {
        ownRevoked(call).put("revokedPrivateKeyPassphraseHint", string(call, 2));
        return null;
    }

    /** Revokes the key pair in1, or the account's valid one when in1 is -1. */
    public Object revokeKeyPair(SoapObject call) throws Exception {
        Store.User u = auth(call, 0);
        Map<String, Object> kp = number(call, 1) == -1 ? store.validKeyPair(u) : Store.checkValid(store.keyPair(number(call, 1)));
        if (((Long) kp.get("userId")).longValue() != u.id) {
            throw new Store.Fault("key.pair.not.found", "key pair " + kp.get("id") + " is not " + u.account + "'s");
        }
        kp.put("revocationDate", new Long(System.currentTimeMillis()));
        kp.put("revokedBy", new Integer(1));
        kp.put("reasonForRevocation", new Integer(0));
        kp.put("revocationText", string(call, 2));
        kp.put("revokedPrivateKeyPassphraseHint", string(call, 3));
        if (u.keyPairId == ((Long) kp.get("id")).longValue()) {
            u.keyPairId = -1;
        }
        return null;
    }
}
