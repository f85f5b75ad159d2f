/*
 * Drives the new-account wizard page by page against a local HTTPS test server, then checks either
 * the login that follows or the refusal of a taken name. start() moves user.home to a temporary
 * folder, starts the server, builds one manager through its private Properties constructor and
 * starts the dialog watcher that fills the shared message list. accountPage() brings a fresh
 * wizard to the filled-in account page for both tests, which share the one manager. stop()
 * restores user.home.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

import com.lannotia.vaultletsuite.SystemPublicKey;
import com.lannotia.vaultletsuite.rpc.KSoapUserMgrServiceProxy;
import com.lannotia.vaultletsuite.vsmgr.j2se.BasicServicesMgr;
import com.lannotia.vaultletsuite.vsmgr.j2se.SuiteTestSupport;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteMgr;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JComboBox;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.server.StandInServer;

/**
 * The wizard's account creation against the stand-in server, through its own page steps (doNext, the
 * bouncing box's digest, doFinish) rather than clicks. Its messages are read and closed as they come.
 * Needs a display (xvfb in CI).
 */
public class NewAccountWizardTest {

    /**
     * Shared by both tests; start() sets it only after the headless check passes.
     */
    static StandInServer server;
    static VaultletSuiteMgr mgr;
    static Properties properties;
    static String base;
    /**
     * Read when the class loads, before start() replaces the property, so stop() can put the real
     * home back.
     */
    static String userHome = System.getProperty("user.home");
    /**
     * The same list object the dialog watcher fills; the tests clear and read it while holding its
     * lock.
     */
    static final List<String> messages = SuiteTestSupport.messages;

    @BeforeClass
    public static void start() throws Exception {
        // A failed assumption here skips the whole class and leaves mgr and server null, which is
        // why stop() checks both for null.
        assumeFalse(GraphicsEnvironment.isHeadless());
        File dir = Files.createTempDirectory("wizard").toFile();
        // Redirected so anything the program resolves from user.home during the run points into
        // the temporary folder.
        System.setProperty("user.home", dir.getPath());
        properties = SuiteTestSupport.startServer(new File(dir, "stand-in"));
        server = SuiteTestSupport.server;
        base = "https://localhost:" + SuiteTestSupport.port;
        // The servers directory is served by the same local server, so every lookup stays on
        // localhost.
        System.setProperty("vs.servers.properties.url", base + "/directory/servers.properties");
        // Set before the constructor runs, because the constructor receives this Properties
        // object.
        properties.setProperty("startup.mode", "webstart");
        // The constructor is not public, so it is opened by reflection.
        Constructor<VaultletSuiteMgr> constructor = VaultletSuiteMgr.class.getDeclaredConstructor(Properties.class);
        constructor.setAccessible(true);
        mgr = constructor.newInstance(properties);
        // Reads and closes each message the wizard shows
        SuiteTestSupport.watchDialogs();
    }

    @AfterClass
    public static void stop() {
        // Closed in the reverse order of start(): manager first, then the server it talks to.
        if (mgr != null) mgr.dispose();
        if (server != null) server.stop();
        System.setProperty("user.home", userHome);
    }

    /**
     * getDeclaredField looks only at the object's own class, so a field inherited from a
     * superclass throws NoSuchFieldException.
     */
    static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** Pages 0 to 4: the default path, the bouncing box's digest (key generation starts), then the account page filled in. */
    static NewAccountWizardJFrame accountPage(String account, String passphrase) throws Exception {
        // Each call builds a new wizard on the shared manager and properties.
        NewAccountWizardJFrame wizard = new NewAccountWizardJFrame(mgr, properties, mgr);
        wizard.doNext();
        // A 64-byte digest is handed in as the bouncing box would hand it in, so the following
        // doNext can move on.
        wizard.onDigestComplete(new byte[64]);
        wizard.doNext();
        // Guards the page numbering the tests rely on: one doNext, the digest, then one more
        // doNext must land on page 4.
        assertEquals(4, field(wizard, "currentPage"));
        wizard.firstNameField.setText("Ann");
        wizard.lastNameField.setText("Example");
        wizard.accountNameField.setText(account);
        wizard.passphraseField.setText(passphrase);
        wizard.passphrase2Field.setText(passphrase);
        return wizard;
    }

    @Test
    public void anAccountCreatedThroughEveryPageLogsIn() throws Exception {
        // The whole path: pages 4, 5, 7 and 8, then finish and log in.
        NewAccountWizardJFrame wizard = accountPage("newcomer", "newcomer passphrase");
        wizard.doNext();
        // Page 5 holds the two combos set just below; index 1 is chosen in each before moving on.
        assertEquals(5, field(wizard, "currentPage"));
        ((JComboBox) field(wizard, "eulaAgreementCombo")).setSelectedIndex(1);
        ((JComboBox) field(wizard, "exportEligibilityCombo")).setSelectedIndex(1);
        ((Thread) field(wizard, "keyGeneratorThread")).join(120000);
        // The key generator thread is joined first, for up to two minutes, so the keys exist; from
        // page 5 doNext then lands on page 7.
        wizard.doNext();
        assertEquals(7, field(wizard, "currentPage"));
        wizard.doNext();
        // The collected messages form the failure text, so a refusal shown by the wizard explains
        // a wrong page.
        assertEquals(messages.toString(), 8, field(wizard, "currentPage"));
        assertTrue((Boolean) field(wizard, "bothKeysStored"));
        wizard.doFinish();
        // Finishing starts the login in the services' background thread, which is joined for up to
        // a minute before the checks.
        BasicServicesMgr services = mgr.getBasicServices();
        ((Thread) field(services, "backgroundThread")).join(60000);
        assertTrue(services.isUserAuthenticated());
        assertTrue(services.isPrivateKeyDecrypted());
        assertEquals("newcomer", services.getUserAccount());
    }

    @Test
    public void aTakenAccountNameIsRefusedWithTheWizardsMessage() throws Exception {
        // The account is made directly through the user service proxy, so the name is taken before
        // the wizard asks for it.
        KSoapUserMgrServiceProxy users = new KSoapUserMgrServiceProxy("urn:userMgrService", base + "/vs2go/services/userMgrService", SystemPublicKey.getInstance(new SecureRandom(), "localhost", false));
        // Primed before the first call made through this proxy.
        users.primeServerTimeCache(true);
        users.createUserAccount("taken", "First", "Last", "", "aGFzaA==", "en", false, true); // made elsewhere first
        NewAccountWizardJFrame wizard = accountPage("taken", "taken passphrase 2");
        // Cleared under its lock so only messages raised by the next doNext are checked.
        synchronized (messages) { messages.clear(); }
        wizard.doNext();
        // The refusal keeps the wizard on the account page.
        assertEquals(4, field(wizard, "currentPage"));
        // The expected text comes from the wizard's own bundle, so a changed wording there still
        // matches.
        String refusal = ResourceBundle.getBundle("NewAccountWizardBundle").getString("duplicate.account.error.msg");
        synchronized (messages) {
            // Runs of whitespace are folded to one space, so a message wrapped over several lines
            // still contains the bundle text.
            assertTrue(messages.toString(), messages.toString().replaceAll("\\s+", " ").contains(refusal));
        }
        wizard.dispose();
    }
}
