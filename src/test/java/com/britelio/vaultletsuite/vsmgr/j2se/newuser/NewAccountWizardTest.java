package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

import com.lannotia.lib.gui.MessageDialog;
import com.lannotia.lib.http.HTTPGetter;
import com.lannotia.vaultletsuite.SystemPublicKey;
import com.lannotia.vaultletsuite.rpc.KSoapUserMgrServiceProxy;
import com.lannotia.vaultletsuite.vsmgr.j2se.BasicServicesMgr;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteMgr;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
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

    static StandInServer server;
    static VaultletSuiteMgr mgr;
    static Properties properties;
    static String base;
    static String userHome = System.getProperty("user.home");
    static final List<String> messages = new ArrayList<String>();

    @BeforeClass
    public static void start() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        File dir = Files.createTempDirectory("wizard").toFile();
        System.setProperty("user.home", dir.getPath());
        ServerSocket free = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"));
        int port = free.getLocalPort();
        free.close();
        server = new StandInServer(port, new File(dir, "stand-in"));
        server.start();
        base = "https://localhost:" + port;
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(new FileInputStream(new File(dir, "stand-in/truststore.p12")), "changeit".toCharArray());
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(trust);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, trustManagers.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        System.setProperty("vaultletsuite.system.public.key", server.getSystemPublicKey());
        System.setProperty("vs.servers.properties.url", base + "/directory/servers.properties");
        properties = new HTTPGetter().getPropertiesFile(base + "/vs2go/vs.properties");
        properties.setProperty("startup.mode", "webstart");
        Constructor<VaultletSuiteMgr> constructor = VaultletSuiteMgr.class.getDeclaredConstructor(Properties.class);
        constructor.setAccessible(true);
        mgr = constructor.newInstance(properties);
        // Reads and closes each message the wizard shows
        Thread reader = new Thread() {
            public void run() {
                while (true) {
                    for (Window window : Window.getWindows()) {
                        if (window instanceof MessageDialog && window.isVisible()) {
                            synchronized (messages) {
                                messages.add(((MessageDialog) window).getTextPane().getText());
                            }
                            window.setVisible(false);
                        }
                    }
                    try { Thread.sleep(100); } catch (InterruptedException e) { return; }
                }
            }
        };
        reader.setDaemon(true);
        reader.start();
    }

    @AfterClass
    public static void stop() {
        if (mgr != null) mgr.dispose();
        if (server != null) server.stop();
        System.setProperty("user.home", userHome);
    }

    static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** Pages 0 to 4: the default path, the bouncing box's digest (key generation starts), then the account page filled in. */
    static NewAccountWizardJFrame accountPage(String account, String passphrase) throws Exception {
        NewAccountWizardJFrame wizard = new NewAccountWizardJFrame(mgr, properties, mgr);
        wizard.doNext();
        wizard.onDigestComplete(new byte[64]);
        wizard.doNext();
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
        NewAccountWizardJFrame wizard = accountPage("newcomer", "newcomer passphrase");
        wizard.doNext();
        assertEquals(5, field(wizard, "currentPage"));
        ((JComboBox) field(wizard, "eulaAgreementCombo")).setSelectedIndex(1);
        ((JComboBox) field(wizard, "exportEligibilityCombo")).setSelectedIndex(1);
        ((Thread) field(wizard, "keyGeneratorThread")).join(120000);
        wizard.doNext();
        assertEquals(7, field(wizard, "currentPage"));
        wizard.doNext();
        assertEquals(messages.toString(), 8, field(wizard, "currentPage"));
        assertTrue((Boolean) field(wizard, "bothKeysStored"));
        wizard.doFinish();
        BasicServicesMgr services = mgr.getBasicServices();
        ((Thread) field(services, "backgroundThread")).join(60000);
        assertTrue(services.isUserAuthenticated());
        assertTrue(services.isPrivateKeyDecrypted());
        assertEquals("newcomer", services.getUserAccount());
    }

    @Test
    public void aTakenAccountNameIsRefusedWithTheWizardsMessage() throws Exception {
        KSoapUserMgrServiceProxy users = new KSoapUserMgrServiceProxy("urn:userMgrService", base + "/vs2go/services/userMgrService", SystemPublicKey.getInstance(new SecureRandom(), "localhost", false));
        users.primeServerTimeCache(true);
        users.createUserAccount("taken", "First", "Last", "", "aGFzaA==", "en", false, true); // made elsewhere first
        NewAccountWizardJFrame wizard = accountPage("taken", "taken passphrase 2");
        synchronized (messages) { messages.clear(); }
        wizard.doNext();
        assertEquals(4, field(wizard, "currentPage"));
        String refusal = ResourceBundle.getBundle("NewAccountWizardBundle").getString("duplicate.account.error.msg");
        synchronized (messages) {
            assertTrue(messages.toString(), messages.toString().replaceAll("\\s+", " ").contains(refusal));
        }
        wizard.dispose();
    }
}
