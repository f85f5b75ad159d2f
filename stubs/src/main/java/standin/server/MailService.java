/*
 * Part of the stand-in for the suite's server (see StandInServer): the mail service (queueing and
 * delivery to each recipient's account, folders, receipts, trash, storage, address book) and the
 * retained special-delivery content, served at the same address. Mail to addresses outside this
 * server's domain stays queued: the stand-in sends nothing off this machine.
 */
package standin.server;

import com.lannotia.lib.io.GzipUtil;
import com.lannotia.lib.moonbounce.digests.DigestUtils;
import com.lannotia.lib.moonbounce.factories.RSAKeyFactory;
import com.lannotia.lib.moonbounce.interfaces.RSAPublicKeyIF;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;
import org.ksoap.SoapObject;

/**
 * Serves the mail calls against the shared store. Each public method takes the SOAP call, takes
 * its caller from argument 0 through auth (except the drop-box and retained-content calls), and
 * reads or changes the MailRecord entries in store.mails or the caller's address book. queue picks
 * a new mail's recipient account and its first status. The folder queries filter store.mails with
 * a Folder test and page the result. Receipts are copies of the read mail with sender and
 * recipient swapped.
 */
public class MailService extends Service {

    static final int NEW = 100, READ = 101, SPAM_CHALLENGED = 302, SENT_TYPE = 5, RECEIPT_TYPE = 2;

    MailService(StandInServer server) {
        super(server);
    }

    // ---- queueing and delivery

    /** Stores one copy, sent by senderId, for the account its recipient (or recipientId) names. */
    private long queue(long senderId, String base64GzippedMail) throws Exception {
        MailRecord mail = new MailRecord(GzipUtil.unzip(Base64.decode(base64GzippedMail)));
        mail.id = store.nextId();
        mail.senderId = senderId;
        Store.User recipient = store.usersById.get(new Long(mail.getLong("recipientId")));
        if (recipient == null) {
            recipient = store.userByAddress(mail.get("recipient"));
        }
        if (recipient == null && mail.getStrings("tos").length > 0) {
            recipient = store.userByAddress(mail.getStrings("tos")[0]);
        }
        mail.delivered = recipient != null;
        mail.recipientId = recipient == null ? 0 : recipient.id;
        mail.set("id", "long", new Long(mail.id));
        mail.set("senderId", "long", new Long(senderId));
        mail.set("recipientId", "long", new Long(mail.recipientId));
        if (mail.delivered && mail.statusId() == 0) {
            mail.set("statusId", "int", new Integer(parks(recipient, mail) ? SPAM_CHALLENGED : NEW));
        }
        if (mail.getLong("creationMillis") == 0) {
            mail.set("creationMillis", "long", new Long(System.currentTimeMillis()));
        }
        store.mails.put(new Long(mail.id), mail);
        return mail.id;
    }

    /**
     * The recipient chose Park unknown senders (preference 126 is 129, the client's default when it
     * is not stored): mail from another address that is not allowed (status 2) in the recipient's
     * address book waits in the spam-challenged folder.
     */
    private static boolean parks(Store.User recipient, MailRecord mail) {
        Object[] choice = recipient.preferences.get(new Integer(126));
        String[] froms = mail.getStrings("froms");
        if (choice != null && !"129".equals(String.valueOf(choice[2])) || froms.length == 0 || mail.senderId == recipient.id
                || mail.getLong("typeId") == SENT_TYPE) {
            return false;
        }
        for (Map<String, Object> e : recipient.addressBook) {
            if (froms[0].equalsIgnoreCase((String) e.get("emailAddress"))) {
                return ((Integer) e.get("statusId")).intValue() != 2;
            }
        }
        return true;
    }

    public Object queueMailForDelivery(SoapObject call) throws Exception {
        return new Long(queue(auth(call, 0).id, string(call, 1)));
    }

    public Object queueSpecialDeliveryForDelivery(SoapObject call) throws Exception {
        return queueMailForDelivery(call);
    }

    /** No digest: drop-box mail comes from people without an account. 0 is success, as its callers check. */
    public Object queueDropBoxMailForDelivery(SoapObject call) throws Exception {
        queue(0, string(call, 0));
        return new Integer(0);
    }

    private MailRecord mail(long id) throws Store.Fault {
        MailRecord mail = store.mails.get(new Long(id));
        if (mail == null) {
            throw new Store.Fault("record.not.found", "no mail " + id);
        }
        return mail;
    }

