/*
 * Drives the mail composer end to end against a local HTTPS server that SuiteTestSupport starts
 * under a temporary home directory. Three accounts are created once for the whole class and shared
 * by every test. A test logs an account in through the manager's private login method, opens the
 * mail window and waits for its fetch. It then fills a VaultletMailComposerFrame set up as the
 * mail window would, sends, and logs out, and its checks log in as the recipient or query the
 * server's proxies. Private fields and methods are reached by reflection through open and get, and
 * modal prompts raised by a send are answered by a polling thread from answer.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

import com.lannotia.lib.gui.TextEntryDialog;
import com.lannotia.lib.io.GZipFileUtil;
import com.lannotia.lib.io.GzipUtil;
import com.lannotia.lib.moonbounce.digests.DigestUtils;
import com.lannotia.lib.moonbounce.interfaces.RSAPrivateKeyIF;
import com.lannotia.lib.moonbounce.interfaces.RSAPublicKeyIF;
import com.lannotia.lib.moonbounce.interfaces.RSASignedFileEncryptorIF;
import com.lannotia.vaultletsuite.SignedEncryptorFactory;
import com.lannotia.vaultletsuite.ejb.interfaces.VaultletMailData;
import com.lannotia.vaultletsuite.vaultletmail.ABEntry;
import com.lannotia.vaultletsuite.vaultletmail.Attachment;
import com.lannotia.vaultletsuite.vaultletmail.AttachmentFile;
import com.lannotia.vaultletsuite.vaultletmail.SpecialDeliveryMsgUtil;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailSerializer;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailSigner;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailUtils;
import com.lannotia.vaultletsuite.vsmgr.j2se.BasicServicesMgr;
import com.lannotia.vaultletsuite.vsmgr.j2se.SuiteTestSupport;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletMailFrame;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteMgr;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.bouncycastle.util.encoders.Base64;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The composer's sending path against the stand-in server: a logged-in account composes in
 * VaultletMailComposerFrame, as the mail window sets it up, and ThreadedMailSender sends; the
 * checks then read what arrived with the recipient's own session and key. Needs a display.
 */
public class VaultletMailComposerFrameTest {

    /**
     * Root URL of the test server; the directory URL for servers.properties is built from it in
     * start.
     */
    static String base;
    /**
     * One manager shared by every test; each test ends by logging out so the next test's login
     * starts from a logged-out manager.
     */
    static VaultletSuiteMgr mgr;
    /**
     * Shared by the composers, the download nonce and the attachment decryptor.
     */
    static SecureRandom random = new SecureRandom();
    /**
     * The real home directory, read before start points user.home at a temporary one and restored
     * in stop.
     */
    static String userHome = System.getProperty("user.home");
    /**
     * User ids returned at account creation; the private login method needs them along with
     * account and passphrase.
     */
    static long aliceId, bobId, doraId;
    /**
     * The server's storage directory; one test looks for a posted attachment in its attachments
     * subdirectory by mail id.
     */
    static File standIn;

    @BeforeClass
    public static void start() throws Exception {
        // Skips the whole class without a display, since the composer, its prompts and the mail
        // window are real Swing windows.
        assumeFalse(GraphicsEnvironment.isHeadless());
        // Called before any window opens; the refusal and save tests later read what
        // SuiteTestSupport.messages holds.
        SuiteTestSupport.watchDialogs();
        File dir = Files.createTempDirectory("composer").toFile();
        // Redirected before the server and manager are built, so anything written under the home
        // directory lands in the temporary directory.
        System.setProperty("user.home", dir.getPath());
        standIn = new File(dir, "stand-in");
        // SuiteTestSupport.port is read only after this call, which returns the properties the
        // manager is then built with.
        Properties properties = SuiteTestSupport.startServer(standIn);
        base = "https://localhost:" + SuiteTestSupport.port;
        System.setProperty("vs.servers.properties.url", base + "/directory/servers.properties");
        properties.setProperty("startup.mode", "webstart");
        // getDeclaredConstructor with setAccessible reaches the Properties constructor whatever
        // its access.
        Constructor<VaultletSuiteMgr> constructor = VaultletSuiteMgr.class.getDeclaredConstructor(Properties.class);
        constructor.setAccessible(true);
        mgr = constructor.newInstance(properties);
        // Each account gets its key pair here once; the returned id is kept for every later login.
        aliceId = account("alice", "alice passphrase 1");
        bobId = account("bob", "bob passphrase 1");
        // every fifth login of an unpaid account asks for a subscription: dora's tests keep alice and bob below it
        doraId = account("dora", "dora passphrase 1");
    }

