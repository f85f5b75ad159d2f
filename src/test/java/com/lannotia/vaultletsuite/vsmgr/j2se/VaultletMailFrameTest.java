package com.lannotia.vaultletsuite.vsmgr.j2se;

import static org.junit.Assert.*;

import com.lannotia.lib.io.GzipUtil;
import com.lannotia.lib.moonbounce.interfaces.RSAPublicKeyIF;
import com.lannotia.vaultletsuite.SystemPublicKey;
import com.lannotia.vaultletsuite.VaultletSuiteVars;
import com.lannotia.vaultletsuite.ejb.interfaces.VaultletMailData;
import com.lannotia.vaultletsuite.rpc.KSoapVaultletMailServiceProxy;
import com.lannotia.vaultletsuite.vaultletmail.ABEntry;
import com.lannotia.vaultletsuite.vaultletmail.Attachment;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailMetaData2;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailSerializer;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.AddressBookDataManager;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.AddressBookDialog;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.AddressEditorDialog;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.SearchableAddressFieldIconSelector;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailBlankNode;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailDataNode;
import com.lannotia.vaultletsuite.vsmgr.j2se.utils.HtmlViewerDialog;

import java.beans.PropertyChangeListener;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextField;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.tree.TreePath;

import org.bouncycastle.util.encoders.Base64;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The mail window's jobs against the stand-in server, through the frame's own worker threads: the
 * mail window opens from the manager, RemoteMailFetcher brings the account's mail into the folders,
 * and the deletion, undeletion, address-book and storage remedies act on it. Needs a display.
 */