    /** A mail addressed to the caller. */
    private MailRecord received(Store.User u, long id) throws Store.Fault {
        MailRecord mail = mail(id);
        if (mail.recipientId != u.id) {
            throw new Store.Fault("invalid.access", "mail " + id + " is not addressed to " + u.account);
        }
        return mail;
    }

    // ---- folders; each answer is a Vector of the mails' XML

    private interface Folder {
        boolean holds(MailRecord mail);
    }

    /** The caller's mail in a folder, skipping expired mail when only active mail is asked for, paged by in(first)/in(first+1). */
    private Vector list(SoapObject call, final Store.User u, Boolean activeOnly, int first, Folder folder) throws Exception {
        Vector v = new Vector();
        int skip = call.getPropertyCount() > first ? (int) number(call, first) : 0;
        int max = call.getPropertyCount() > first + 1 ? (int) number(call, first + 1) : Integer.MAX_VALUE;
        for (MailRecord mail : store.mails.values()) {
            if (folder.holds(mail) && !u.cachedIds.contains(new Long(mail.id)) && !(activeOnly != null && activeOnly.booleanValue() && mail.isExpired()) && skip-- <= 0 && v.size() < max) {
                v.add(mail.toXml());
            }
        }
        return v;
    }

    private static boolean inbox(Store.User u, MailRecord m) {
        return m.recipientId == u.id && m.inTrashSinceMillis == 0 && m.getLong("typeId") != SENT_TYPE && m.getLong("typeId") != RECEIPT_TYPE;
    }

    public Object getMailByRecipientStatusAndType(SoapObject call) throws Exception {
        final Store.User u = auth(call, 0);
        final int status = (int) number(call, 1);
        return list(call, u, (Boolean) arg(call, 3), 4, new Folder() {
            public boolean holds(MailRecord m) {
                return inbox(u, m) && m.statusId() == status;
            }
        });
    }

    public Object getCopiesOfSentMail(SoapObject call) throws Exception {
        final Store.User u = auth(call, 0);
        return list(call, u, (Boolean) arg(call, 1), 2, new Folder() {
            public boolean holds(MailRecord m) {
                return m.recipientId == u.id && m.inTrashSinceMillis == 0 && m.getLong("typeId") == SENT_TYPE;
            }
        });
    }

    public Object getReceiptsByRecipient(SoapObject call) throws Exception {
        final Store.User u = auth(call, 0);
        return list(call, u, (Boolean) arg(call, 1), 2, new Folder() {
            public boolean holds(MailRecord m) {
                return m.recipientId == u.id && m.inTrashSinceMillis == 0 && m.getLong("typeId") == RECEIPT_TYPE;
            }
        });
    }

    public Object getDeletedMail(SoapObject call) throws Exception {
        final Store.User u = auth(call, 0);
        return list(call, u, (Boolean) arg(call, 1), 2, new Folder() {
            public boolean holds(MailRecord m) {
                return m.recipientId == u.id && m.inTrashSinceMillis != 0;
            }
        });
    }

    /** Mail the caller sent that has not reached an account. */
    public Object getMailQueuedForDelivery(SoapObject call) throws Exception {
        final Store.User u = auth(call, 0);
        return list(call, u, null, 1, new Folder() {
            public boolean holds(MailRecord m) {
                return m.senderId == u.id && !m.delivered;
            }
        });
    }

    public Object getSentCopyOfMailById(SoapObject call) throws Exception {
        Store.User u = auth(call, 0);
        MailRecord mail = mail(number(call, 1));
        if (mail.recipientId != u.id && mail.senderId != u.id) {
            throw new Store.Fault("invalid.access", "mail " + mail.id + " is not " + u.account + "'s");
        }
        return mail.toXml();
    }

    /** Counts of the caller's mail the client has not cached: [spam challenged, new, read, receipts, queued, sent, trash]; the fetches that follow page through that mail alone. */
    public Object getUncachedMailCount(SoapObject call) throws Exception {
        Store.User u = auth(call, 0);
        List cached = u.cachedIds = ids((Vector) arg(call, 1));
        long[] counts = new long[7];
        for (MailRecord m : store.mails.values()) {
            if (cached.contains(new Long(m.id))) {
                continue;
            }
            if (m.senderId == u.id && !m.delivered) {
                counts[4]++;
            } else if (m.recipientId != u.id) {
                continue;
            } else if (m.inTrashSinceMillis != 0) {
                counts[6]++;
            } else if (m.getLong("typeId") == RECEIPT_TYPE) {
                counts[3]++;
            } else if (m.getLong("typeId") == SENT_TYPE) {
                counts[5]++;
            } else {
                counts[m.statusId() == NEW ? 1 : m.statusId() == SPAM_CHALLENGED ? 0 : 2]++;
            }
        }
        Vector v = new Vector();
        for (int i = 0; i < counts.length; i++) {
            v.add(new Long(counts[i]));
        }
        return v;
    }