    @AfterClass
    public static void stop() {
        // The null checks cover a start that assumeFalse skipped or that failed partway, since
        // JUnit still runs this after a failed BeforeClass.
        if (mgr != null) mgr.dispose();
        if (SuiteTestSupport.server != null) SuiteTestSupport.server.stop();
        System.setProperty("user.home", userHome);
    }

    /**
     * Makes a reflected field, method or constructor accessible and returns it, so a private
     * member can be used in one expression.
     */
    static <T extends AccessibleObject> T open(T member) {
        member.setAccessible(true);
        return member;
    }

    /**
     * getDeclaredField finds only fields declared by type itself, so type must be the declaring
     * class; owner is null for a static field.
     */
    static Object get(Class type, Object owner, String name) throws Exception {
        return open(type.getDeclaredField(name)).get(owner);
    }

    /** An account with a key pair held by the server, starting no application at login. */
    static long account(String account, String passphrase) throws Exception {
        // Returns the new account's user id, which login needs later.
        return SuiteTestSupport.createAccount(mgr, account, passphrase);
    }

    /** Logs in as the program does after creating an account, then opens the mail window and waits for its fetch. */
    static BasicServicesMgr login(String account, String passphrase, long userId) throws Exception {
        // The login completes on the services' backgroundThread, so that thread is fetched and
        // joined before anything checks the session.
        open(VaultletSuiteMgr.class.getDeclaredMethod("doAutomagicLogin", String.class, String.class, long.class)).invoke(mgr, account, passphrase, userId);
        Thread session = (Thread) get(BasicServicesMgr.class, mgr.getBasicServices(), "backgroundThread");
        session.join(60000);
        // A thread still alive after a minute means the login hung; failing here stops the test
        // before it works unauthenticated.
        assertFalse("the login did not finish", session.isAlive());
        assertTrue(mgr.getBasicServices().isUserAuthenticated());
        // Opening the mail window starts its loader and fetch, which must finish before the test
        // makes its own server calls.
        click("mailButton", true, "toggleVaultletMail");
        awaitFetch();
        return mgr.getBasicServices();
    }

    /** Sets a manager button and runs its toggle on the event thread, as a click does, waiting at most a minute. */
    static void click(final String button, final boolean selected, final String toggle) throws Exception {
        // Setting the button and calling the toggle run as one task on the event thread, so no
        // other event runs between them.
        FutureTask<Object> click = new FutureTask<Object>(new Callable<Object>() {
            public Object call() throws Exception {
                ((JToggleButton) get(VaultletSuiteMgr.class, mgr, button)).setSelected(selected);
                return open(VaultletSuiteMgr.class.getDeclaredMethod(toggle)).invoke(mgr);
            }
        });
        SwingUtilities.invokeLater(click);
        // Rethrows a failure of the toggle as ExecutionException and gives up with
        // TimeoutException after 60 seconds.
        click.get(60, TimeUnit.SECONDS);
    }

    /**
     * Waits for the mail window's cache loader and the fetch it starts: the fetch's calls and the
     * test's would reach the server at the same moment, and it refuses the older digest timestamp.
     */
    static void awaitFetch() throws Exception {
        VaultletMailFrame frame = mgr.getMailFrame();
        ((Thread) get(VaultletMailFrame.class, frame, "mailFrameOptions")).join(60000);
        Thread running = (Thread) get(VaultletMailFrame.class, frame, "mailFetchThread");
        // Null when no fetch was started; join on a thread that has already ended returns at once.
        if (running != null) running.join(60000);
    }