public class VaultletMailFrameTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    static VaultletMailFrame frame;
    static VaultletSuiteMgr mgr;
    static BasicServicesMgr services;
    static KSoapVaultletMailServiceProxy server;

    @BeforeClass
    public static void openMail() throws Exception {
        Properties properties = SuiteTestSupport.startServer(folder.newFolder());
        mgr = SuiteTestSupport.openSuite(properties, folder.newFolder());
        services = mgr.getBasicServices();
        SuiteTestSupport.logIn(services, "mia", "mia passphrase");
        server = services.getVaultletMailProxy();
        // as the login does
        services.specialDeliveryProperties = new com.lannotia.lib.http.HTTPGetter().getPropertiesFile("https://localhost:" + SuiteTestSupport.port + "/directory/servers.properties");
        // as the Mail button does; the frame starts its local cache loader
        mgr.mailButton.setSelected(true);
        mgr.toggleVaultletMail();
        frame = mgr.getMailFrame();
        ((Thread) get(VaultletMailFrame.class, frame, "mailFrameOptions")).join(60000);
    }

    @AfterClass
    public static void stopServer() {
        frame.dispose();
        SuiteTestSupport.server.stop();
    }

    static <T extends AccessibleObject> T open(T member) {
        member.setAccessible(true);
        return member;
    }

    static Object get(Class type, Object owner, String name) throws Exception {
        return open(type.getDeclaredField(name)).get(owner);
    }

    static Object call(Object owner, String name) throws Exception {
        return open(owner.getClass().getDeclaredMethod(name)).invoke(owner);
    }

    /** A mail from the account to itself, its body encrypted to the account's key as the composer does. */
    static long deliver(String body) throws Exception {
        return deliver(body, services.getFullUserAddress());
    }

    /** A mail from the account to the address; one outside the suite's domain stays queued for delivery. */
    static long deliver(String body, String to) throws Exception {
        awaitFetch(); // the frame's own fetch and this call would reach the server at the same moment
        return server.queueMailForDelivery2(mail(services.getFullUserAddress(), to, body));
    }

    static VaultletMailData mail(String from, String to, String body) throws Exception {
        VaultletMailData mail = new VaultletMailData();
        mail.setRecipient(to);
        mail.setTos(new String[] { to });
        mail.setFroms(new String[] { from });
        mail.setSubject(new String(Base64.encode(body.getBytes("UTF-8")), "UTF-8"));
        mail.setContentType("text/plain; charset=UTF-8;");
        RSAPublicKeyIF key = services.getPublicKey();
        mail.setEncrypted(true);
        mail.setEncryptingKeyPairId(key.getId());
        key.setInput(GzipUtil.zip(body.getBytes("UTF-8")));
        mail.setContent(new String(Base64.encode(key.encrypt()), "UTF-8"));
        return mail;
    }

    /** Selects the folder node and the mail's row on the event thread, as a user's clicks do. */
    static void select(final VaultletMailBlankNode node, final long id) throws Exception {
        onEventThread(() -> {
            frame.folderTree.setSelectionPath(new TreePath(node.getPath()));
            for (int row = 0; row < frame.tableModel.getRowCount(); row++) {
                if (frame.tableModel.getRow(row).getId() == id) frame.messageTable.setRowSelectionInterval(row, row);
            }
            return null;
        });
    }

    /** Waits, a minute at most, until the condition holds. */
    static boolean within(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 600 && !condition.call(); i++) {
            Thread.sleep(100);
        }
        return condition.call();
    }

    /** Runs the fetcher as the Refresh item does, after any fetch still running, and returns the mail's cached metadata. */
    static VaultletMailMetaData2 fetch(long id) throws Exception {
        awaitFetch();
        frame.startMailFetchThread();
        awaitFetch();
        return (VaultletMailMetaData2) frame.cache.get(new Long(id));
    }

    static void awaitFetch() throws Exception {
        Thread running = (Thread) get(VaultletMailFrame.class, frame, "mailFetchThread");
        if (running != null) running.join(60000);
    }

    /** Runs a worker on one selected message of a folder, as the menu items do with the table's selection. */
    static void runOn(VaultletMailBlankNode node, VaultletMailMetaData2 message, Thread worker) throws Exception {
        frame.currentNode = node;
        frame.selectedNode = node;
        frame.selectedMessages = new ArrayList(Collections.singletonList(message));
        worker.start();
        worker.join(60000);
    }

    /** Whether the folder's month nodes list the message. */
    static boolean listed(VaultletMailBlankNode node, long id) {
        for (Enumeration e = node.breadthFirstEnumeration(); e.hasMoreElements(); ) {
            Object child = e.nextElement();
            if (child instanceof VaultletMailDataNode) {
                for (Object m : ((VaultletMailDataNode) child).getMessages()) {
                    if (((VaultletMailMetaData2) m).getId() == id) return true;
                }
            }
        }
        return false;
    }

    /** The month node that lists the message, as a user's selection gives it. */
    static VaultletMailBlankNode holder(VaultletMailBlankNode node, long id) {
        for (Enumeration e = node.breadthFirstEnumeration(); e.hasMoreElements(); ) {
            Object child = e.nextElement();
            if (child instanceof VaultletMailDataNode) {
                for (Object m : ((VaultletMailDataNode) child).getMessages()) {
                    if (((VaultletMailMetaData2) m).getId() == id) return (VaultletMailBlankNode) child;
                }
            }
        }
        return null;
    }

    static boolean contains(ArrayList serialized, long id) throws Exception {
        for (Object bytes : serialized) {
            if (VaultletMailSerializer.deserialize((byte[]) bytes).getId() == id) return true;
        }
        return false;
    }

    static boolean inInbox(long id) throws Exception {
        return contains(server.getMailByRecipientStatusAndType(100, 0, true), id) || contains(server.getMailByRecipientStatusAndType(101, 0, true), id);
    }

    @Test
    public void aFetchedMailLandsInTheInboxAndDecrypts() throws Exception {
        long id = deliver("Hello Mia");
        VaultletMailMetaData2 mail = fetch(id);
        assertNotNull(mail);
        assertTrue(listed(frame.attachmentsNode, id));
        assertEquals("Hello Mia", new String(frame.getDecryptedContent(mail.loadData()), "UTF-8"));
    }

    @Test
    public void aMailMovedToTheTrashComesBackWhenUndeleted() throws Exception {
        long id = deliver("Keep me");
        VaultletMailMetaData2 mail = fetch(id);
        runOn(holder(frame.attachmentsNode, id), mail, new VaultletMailFrame.ThreadedMultipleMessageDeletion(frame));
        assertTrue(contains(server.getDeletedMail(true), id));
        assertFalse(inInbox(id));
        assertTrue(listed(frame.trashNode, id));
        // the trash as the next login reloads it keeps the trash status, the only one Undelete takes
        for (Object bytes : server.getDeletedMail(true)) {
            if (VaultletMailSerializer.deserialize((byte[]) bytes).getId() == id) assertEquals(501, VaultletMailSerializer.deserialize((byte[]) bytes).getStatusId());
        }

        runOn(holder(frame.trashNode, id), mail, new VaultletMailFrame.ThreadedMultipleMessageUndeletion(frame));
        assertFalse(contains(server.getDeletedMail(true), id));
        assertTrue(inInbox(id));
        assertTrue(listed(frame.attachmentsNode, id));
        assertFalse(listed(frame.trashNode, id));
    }

    @Test
    public void aMailDeletedPermanentlyLeavesTheServer() throws Exception {
        long id = deliver("Forget me");
        VaultletMailMetaData2 mail = fetch(id);
        runOn(holder(frame.attachmentsNode, id), mail, new VaultletMailFrame.ThreadedPermanentMultipleMessageDeletion(frame));
        assertFalse(inInbox(id));
        assertFalse(contains(server.getDeletedMail(true), id));
        assertTrue(server.getDeletableCachedMailIds(new Vector(Arrays.asList(new Long(id)))).containsKey(new Long(id)));
        assertFalse(listed(frame.attachmentsNode, id));
    }

    /** Runs a step on the event thread, where the dialogs' own controls run it (off it, Swing deadlocks). */
    static Object onEventThread(final Callable step) throws Exception {
        final Object[] result = new Object[1];
        javax.swing.SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = step.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        return result[0];
    }

    /** Opens the editor on the entry, types the name (and the address, if given) and saves, as the Save button does. */
    static Object save(AddressBookDialog book, ABEntry entry, String name, String address) throws Exception {
        AddressEditorDialog editor = new AddressEditorDialog(book, true, services);
        editor.setEntry(entry);
        ((JTextField) get(AddressEditorDialog.class, editor, "nameField")).setText(name);
        if (address != null) ((JTextField) get(AddressEditorDialog.class, editor, "emailField")).setText(address);
        return call(editor, "attemptToSaveEntry");
    }

    static ABEntry onServer(String address) throws Exception {
        for (Object entry : server.getAddressBookEntries()) {
            if (((ABEntry) entry).getEmailAddress().equals(address)) return (ABEntry) entry;
        }
        return null;
    }

    @Test
    public void anAddressBookEntryIsAddedEditedAndDeleted() throws Exception {
        final AddressBookDialog book = (AddressBookDialog) onEventThread(() -> new AddressBookDialog(frame, false));
        // New: the book's fresh entry, filled in and saved in the editor
        final ABEntry entry = new ABEntry();
        entry.setStatusId(2);
        entry.setName("");
        entry.setEmailAddress("");
        entry.setNotes("");
        entry.setIsNew(true);
        // an address of the suite's own domain: the editor looks its account up on the server
        final String address = services.getFullUserAddress();
        assertEquals(Boolean.TRUE, onEventThread(() -> save(book, entry, "Zed", address)));
        assertEquals("Zed", onServer(address).getName());

        // Edit: the saved entry, renamed
        entry.setIsNew(false);
        assertEquals(Boolean.TRUE, onEventThread(() -> save(book, entry, "Zed Zee", null)));
        assertEquals("Zed Zee", onServer(address).getName());

        // Delete: the entry selected in the book's list, the question answered with yes
        final ABEntry other = new ABEntry();
        other.setStatusId(2);
        other.setName("Other");
        other.setEmailAddress("other@example.org");
        other.setNotes("");
        SuiteTestSupport.confirm = true;
        onEventThread(() -> {
            frame.addressBookManager.addElement(other);
            frame.addressBookManager.addElement(entry);
            ((javax.swing.JList) get(AddressBookDialog.class, book, "entryList")).setSelectedValue(entry, false);
            call(book, "deleteCurrentEntry");
            book.dispose();
            return null;
        });
        assertNull(onServer(address));
        // the mail window's lookup by address no longer finds it, the other entry still
        assertNull(frame.addressBookManager.getABEntryByEmailAddress(address));
        assertSame(other, frame.addressBookManager.getABEntryByEmailAddress("other@example.org"));
    }

    @Test
    public void anAddressBookEntryEqualToAnotherIsListedBesideIt() throws Exception {
        final ABEntry[] twins = new ABEntry[2];
        for (int i = 0; i < 2; i++) {
            twins[i] = new ABEntry();
            twins[i].setStatusId(2);
            twins[i].setName("Twin");
            twins[i].setEmailAddress("twin@example.org");
            twins[i].setNotes("");
        }
        onEventThread(() -> {
            frame.addressBookManager.addElement(twins[0]);
            frame.addressBookManager.addElement(twins[1]);
            return null;
        });
        assertTrue(AddressBookDataManager.getListModel().contains(twins[0]));
        assertTrue(AddressBookDataManager.getListModel().contains(twins[1]));
    }

    @Test
    public void anAddressTypedUpToItsOpeningBracketGetsTheAddressIcon() throws Exception {
        SearchableAddressFieldIconSelector selector = new SearchableAddressFieldIconSelector(services);
        assertSame(selector.getIcon("bob@example.org"), selector.getIcon("Bob <bob@example.org"));
    }

    @Test
    public void excessMailIsDeletedByCountOnTheServerAndInTheCache() throws Exception {
        deliver("Old news");
        long newest = deliver("Fresh news");
        fetch(newest);
        ArrayList before = new ArrayList(frame.cache.keySet());
        Method remedy = open(VaultletMailFrame.class.getDeclaredMethod("deleteExcessMessages", int.class, long.class, int.class, long.class));
        // one message over the account's limit, nothing kept by date or size
        assertEquals(Boolean.TRUE, remedy.invoke(frame, services.getMessageCountLimit() + 1, 0L, 0, 0L));
        assertTrue(frame.cache.size() < before.size());
        assertTrue(inInbox(newest));
        assertTrue(frame.cache.containsKey(new Long(newest)));
        for (Object id : before) {
            if (!frame.cache.containsKey(id)) assertFalse(inInbox(((Long) id).longValue()));
        }
    }

    @Test
    public void eachRenderChoiceComesBackAsChosen() throws Exception {
        for (final JRadioButtonMenuItem item : new JRadioButtonMenuItem[] { frame.htmlMenuItem, frame.priorityHighItem }) {
            onEventThread(() -> {
                item.doClick();
                // as the next login finds the menu before it reads the stored choice
                frame.removeAllHtmlItem.setSelected(true);
                frame.syncViewRadioButtons();
                return null;
            });
            assertTrue(item.getText(), item.isSelected());
        }
    }

    @Test
    public void anImageSizeOverTheUnpaidLimitIsStoredAs640AndAsksToUpgrade() throws Exception {
        SuiteTestSupport.take(SuiteTestSupport.questions);
        SuiteTestSupport.confirm = false;
        try {
            onEventThread(() -> {
                frame.reduceImages800Item.doClick();
                return null;
            });
        } finally {
            SuiteTestSupport.confirm = true;
        }
        assertTrue(frame.reduceImages640Item.isSelected());
        assertEquals(640, services.getIntAttribute(159, 0));
        assertEquals(1, SuiteTestSupport.take(SuiteTestSupport.questions).size());
    }

    /** The renderer of a mail whose selection has moved on (the frame's current mail cleared), as a click during rendering leaves it. */
    @Test
    public void aMailRendersOnTheEventThreadAfterItsSelectionIsCleared() throws Exception {
        long id = deliver("Rendered here");
        VaultletMailMetaData2 mail = fetch(id);
        final List<Boolean> changesOnEventThread = Collections.synchronizedList(new ArrayList<Boolean>());
        final DocumentListener recorder = new DocumentListener() {
            public void insertUpdate(DocumentEvent e) { changesOnEventThread.add(SwingUtilities.isEventDispatchThread()); }
            public void removeUpdate(DocumentEvent e) { changesOnEventThread.add(SwingUtilities.isEventDispatchThread()); }
            public void changedUpdate(DocumentEvent e) { }
        };
        frame.bodyPane.addPropertyChangeListener("document", e -> {
            changesOnEventThread.add(SwingUtilities.isEventDispatchThread());
            ((Document) e.getNewValue()).addDocumentListener(recorder);
        });
        frame.bodyPane.getDocument().addDocumentListener(recorder);
        VaultletMailBlankNode shownNode = frame.currentNode;
        frame.currentNode = holder(frame.attachmentsNode, id);
        frame.currentMetaData = mail;
        frame.currentMail = null;
        Thread renderer = frame.mailRenderer = new ThreadedMailRenderer(frame, frame, mail.loadData(), false, true);
        renderer.start();
        renderer.join(60000);
        // the later fetches refresh the node the frame shows
        frame.currentNode = shownNode;
        String shown = (String) onEventThread(() -> frame.bodyPane.getText());
        assertTrue(shown, shown.contains("Rendered here"));
        assertFalse(changesOnEventThread.isEmpty());
        assertFalse(changesOnEventThread.contains(Boolean.FALSE));
    }

    @Test
    public void eachRefreshOfTheShownUndeliveredFolderListsTheQueuedMail() throws Exception {
        long first = deliver("Waiting", "carol@example.org");
        // as a click on the folder does
        onEventThread(() -> {
            frame.folderTree.setSelectionPath(new javax.swing.tree.TreePath(frame.currentNode2.getPath()));
            return null;
        });
        fetch(first);
        long second = deliver("Waiting too", "carol@example.org");
        fetch(second);
        assertEquals(2, frame.tableModel.getRowCount());
        assertTrue(listed(frame.currentNode2, first));
        assertTrue(listed(frame.currentNode2, second));
    }

    @Test
    public void anInboxMailIsArchivedFromTheArchiveButton() throws Exception {
        final long id = deliver("Keep me at home");
        fetch(id);
        select(holder(frame.attachmentsNode, id), id);
        final JButton archive = (JButton) get(VaultletMailFrame.class, frame, "clearButton");
        assertTrue(archive.isEnabled());
        onEventThread(() -> { archive.doClick(); return null; });
        assertTrue(within(() -> listed(frame.archiveNode, id) && !frame.bulkOperationRunning));
        assertFalse(inInbox(id));
        assertFalse(listed(frame.attachmentsNode, id));
        // the next login's local loader lists the archived file under Archived, readable
        Thread loader = new VaultletMailFrame.ThreadedLocalMailLoader(frame);
        loader.start();
        loader.join(60000);
        assertTrue(frame.archiveNode.isUsePrimaryIcon());
        VaultletMailMetaData2 archived = (VaultletMailMetaData2) ((VaultletMailDataNode) holder(frame.archiveNode, id)).getMessages().get(0);
        assertEquals("Keep me at home", new String(frame.getDecryptedContent(archived.loadData()), "UTF-8"));
    }

    /** The cache loader as the next login runs it, on the frame as a closed one leaves it (logout stops its loading). */
    static void reloadCacheOfClosedFrame() throws Exception {
        frame.autoSelect = false;
        try {
            new LocalCacheLoader(frame, frame).run();
        } finally {
            frame.autoSelect = true;
            // the folder shown before, as the other tests find it
            onEventThread(() -> { frame.folderTree.setSelectionPath(new TreePath(frame.inboxFilterNode.getPath())); return null; });
        }
    }

    @Test
    public void aCachedMailIsReloadedFromItsFileAtTheNextLogin() throws Exception {
        long id = deliver("Still here");
        fetch(id);
        reloadCacheOfClosedFrame();
        VaultletMailMetaData2 cached = (VaultletMailMetaData2) frame.cache.get(new Long(id));
        assertNotNull(cached);
        assertEquals("Still here", new String(frame.getDecryptedContent(cached.loadData()), "UTF-8"));
    }

    @Test
    public void aCachedMailDeletedOnTheServerIsNotListedAtTheNextLogin() throws Exception {
        long id = deliver("Gone elsewhere");
        fetch(id);
        server.fastDeleteMessages(new Vector(Arrays.asList(new Long(id))));
        reloadCacheOfClosedFrame();
        assertFalse(listed(frame.attachmentsNode, id));
    }

    @Test
    public void theCacheLoaderOfAClosedFrameStartsNoFetch() throws Exception {
        awaitFetch();
        Object before = get(VaultletMailFrame.class, frame, "mailFetchThread");
        reloadCacheOfClosedFrame();
        assertSame(before, get(VaultletMailFrame.class, frame, "mailFetchThread"));
    }

    /** A mail to the account from a new account it does not know, queued through that account's mail service. */
    static long fromNewAccount(String account, String body) throws Exception {
        awaitFetch();
        SuiteTestSupport.createAccount(mgr, account, account + " passphrase");
        KSoapVaultletMailServiceProxy sender = new KSoapVaultletMailServiceProxy("urn:vaultletMailService", "https://localhost:" + SuiteTestSupport.port + "/vs2go/services/vaultletMailService",
            SystemPublicKey.getInstance(new SecureRandom(), "localhost", false));
        sender.setUserAccount(account);
        sender.setPassword((account + " passphrase").getBytes("UTF8"));
        return sender.queueMailForDelivery2(mail(account + services.getEmailDomain(), services.getFullUserAddress(), body));
    }

    @Test
    public void anUnknownSendersMailDeletedEndsTheRunAndDeletedPermanentlyLeavesTheServer() throws Exception {
        long id = fromNewAccount("ida", "Buy now");
        VaultletMailMetaData2 mail = fetch(id);
        // the trash has no branch for this folder: the run gives up instead of spinning
        Thread deletion = new VaultletMailFrame.ThreadedMultipleMessageDeletion(frame);
        runOn(frame.archiveDataNode, mail, deletion);
        assertFalse(deletion.isAlive());

        runOn(frame.archiveDataNode, mail, new VaultletMailFrame.ThreadedPermanentMultipleMessageDeletion(frame));
        assertFalse(listed(frame.archiveDataNode, id));
        assertTrue(server.getDeletableCachedMailIds(new Vector(Arrays.asList(new Long(id)))).containsKey(new Long(id)));
    }

    @Test
    public void eachWarningAndAddressBookOptionIsStoredUnderItsOwnPreference() throws Exception {
        Object[][] options = { { frame.encryptItem, 111 }, { frame.showAttachmentsItem, 101 }, { frame.showPreviewItem, 102 }, { frame.autoAddressInsert, 149 } };
        for (Object[] option : options) {
            final javax.swing.JCheckBoxMenuItem item = (javax.swing.JCheckBoxMenuItem) option[0];
            for (int click = 0; click < 2; click++) {
                onEventThread(() -> { item.doClick(); return null; });
                assertEquals(item.isSelected(), services.getBooleanAttribute((Integer) option[1], !item.isSelected()));
            }
        }
    }

    @Test
    public void anUnknownSendersMailIsParkedAllowableAndApprovedIntoTheInbox() throws Exception {
        long id = fromNewAccount("noa", "Who am I?");
        VaultletMailMetaData2 mail = fetch(id);
        // the account never stored preference 126: the default, Park unknown senders
        assertTrue(listed(frame.archiveDataNode, id));
        select(frame.archiveDataNode, id);
        assertTrue(frame.whitelistItem.isEnabled());

        runOn(frame.archiveDataNode, mail, new VaultletMailFrame.ThreadedMultipleMessageApproval(frame));
        assertTrue(inInbox(id));
        assertTrue(listed(frame.attachmentsNode, id));
        assertFalse(listed(frame.archiveDataNode, id));
    }

    @Test
    public void theAttachmentListNamesEachFile() throws Exception {
        final VaultletMailData mail = new VaultletMailData();
        Attachment part = new Attachment();
        part.setAttachmentContentType("text/plain; name=\"notes.txt\"; charset=\"\";");
        part.setAttachmentFileSize(28);
        mail.setBodyParts(new ArrayList(Collections.singletonList(part)));
        onEventThread(() -> { frame.displayAttachments(mail, frame.attachmentsNode); return null; });
        JComboBox combo = (JComboBox) get(VaultletMailFrame.class, frame, "attachmentCombo");
        assertTrue(String.valueOf(combo.getItemAt(0)), String.valueOf(combo.getItemAt(0)).startsWith("notes.txt"));
    }

    @Test
    public void aFetchRefillsTheMessageTableOnTheEventThread() throws Exception {
        final List<Boolean> onEventThread = Collections.synchronizedList(new ArrayList<Boolean>());
        PropertyChangeListener recorder = event -> onEventThread.add(SwingUtilities.isEventDispatchThread());
        frame.messageTable.addPropertyChangeListener("model", recorder);
        try {
            fetch(deliver("Refill the table"));
        } finally {
            frame.messageTable.removePropertyChangeListener("model", recorder);
        }
        assertFalse(onEventThread.isEmpty());
        assertFalse(onEventThread.toString(), onEventThread.contains(Boolean.FALSE));
    }

    @Test
    public void aSelfDestructingMailExpiresWhileShownAndTheWindowStays() throws Exception {
        awaitFetch();
        VaultletMailData limited = mail(services.getFullUserAddress(), services.getFullUserAddress(), "Gone in two seconds");
        limited.setSelfDestructMillis(2000);
        final long id = server.queueMailForDelivery2(limited);
        fetch(id);
        select(holder(frame.attachmentsNode, id), id);
        onEventThread(() -> { frame.viewItem.doClick(); return null; });
        // shown, then removed from the table and marked expired on the server
        assertTrue(within(() -> { for (Object row : frame.tableModel.getRows()) if (((VaultletMailMetaData2) row).getId() == id) return false; return true; }));
        assertFalse(inInbox(id));
        assertTrue(frame.isShowing());
    }

    @Test
    public void theUndeliveredFolderIsHiddenAndShownFromTheOptionsMenu() throws Exception {
        for (int i = 0; i < 2; i++) {
            onEventThread(() -> { frame.showFoldersItem.doClick(); return null; });
            assertEquals(frame.showFoldersItem.isSelected(), frame.currentNode2.isUsePrimaryIcon());
        }
        // the toggle leaves the folder an empty list of its own; the next fetch's list again, as the other tests find it
        frame.currentNode2.setMessages(frame.remoteQueuedForDeliveryList);
    }

    @Test
    public void infoIsOfferedForAViewLimitedMailAndNotForAnOrdinaryOne() throws Exception {
        awaitFetch();
        VaultletMailData limited = mail(services.getFullUserAddress(), services.getFullUserAddress(), "Twice only");
        limited.setMaxViews(2);
        limited.setVersion(3);
        limited.setFromNames(new String[] { new String(Base64.encode("Mia".getBytes("UTF-8")), "UTF-8") });
        long id = server.queueMailForDelivery2(limited);
        long plain = deliver("Seen by anyone");
        fetch(plain);
        select(holder(frame.attachmentsNode, id), id);
        assertTrue(frame.decryptMenuItem.isEnabled());
        // Info: the sender's name and address
        SwingUtilities.invokeLater(() -> frame.decryptMenuItem.doClick());
        assertTrue(within(() -> showing(HtmlViewerDialog.class) != null));
        final HtmlViewerDialog info = (HtmlViewerDialog) showing(HtmlViewerDialog.class);
        assertTrue(((javax.swing.JEditorPane) get(HtmlViewerDialog.class, info, "htmlPane")).getText().contains("Mia&lt;" + services.getFullUserAddress()));
        onEventThread(() -> { info.dispose(); return null; });
        select(holder(frame.attachmentsNode, plain), plain);
        assertFalse(frame.decryptMenuItem.isEnabled());
    }

    @Test
    public void whitelistAfterBlacklistStoresTheSenderAllowed() throws Exception {
        final String address = "blocked@example.org";
        awaitFetch();
        // a drop-box mail waits under Unknown senders, where Blacklist and Whitelist are offered
        VaultletMailData parked = mail(address, services.getFullUserAddress(), "Let me in");
        parked.setFromNames(new String[] { "Blocked" });
        server.queueDropBoxMailForDelivery2(parked);
        fetch(0);
        long id = 0;
        for (Object m : frame.archiveDataNode.getMessages()) id = Math.max(id, ((VaultletMailMetaData2) m).getId());
        select(frame.archiveDataNode, id);
        saveFromEditorOf(frame.printMenuItem); // Message > Blacklist
        assertEquals(1, onServer(address).getStatusId());
        saveFromEditorOf(frame.whitelistItem);
        assertEquals(2, onServer(address).getStatusId());
    }

    /** Clicks the sender item as a user does, then Save in the address editor it opens, and closes the book. */
    static void saveFromEditorOf(final javax.swing.JMenuItem item) throws Exception {
        SwingUtilities.invokeLater(() -> item.doClick());
        assertTrue(within(() -> showing(AddressEditorDialog.class) != null));
        final JButton save = (JButton) get(AddressEditorDialog.class, showing(AddressEditorDialog.class), "saveButton");
        assertTrue(save.isEnabled());
        onEventThread(() -> { save.doClick(); showing(AddressBookDialog.class).dispose(); return null; });
    }

    static java.awt.Window showing(Class type) {
        for (java.awt.Window w : java.awt.Window.getWindows()) if (type.isInstance(w) && w.isShowing()) return w;
        return null;
    }

    /** A second click while a mail renders: the renderer started for the first mail updates the first mail's row alone. */
    @Test
    public void aRenderingMailLeavesTheNextSelectedRowItsOwnMail() throws Exception {
        long first = deliver("Rendering first");
        long second = deliver("Clicked meanwhile");
        fetch(second);
        select(holder(frame.attachmentsNode, first), first);
        Thread renderer = frame.mailRenderer = new ThreadedMailRenderer(frame, frame, frame.currentMail, false, true);
        select(holder(frame.attachmentsNode, second), second);
        renderer.start();
        renderer.join(60000);
        assertEquals(second, frame.currentMetaData.getId());
        assertEquals(101, ((VaultletMailMetaData2) frame.cache.get(new Long(first))).getStatusId());
    }

    /** The next fetch brings the new mail alone: the unread mail fetched before stays listed once, and the new mails go newest first. */
    @Test
    public void anUnreadMailIsListedOnceAfterTheNextFetch() throws Exception {
        long unread = deliver("Fetched, not opened");
        fetch(unread);
        long older = deliver("Fetched next");
        long newer = deliver("Fetched last");
        fetch(newer);
        List messages = ((VaultletMailDataNode) holder(frame.attachmentsNode, unread)).getMessages();
        int rows = 0;
        for (Object m : messages) if (((VaultletMailMetaData2) m).getId() == unread) rows++;
        assertEquals(1, rows);
        assertTrue(messages.indexOf(frame.cache.get(new Long(newer))) < messages.indexOf(frame.cache.get(new Long(older))));
    }

    /** Sent copies merged one at a time into the Sent month that is shown go into the list its folder and its table share. */
    @Test
    public void sentCopiesMergedIntoTheShownMonthStayInItsFolder() throws Exception {
        long[] ids = new long[3];
        for (int i = 0; i < ids.length; i++) {
            awaitFetch();
            ids[i] = server.queueMailForDelivery2(mail(services.getFullUserAddress(), services.getFullUserAddress(), "Sent " + i));
            // as the composer's sender hands on its copy
            frame.sendMessage(new VaultletMailMetaData2(server.getSentCopyOfMailById(ids[i]), services.getAuthenticatedUser2().getId(), services.getUserAccount(), services.getLocalVaultletUserRoot(VaultletSuiteVars.cfsSentDirName), true, true));
            if (i == 0) select(holder(frame.cacheOutboxNode, ids[0]), ids[0]);
        }
        assertTrue(listed(frame.cacheOutboxNode, ids[1]));
        assertTrue(listed(frame.cacheOutboxNode, ids[2]));
    }

    /** At a login the cache loader rebuilds the months and then starts the fetch; mail it brings goes into its month, in its place. */
    @Test
    public void mailFetchedAfterTheCacheIsReloadedIsListedInItsMonth() throws Exception {
        fetch(deliver("Cached before the login"));
        long arrived = deliver("Arrived while logged out");
        new LocalCacheLoader(frame, frame).run();
        awaitFetch();
        // newest first, as the month is sorted
        assertEquals(arrived, ((VaultletMailMetaData2) ((VaultletMailDataNode) holder(frame.attachmentsNode, arrived)).getMessages().get(0)).getId());
    }

    /** A double-click opens the mail as a view: a mail with a views limit counts it on the server. */
    @Test
    public void aDoubleClickCountsAViewOfAViewLimitedMail() throws Exception {
        awaitFetch();
        VaultletMailData limited = mail(services.getFullUserAddress(), services.getFullUserAddress(), "Counted");
        limited.setMaxViews(2);
        long id = server.queueMailForDelivery2(limited);
        fetch(id);
        select(holder(frame.attachmentsNode, id), id);
        onEventThread(() -> { frame.messageTable_mouseClicked(new java.awt.event.MouseEvent(frame.messageTable, java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, 2, false)); return null; });
        ((Thread) get(VaultletMailFrame.class, frame, "mailRenderer")).join(60000);
        assertEquals(1, VaultletMailSerializer.deserialize(server.getSentCopyOfMailById(id)).getViews());
    }
}