    private static List ids(Vector v) {
        List ids = new ArrayList();
        for (Iterator i = v.iterator(); i.hasNext();) {
            ids.add(Long.valueOf(String.valueOf(i.next()).trim()));
        }
        return ids;
    }

    /** The cached ids the server no longer holds for the caller. */
    public Object getDeletableCachedMailIds(SoapObject call) throws Exception {
        Store.User u = auth(call, 0);
        Vector gone = new Vector();
        for (Iterator i = ids((Vector) arg(call, 1)).iterator(); i.hasNext();) {
            Long id = (Long) i.next();
            MailRecord m = store.mails.get(id);
            if (m == null || (m.recipientId != u.id && m.senderId != u.id)) {
                gone.add(id);
            }
        }
        return gone;
    }

    public Object getTotalMailStorageSpaceConsumedFor_INTERNAL_User(SoapObject call) throws Exception {
        Store.User u = auth(call, 0);
        long bytes = 0;
        for (MailRecord m : store.mails.values()) {
            if (m.recipientId == u.id) {
                bytes += m.toXml().length();
            }
        }
        return new Long(bytes);
    }

    // ---- reading, status, receipts

    public Object getSpecialDeliveryContent(SoapObject call) throws Exception {
        MailRecord mail = received(auth(call, 0), number(call, 1));
        if (mail.isExpired()) {
            throw new Store.Fault("mail.expired", "mail " + mail.id + " has expired");
        }
        return mail.get("content");
    }

    /** The self-destruct countdown (selfDestructMillis) starts now: the mail expires when it ends. */
    public Object startSelfDestructTimer(SoapObject call) throws Exception {
        MailRecord mail = received(auth(call, 0), number(call, 1));
        if (mail.getLong("selfDestructMillis") > 0 && mail.getLong("expirationMillis") == 0) {
            mail.set("expirationMillis", "long", new Long(System.currentTimeMillis() + mail.getLong("selfDestructMillis")));
        }
        return null;
    }

    /**
     * Counts a view; the last allowed view expires the mail, and a view past maxViews is refused with the
     * fault the client maps to OperationCanceledException (max views exceeded).
     */
    public Object attemptToIncrementViews(SoapObject call) throws Exception {
        MailRecord mail = received(auth(call, 0), number(call, 1));
        long views = mail.getLong("views") + 1;
        if (mail.getLong("maxViews") > 0 && views > mail.getLong("maxViews")) {
            throw new Store.Fault("operation.canceled", "mail " + mail.id + " has had its " + mail.getLong("maxViews") + " views");
        }
        mail.set("views", "int", new Long(views));
        if (mail.getLong("maxViews") > 0 && views >= mail.getLong("maxViews")) {
            mail.set("expirationMillis", "long", new Long(System.currentTimeMillis()));
        }
        return null;
    }

    /** The sender takes back every copy of the mail the recipient has not read yet. */
    public Object attemptToMarkAsDeletedBySender(SoapObject call) throws Exception {
        Store.User u = auth(call, 0);
        MailRecord mail = mail(number(call, 1));
        if (mail.senderId != u.id) {
            throw new Store.Fault("invalid.access", "mail " + mail.id + " was not sent by " + u.account);
        }
        if (!mail.delivered || mail.statusId() == NEW) {
            store.mails.remove(new Long(mail.id));
        }
        return null;
    }