    static void logout() throws Exception {
        // Deselecting loginButton and running toggleLogin logs out; the logoff itself runs on
        // logoffThread, joined so the next login cannot overlap it.
        click("loginButton", false, "toggleLogin");
        ((Thread) get(BasicServicesMgr.class, mgr.getBasicServices(), "logoffThread")).join(60000);
    }

    /**
     * Only the address differs between recipients; name and notes are empty strings rather than
     * null.
     */
    static ABEntry entry(String address) {
        ABEntry entry = new ABEntry();
        entry.setIsNew(true);
        entry.setEncodedName("");
        entry.setEmailAddress(address);
        entry.setNotes("");
        return entry;
    }

    /** A composer set up as the mail window sets it up for a new mail (mode 0) or a reply. */
    static VaultletMailComposerFrame composer(int mode, VaultletMailData answered, ABEntry to) throws Exception {
        // mode goes in as the priority: 0 for a new mail and 1 for the reply below; answered is
        // null for a new mail.
        VaultletMailComposerFrame composer = new VaultletMailComposerFrame(mgr, random);
        composer.setPriority(mode);
        composer.setMailData(answered);
        composer.setToEntries(new ABEntry[] { to });
        composer.setCcEntries(new ABEntry[0]);
        // initialize and buildLayout come after every setter; the reply test reads the prefilled
        // subject right after this method returns.
        composer.initialize(mgr, mgr.getBasicServices().getProperties(), true);
        composer.buildLayout();
        return composer;
    }

    /** Sends and waits until the sender has discarded the composer, its last act and on success only. */
    static void send(VaultletMailComposerFrame composer) throws Exception {
        // Called directly with a null event, as no button is clicked.
        composer.sendActionPerformed(null);
        // Polls every 100 ms for up to 1200 rounds, two minutes; a failed send leaves the composer
        // displayable and the assertion below fails.
        for (int i = 0; i < 1200 && composer.isDisplayable(); i++) {
            Thread.sleep(100);
        }
        assertFalse("the send did not complete", composer.isDisplayable());
    }

    /** The new mail in the logged-in account's inbox, newest last. */
    interface Answer {
        /**
         * Called on the event thread with the window that answer found; a checked exception is
         * rethrown there wrapped in RuntimeException.
         */
        void press(Window window) throws Exception;
    }