    /**
     * Marks the mail read and, when the sender asked for one, sends the sender a receipt: the mail's
     * headers, from the reader, without its attachments or limits, and a text saying which mail was
     * delivered and when, encrypted to the sender's valid key as the mail window decrypts it.
     */
    public Object attemptToMarkAsDeliveredToRecipient(SoapObject call) throws Exception {
        Store.User reader = auth(call, 0);
        MailRecord mail = received(reader, number(call, 1));
        Store.User sender = store.usersById.get(new Long(mail.senderId));
        if (mail.statusId() == NEW && "true".equals(mail.get("receiptRequested")) && sender != null) {
            MailRecord receipt = new MailRecord(mail);
            receipt.id = store.nextId();
            receipt.senderId = mail.recipientId;
            receipt.recipientId = mail.senderId;
            receipt.delivered = true;
            receipt.set("id", "long", new Long(receipt.id));
            receipt.set("typeId", "int", new Integer(RECEIPT_TYPE));
            receipt.set("statusId", "int", new Integer(NEW));
            receipt.set("refersToId", "long", new Long(mail.id));
            receipt.set("senderId", "long", new Long(receipt.senderId));
            receipt.set("recipientId", "long", new Long(receipt.recipientId));
            receipt.set("recipient", "string", sender.account + "@" + store.emailDomain);
            receipt.setFirstString("froms", reader.account + "@" + store.emailDomain);
            receipt.set("receiptRequested", "boolean", Boolean.FALSE);
            long now = System.currentTimeMillis();
            receipt.set("creationMillis", "long", new Long(now));
            for (String dropped : new String[] {"fromNames", "bodyParts", "signature", "signingKeyPairId", "maxViews",
                    "expirationMillis", "selfDestructMillis", "scopeControl"}) {
                receipt.remove(dropped);
            }
            String text = "Your mail of " + new Date(mail.getLong("creationMillis")) + " to " + mail.get("recipient")
                + " was delivered on " + new Date(now) + ".";
            Map<String, Object> kp = store.validKeyPair(sender);
            RSAPublicKeyIF key = new RSAKeyFactory().getEmptyPublicKey(new SecureRandom(), Integer.parseInt(String.valueOf(kp.get("keyVersion"))));
            key.deserializePublicKey((String) kp.get("publicKey"));
            key.setInput(GzipUtil.zip(text.getBytes("UTF-8")));
            receipt.set("content", "string", new String(Base64.encode(key.encrypt()), "UTF-8"));
            receipt.set("contentType", "string", "text/plain; charset=UTF-8;");
            receipt.set("encrypted", "boolean", Boolean.TRUE);
            receipt.set("encryptingKeyPairId", "long", kp.get("id"));
            receipt.set("encryptingKeySignature", "string", kp.get("publicKeyFingerprint"));
            receipt.set("encryptionVersionId", "int", kp.get("keyVersion"));
            store.mails.put(new Long(receipt.id), receipt);
        }
        mail.set("statusId", "int", new Integer(READ));
        return null;
    }

    public Object updateMailStatusForRecipient(SoapObject call) throws Exception {
        MailRecord m = received(auth(call, 0), number(call, 1));
        m.set("statusId", "int", arg(call, 2));
        // the client restores a mail from the trash by giving it a status out of the 5xx (trash) range
        if (((Number) arg(call, 2)).intValue() / 100 != 5) m.inTrashSinceMillis = 0;
        return null;
    }

    // ---- deletion

    /** The trash status is 501, as the client gives a mail it moves there (and undeletes only from). */
    public Object moveToTrash(SoapObject call) throws Exception {
        Store.User u = auth(call, 0);
        for (Iterator i = ids((Vector) arg(call, 1)).iterator(); i.hasNext();) {
            MailRecord m = received(u, ((Long) i.next()).longValue());
            m.inTrashSinceMillis = System.currentTimeMillis();
            m.set("statusId", "int", new Integer(501));
        }
        return null;
    }

    public Object fastDeleteMessages(SoapObject call) throws Exception {
        Store.User u = auth(call, 0);
        for (Iterator i = ids((Vector) arg(call, 1)).iterator(); i.hasNext();) {
            store.mails.remove(new Long(received(u, ((Long) i.next()).longValue()).id));
        }
        return null;
    }

    public Object purgeTrashbin(SoapObject call) throws Exception {
        Store.User u = auth(call, 0);
        for (Iterator<MailRecord> i = store.mails.values().iterator(); i.hasNext();) {
            MailRecord m = i.next();
            if (m.recipientId == u.id && m.inTrashSinceMillis != 0) {
                i.remove();
            }
        }
        return null;
    }

    /** Deletes the caller's oldest mail while the rule holds for what is left; answers the ids deleted. */
    private Vector deleteOldest(Store.User u, long maxCount, long createdBefore, long maxBytes) throws Exception {
        List<MailRecord> own = new ArrayList<MailRecord>();
        long bytes = 0;
        for (MailRecord m : store.mails.values()) {
            if (m.recipientId == u.id) {
                own.add(m);
                bytes += m.toXml().length();
            }
        }
        Vector deleted = new Vector();
        for (MailRecord m : own) {
            if (own.size() - deleted.size() > maxCount || m.getLong("creationMillis") < createdBefore || bytes > maxBytes) {
                bytes -= m.toXml().length();
                store.mails.remove(new Long(m.id));
                deleted.add(new Long(m.id));
            }
        }
        return deleted;
    }

    public Object deleteExcessMessagesByCount(SoapObject call) throws Exception {
        return deleteOldest(auth(call, 0), number(call, 1), 0, Long.MAX_VALUE);
    }

    public Object deleteExcessMessagesByDate(SoapObject call) throws Exception {
        return deleteOldest(auth(call, 0), Long.MAX_VALUE, number(call, 1), Long.MAX_VALUE);
    }

    public Object deleteExcessMessagesBySize(SoapObject call) throws Exception {
        return deleteOldest(auth(call, 0), number(call, 2), 0, number(call, 1));
    }

    public Object deleteAttachment(SoapObject call) throws Exception {
        MailRecord mail = received(auth(call, 0), number(call, 1));
        if (!mail.removeBodyPart((int) number(call, 2))) {
            throw new Store.Fault("record.not.found", "mail " + mail.id + " has no attachment " + arg(call, 2));
        }
        return null;
    }

    // ---- address book: entries arrive as [id, ownerId, recipientId, name, email, statusId, notes]

    private Map<String, Object> entry(Store.User u, long id) throws Store.Fault {
        for (Map<String, Object> e : u.addressBook) {
            if (((Long) e.get("id")).longValue() == id) {
                return e;
            }
        }
        throw new Store.Fault("record.not.found", "no address book entry " + id);
    }

    private void fill(Store.User u, Map<String, Object> e, Vector fields) {
        Store.User recipient = store.userByAddress((String) fields.get(4));
        e.put("ownerId", new Long(u.id));
        e.put("recipientId", new Long(recipient == null ? 0 : recipient.id));
        e.put("statusId", Integer.valueOf((String) fields.get(5)));
        e.put("emailAddress", fields.get(4));
        e.put("name", fields.get(3));
        e.put("notes", fields.get(6));
    }

    public Object insertAddressBookEntry(SoapObject call) throws Exception {
        Store.User u = auth(call, 0);
        Vector fields = (Vector) arg(call, 1);
        for (Map<String, Object> e : u.addressBook) {
            if (((String) e.get("emailAddress")).equalsIgnoreCase((String) fields.get(4))) {
                throw new Store.Fault("duplicate.address", fields.get(4) + " is in the address book");
            }
        }
        Map<String, Object> e = new LinkedHashMap<String, Object>();
        e.put("id", new Long(store.nextId()));
        fill(u, e, fields);
        u.addressBook.add(e);
        return e.get("id");
    }

    public Object updateAddressBookEntry(SoapObject call) throws Exception {
        Store.User u = auth(call, 0);
        Vector fields = (Vector) arg(call, 1);
        fill(u, entry(u, Long.parseLong((String) fields.get(0))), fields);
        return null;
    }

    public Object getAddressBookEntryId(SoapObject call) throws Exception {
        for (Map<String, Object> e : auth(call, 0).addressBook) {
            if (((String) e.get("emailAddress")).equalsIgnoreCase(string(call, 1))) {
                return e.get("id");
            }
        }
        throw new Store.Fault("record.not.found", string(call, 1) + " is not in the address book");
    }

    public Object deleteAddressBookEntry(SoapObject call) throws Exception {
        Store.User u = auth(call, 0);
        u.addressBook.remove(entry(u, number(call, 1)));
        return null;
    }

    public Object getAddressBookEntries(SoapObject call) throws Exception {
        Vector v = new Vector();
        for (Map<String, Object> e : auth(call, 0).addressBook) {
            v.add(struct(call, "AddressBookEntry", e));
        }
        return v;
    }

    // ---- retained special-delivery content (no digest: the recipient has no account)

    /** in1 is the hex secret, encrypted to the system key; its SHA-256 must be the mail's challenge token. */
    public Object getRetainedSpecialDeliveryContent(SoapObject call) throws Exception {
        MailRecord mail = mail(number(call, 0));
        if (mail.isExpired()) {
            throw new Store.Fault("mail.expired", "mail " + mail.id + " has expired");
        }
        if (!isChallengeMet(mail, server.decrypt(Base64.decode(string(call, 1))))) {
            throw new Store.Fault("invalid.access", "wrong challenge for mail " + mail.id);
        }
        return mail.get("content");
    }

    static boolean isChallengeMet(MailRecord mail, byte[] secret) throws Exception {
        String token = mail.get("challengeToken");
        return token != null && token.length() > 0
            && token.equalsIgnoreCase(new String(Hex.encode(DigestUtils.getSHA256Hash(secret)), "UTF-8"));
    }
}