    /** Answers the first window of the type that shows within a minute, on the event thread as a click does. */
    static Thread answer(final Class<? extends Window> type, final Answer answer) {
        // Polls all windows every 100 ms for up to 600 rounds, one minute; if no matching window
        // shows, the thread just ends and nothing is pressed.
        Thread thread = new Thread() {
            public void run() {
                for (int i = 0; i < 600; i++) {
                    for (final Window window : Window.getWindows()) {
                        if (type.isInstance(window) && window.isShowing()) {
                            // The press is posted to the event thread rather than run on this
                            // polling thread, because Swing components are touched there.
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    try {
                                        answer.press(window);
                                    } catch (Exception e) {
                                        throw new RuntimeException(e);
                                    }
                                }
                            });
                            // Returning after the first match means a prompt is answered at most
                            // once.
                            return;
                        }
                    }
                    // An interrupt ends the polling without answering.
                    try { Thread.sleep(100); } catch (InterruptedException e) { return; }
                }
            }
        };
        thread.start();
        return thread;
    }

    static VaultletMailData lastReceived(BasicServicesMgr services) throws Exception {
        // Each entry is a serialized mail; the last one is taken as the newest, and an empty list
        // makes get(-1) throw.
        ArrayList mails = services.getVaultletMailProxy().getMailByRecipientStatusAndType(100, 0, true);
        return VaultletMailSerializer.deserialize((byte[]) mails.get(mails.size() - 1));
    }

    static byte[] decryptBody(BasicServicesMgr services, VaultletMailData mail) throws Exception {
        RSAPrivateKeyIF key = services.getPrivateKeyWithPassphrase();
        // The content is Base64 text of the body encrypted to the account's key, and trim drops
        // surrounding whitespace before decoding.
        key.setInput(Base64.decode(mail.getContent().trim().getBytes("UTF-8")));
        // Decryption yields gzip bytes, which are unzipped to the plain body.
        return GzipUtil.unzip(key.decrypt());
    }

    static byte[] read(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // For a non-empty buffer read returns at least one byte or -1 at end of stream, so the
        // loop stops only at the end; the stream is closed afterwards.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** Downloads a posted attachment with the recipient's digest and decrypts it as the mail window does. */
    static byte[] downloadAttachment(BasicServicesMgr services, long mailId, Attachment part) throws Exception {
        // The digest combines account, server time, a fresh 32-byte nonce, password hash and user
        // id; the URL carries the same time, nonce, account and id beside it.
        long time = services.getUserMgrProxy().getCachedServerTime();
        long userId = services.getAuthenticatedUser2().getId();
        byte[] nonce = new byte[32];
        random.nextBytes(nonce);
        String account = services.getUserMgrProxy().getUserAccount();
        String digest = new String(Base64.encode(DigestUtils.createDigest(account.getBytes(), Long.toString(time).getBytes(), nonce,
            services.getUserMgrProxy().getPasswordHash(), Long.toString(userId).getBytes())));
        // Every value is URL-encoded because the Base64 digest and nonce can hold +, / and =.
        URL url = new URL(services.getAttachmentDownloaderUrl() + "?account=" + URLEncoder.encode(account, "UTF-8") + "&timestamp=" + time
            + "&digest=" + URLEncoder.encode(digest, "UTF-8") + "&file=" + URLEncoder.encode(part.getAttachmentFileName(), "UTF-8")
            + "&mailId=" + mailId + "&userId=" + userId + "&random=" + URLEncoder.encode(new String(Base64.encode(nonce)), "UTF-8"));
        // Written to a file because the decryptor works on files: encrypted file, then gzip file,
        // then plain text.
        File encrypted = File.createTempFile("attachment", ".vf4");
        FileOutputStream out = new FileOutputStream(encrypted);
        out.write(read(url.openStream()));
        out.close();
        File compressed = File.createTempFile("attachment", ".gz");
        File plain = File.createTempFile("attachment", ".txt");
        // The decryptor is built from the attachment's file name and given the recipient's private
        // key.
        RSASignedFileEncryptorIF decryptor = SignedEncryptorFactory.createEncryptorForFile(part.getAttachmentFileName(), random);
        decryptor.setInputFile(encrypted);
        decryptor.setOutputFile(compressed);
        decryptor.setPrivateKey(services.getPrivateKeyWithPassphrase());
        decryptor.decrypt();
        new GZipFileUtil().decompressFile(compressed, plain);
        return read(new FileInputStream(plain));
    }

    @Test
    public void aMailWithAnAttachmentReachesTheSecondAccountAndTheReplyKeepsItsSubject() throws Exception {
        // A file with known text, so the downloaded and decrypted attachment can be compared with
        // it.
        File file = File.createTempFile("notes", ".txt");
        FileOutputStream out = new FileOutputStream(file);
        out.write("the attached notes".getBytes("UTF-8"));
        out.close();

        BasicServicesMgr services = login("alice", "alice passphrase 1", aliceId);
        // Read while alice is logged in, to compare with the signing key id bob later sees.
        RSAPublicKeyIF alicesKey = services.getPublicKey();
        // The domain is appended straight after the account name, so it carries its own separator.
        VaultletMailComposerFrame composer = composer(0, null, entry("bob" + services.getEmailDomain()));
        composer.subjectField.setText("Lunch");
        composer.bodyArea.setText("See you at noon.");
        // The attachment list is set directly instead of through a file chooser.
        composer.pendingAttachments = new AttachmentFile[] { new AttachmentFile(file.getPath(), file.getName(), file.length()) };
        send(composer);
        // The next login reuses the same manager, so alice must be logged out first.
        logout();

        services = login("bob", "bob passphrase 1", bobId);
        VaultletMailData mail = lastReceived(services);
        assertEquals("Lunch", VaultletMailUtils.unwrapSubject(mail));
        byte[] body = decryptBody(services, mail);
        assertEquals("See you at noon.", new String(body, "UTF-8"));
        // Verification uses the key the mail names as signer, fetched by id, and the decrypted
        // body; the next assertion ties that id to alice.
        assertTrue(new VaultletMailSigner(random).verifySignature(mail, services.getPublicKeyById(mail.getSigningKeyPairId()), body));
        assertEquals(alicesKey.getId(), mail.getSigningKeyPairId());
        // The first body part is the attachment; its content type carries the original file name,
        // which extractAttachmentName pulls out.
        Attachment part = (Attachment) mail.getBodyParts().get(0);
        assertEquals(file.getName(), VaultletMailUtils.extractAttachmentName(part.getAttachmentContentType()));
        assertEquals("the attached notes", new String(downloadAttachment(services, mail.getId(), part), "UTF-8"));

        // the reply: the mail window sets the sender as the only To entry
        VaultletMailComposerFrame reply = composer(1, mail, entry(mail.getFroms()[0]));
        assertEquals("Re: Lunch", reply.subjectField.getText());
        reply.bodyArea.setText("Noon is fine.");
        send(reply);
        logout();

        services = login("alice", "alice passphrase 1", aliceId);
        VaultletMailData answer = lastReceived(services);
        assertEquals("Re: Lunch", VaultletMailUtils.unwrapSubject(answer));
        assertEquals("alice" + services.getEmailDomain(), answer.getTos()[0]);
        // refersToId links the reply to the mail it answers.
        assertEquals(mail.getId(), answer.getRefersToId());
        assertEquals("Noon is fine.", new String(decryptBody(services, answer), "UTF-8"));
        logout();
    }

    @Test
    public void aViewsLimitIsStoredOnTheMail() throws Exception {
        BasicServicesMgr services = login("alice", "alice passphrase 1", aliceId);
        VaultletMailComposerFrame composer = composer(0, null, entry("bob" + services.getEmailDomain()));
        composer.subjectField.setText("Read me twice");
        composer.bodyArea.setText("Then it is gone.");
        // The limit is entered in the half-life editor and the half-life button is selected too;
        // bob's copy must then carry maxViews 2.
        composer.halfLifeEditor.limitByViewsCheckBox.setSelected(true);
        composer.halfLifeEditor.viewsField.setText("2");
        composer.halfLifeButton.setSelected(true);
        send(composer);
        logout();

        services = login("bob", "bob passphrase 1", bobId);
        VaultletMailData mail = lastReceived(services);
        assertEquals("Read me twice", VaultletMailUtils.unwrapSubject(mail));
        assertEquals(2, mail.getMaxViews());
        logout();
    }

    @Test
    public void theSendersCopyIsCountedOnceOnTheSendersKey() throws Exception {
        BasicServicesMgr services = login("dora", "dora passphrase 1", doraId);
        // The key pair's encrypted byte count before sending; the 14-character body "Count me
        // once." must raise it by exactly 14, not once per copy.
        long before = services.getUserMgrProxy().fetchValidKeyPair().getBytesEncrypted();
        VaultletMailComposerFrame composer = composer(0, null, entry("bob" + services.getEmailDomain()));
        composer.subjectField.setText("Counted");
        composer.bodyArea.setText("Count me once.");
        send(composer);
        assertEquals(before + "Count me once.".length(), services.getUserMgrProxy().fetchValidKeyPair().getBytesEncrypted());
        logout();
    }

    @Test
    public void anAddressOfTheDomainWithNoAccountIsRefusedAsInvalid() throws Exception {
        SuiteTestSupport.watchDialogs();
        BasicServicesMgr services = login("alice", "alice passphrase 1", aliceId);
        String address = "bob@" + services.getEmailDomain(); // bob@@ and the domain: account "bob@", which nobody has
        VaultletMailComposerFrame composer = composer(0, null, entry(address));
        composer.subjectField.setText("Lost");
        composer.bodyArea.setText("Nobody reads this.");
        // Cleared under its lock so only messages raised by this send are searched.
        synchronized (SuiteTestSupport.messages) { SuiteTestSupport.messages.clear(); }
        // Called without send(): a refused send leaves the composer open, so waiting for it to
        // close would time out.
        composer.sendActionPerformed(null);
        // Waits up to a minute, in 100 ms steps, for the first message.
        for (int i = 0; i < 600 && SuiteTestSupport.messages.isEmpty(); i++) {
            Thread.sleep(100);
        }
        // The expected text is the bundle's message with the address filled in by MessageFormat.
        String refusal = MessageFormat.format(ResourceBundle.getBundle("VaultletMailBundle").getString("vmc.send.error.invalid.internal.address.msg"), address);
        synchronized (SuiteTestSupport.messages) {
            // Runs of whitespace become one space, so a message wrapped over lines still contains
            // the one-line refusal; the whole list is the failure text.
            assertTrue(SuiteTestSupport.messages.toString(), SuiteTestSupport.messages.toString().replaceAll("\\s+", " ").contains(refusal));
        }
        // Disposed here because the refused send leaves the composer open.
        composer.dispose();
        logout();
    }

    @Test
    public void anOutsideRecipientGetsThePlainTextMail() throws Exception {
        BasicServicesMgr services = login("alice", "alice passphrase 1", aliceId);
        // An address outside the accounts' domain, so the composer raises the plain-text prompt.
        VaultletMailComposerFrame composer = composer(0, null, entry("carol@example.org"));
        composer.subjectField.setText("Hello Carol");
        composer.bodyArea.setText("Plain words.");
        // the plain-text prompt is modal: answer it with Send, plain text being the preselected choice
        Thread answer = answer(PlainTextPreferencesJDialog.class, new Answer() {
            public void press(Window window) {
                ((PlainTextPreferencesJDialog) window).sendButton.doClick();
            }
        });
        // The answering thread already polls before the send, and is joined afterwards so it does
        // not outlive the test.
        send(composer);
        answer.join(60000);

        // The outside mail is read from the delivery queue, its last entry being the newest.
        ArrayList queued = services.getVaultletMailProxy().getMailQueuedForDelivery();
        VaultletMailData mail = VaultletMailSerializer.deserialize((byte[]) queued.get(queued.size() - 1));
        assertEquals("carol@example.org", mail.getRecipient());
        assertFalse(mail.getEncrypted());
        assertEquals(4, mail.getSubtypeId());
        // The content is the body in Base64, decoded with the mail's own working charset.
        assertEquals("Plain words.", new String(Base64.decode(mail.getContent()), VaultletMailUtils.getWorkingCharset(mail)));
        logout();
    }

    @Test
    public void clickingAFuturePreferenceTextSelectsTheRadioInItsRow() throws Exception {
        login("alice", "alice passphrase 1", aliceId);
        VaultletMailComposerFrame composer = composer(0, null, entry("carol@example.org"));
        // Built but never shown; mouse events can still be dispatched to its components.
        PlainTextPreferencesJDialog prompt = new PlainTextPreferencesJDialog(composer, false);
        java.awt.Container panel = prompt.futureFirstRadio.getParent();
        java.awt.GridBagLayout layout = (java.awt.GridBagLayout) panel.getLayout();
        // Each label in the radios' panel is clicked; whichever of the two radios is then selected
        // must share the label's gridy row.
        for (java.awt.Component text : panel.getComponents()) {
            if (!(text instanceof javax.swing.JLabel)) continue;
            // A single click at (1, 1) with no modifiers, dispatched straight to the label.
            text.dispatchEvent(new java.awt.event.MouseEvent(text, java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
            javax.swing.JRadioButton chosen = prompt.futureFirstRadio.isSelected() ? prompt.futureFirstRadio : prompt.futureSecondRadio;
            // The label text is the failure message, naming the row whose click selected the wrong
            // radio.
            assertEquals(((javax.swing.JLabel) text).getText(), layout.getConstraints(text).gridy, layout.getConstraints(chosen).gridy);
        }
        prompt.dispose();
        composer.dispose();
        logout();
    }

    @Test
    public void aSpecialDeliveryWithAnAttachmentIsQueuedAndItsAttachmentPosted() throws Exception {
        File file = File.createTempFile("plan", ".txt");
        FileOutputStream out = new FileOutputStream(file);
        out.write("the plan".getBytes("UTF-8"));
        out.close();

        BasicServicesMgr services = login("dora", "dora passphrase 1", doraId);
        VaultletMailComposerFrame composer = composer(0, null, entry("carol@example.org"));
        composer.subjectField.setText("The plan");
        composer.bodyArea.setText("Open it with our pass phrase.");
        composer.pendingAttachments = new AttachmentFile[] { new AttachmentFile(file.getPath(), file.getName(), file.length()) };
        // A special delivery to an address outside the domain, which raises the pass phrase prompt
        // answered below.
        composer.specialDeliveryToggle.setSelected(true);
        // carol has no key: the modal prompt asks the pass phrase dora will tell her; type it and press OK
        Thread answer = answer(TextEntryDialog.class, new Answer() {
            public void press(Window window) throws Exception {
                ((TextEntryDialog) window).setInput("blue teapot");
                ((javax.swing.JButton) get(TextEntryDialog.class, window, "btn_okay")).doClick();
            }
        });
        send(composer);
        answer.join(60000);

        ArrayList queued = services.getVaultletMailProxy().getMailQueuedForDelivery();
        VaultletMailData mail = VaultletMailSerializer.deserialize((byte[]) queued.get(queued.size() - 1));
        assertEquals("carol@example.org", mail.getRecipient());
        assertEquals(10, mail.getTypeId());
        Attachment part = (Attachment) mail.getBodyParts().get(0);
        // indexOf greater than 0 requires the file name inside the content type, not at its very
        // start.
        assertTrue(part.getAttachmentContentType().indexOf(file.getName()) > 0);
        // The posted attachment must be a non-empty file at attachments/<mail id>/<attachment file
        // name> under the server's directory.
        assertTrue(new File(new File(new File(standIn, "attachments"), Long.toString(mail.getId())), part.getAttachmentFileName()).length() > 0);
        logout();
    }

    @Test
    public void aSpecialDeliveryAttachmentIsSavedFromTheMailWindow() throws Exception {
        File file = File.createTempFile("map", ".txt");
        Files.write(file.toPath(), "the map".getBytes("UTF-8"));
        BasicServicesMgr services = login("bob", "bob passphrase 1", bobId);
        // the domain in capitals: the composer takes the address for an outside one, the server finds bob's key and account by it
        VaultletMailComposerFrame composer = composer(0, null, entry("bob" + services.getEmailDomain().toUpperCase()));
        composer.subjectField.setText("The map");
        composer.bodyArea.setText("Keep it safe.");
        composer.pendingAttachments = new AttachmentFile[] { new AttachmentFile(file.getPath(), file.getName(), file.length()) };
        composer.specialDeliveryToggle.setSelected(true);
        send(composer);
        // The sender's own copy is fetched right after the send; its last entry is taken as the
        // mail just sent.
        ArrayList held = services.getVaultletMailProxy().getMailByRecipientStatusAndType(400, 0, true);
        VaultletMailData mail = VaultletMailSerializer.deserialize((byte[]) held.get(held.size() - 1));

        // the stand-in mails nothing out: the mail's text, wrapped as a delivered mail carries it, goes to the
        // decryptor the mail window's renderer starts; then the user saves the attachment
        VaultletMailFrame frame = mgr.getMailFrame();
        Thread decryptor = new VaultletMailFrame.ThreadedSpecialDeliveryDecryptor(frame, SpecialDeliveryMsgUtil.extractBlock(
            "[BeginVaultletMailSpecialDeliveryMessage]" + mail.getContent() + "[EndVaultletMailSpecialDeliveryMessage]"), false, true, frame);
        // the renderer leaves its progress dialog up for the decryptor it starts
        frame.displayProgressDialog("", "", 0, true, false, true);
        // An empty task run with invokeAndWait returns only after the events queued before it have
        // run, so the progress dialog is up before the decryptor starts.
        SwingUtilities.invokeAndWait(() -> { });
        decryptor.start();
        // The decryption must finish before the attachment is saved.
        decryptor.join(60000);
        // The save target: a fresh directory and the attachment's own name.
        File saved = new File(Files.createTempDirectory("saved").toFile(), file.getName());
        // chooserFiles is static, so it is set with a null owner; it is set before the click so
        // the save finds it.
        open(SuiteTestSupport.class.getDeclaredField("chooserFiles")).set(null, new File[] { saved });
        // Clicked on the event thread without waiting; the test then polls the target file
        // instead.
        SwingUtilities.invokeLater(((javax.swing.JButton) get(VaultletMailFrame.class, frame, "editButton"))::doClick);
        // Polls every 100 ms, up to a minute, until the saved file is as long as the original.
        for (int i = 0; i < 600 && saved.length() < file.length(); i++) {
            Thread.sleep(100);
        }
        // The recorded messages are the failure text, showing any error the save raised.
        assertTrue(SuiteTestSupport.messages.toString(), saved.isFile());
        assertEquals("the map", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
        logout();
    }

    @Test
    public void theReceiptOfAReadMailOpensForItsSenderNamingTheMailDelivered() throws Exception {
        BasicServicesMgr services = login("dora", "dora passphrase 1", doraId);
        VaultletMailComposerFrame composer = composer(0, null, entry("bob" + services.getEmailDomain()));
        composer.subjectField.setText("Tea at four");
        composer.bodyArea.setText("Will you come?");
        // Asks for a receipt when bob reads the mail.
        composer.receiptButton.setSelected(true);
        send(composer);
        logout();

        // bob reads it: the mail window's renderer marks a new mail delivered
        services = login("bob", "bob passphrase 1", bobId);
        VaultletMailData mail = lastReceived(services);
        assertEquals("Tea at four", VaultletMailUtils.unwrapSubject(mail));
        // Only the delivered mark is set here; bob's session reads nothing else.
        services.getVaultletMailProxy().attemptToMarkAsDeliveredToRecipient(mail.getId());
        logout();

        services = login("dora", "dora passphrase 1", doraId);
        // The newest of dora's receipts must refer to bob's mail and carry its subject.
        ArrayList receipts = services.getVaultletMailProxy().getReceiptsByRecipient(true);
        VaultletMailData receipt = VaultletMailSerializer.deserialize((byte[]) receipts.get(receipts.size() - 1));
        assertEquals(mail.getId(), receipt.getRefersToId());
        assertEquals("Tea at four", VaultletMailUtils.unwrapSubject(receipt));
        // encrypted to alice's own key: the mail window opens it without asking for a revoked key
        assertEquals(services.getPublicKey().getId(), receipt.getEncryptingKeyPairId());
        VaultletMailFrame frame = mgr.getMailFrame();
        // Decrypted as the mail window does; the text must contain "was delivered on" past its
        // first character.
        byte[] text = frame.getDecryptedContent(receipt);
        assertTrue(new String(text, "UTF-8").indexOf("was delivered on") > 0);
        // getSignatureStatus is private and invoked by reflection, with Boolean.TRUE boxed for its
        // boolean parameter.
        String state = (String) open(VaultletMailFrame.class.getDeclaredMethod("getSignatureStatus", VaultletMailData.class, byte[].class, boolean.class))
            .invoke(frame, receipt, text, Boolean.TRUE);
        // The status must contain the bundle's no-signature-for-receipts text past its first
        // character.
        assertTrue(state.indexOf(java.util.ResourceBundle.getBundle("VaultletMailBundle").getString("vm.rendering.no.signature.for.receipts")) > 0);
        logout();
    }
}
