/*
 * Sets up the program under test as a logged-in session against a local server and answers its
 * dialogs in the user's place. startServer binds the server to a free port and stores it and its
 * port in static fields. It also points HTTPS trust at the server's truststore and returns the
 * program's settings. createAccount builds its URLs from that port, so it needs startServer to
 * have run first. openSuite builds the manager through its hidden constructor, gives it settings
 * folders and a key pair made on the spot, and starts watchDialogs. The watcher records dialog
 * texts in messages and questions, answers questions with confirm and fills file choosers from
 * chooserFiles; tests read and clear these records with take.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import com.lannotia.lib.gui.ConfirmationDialog;
import com.lannotia.lib.gui.MessageDialog;
import com.lannotia.lib.http.HTTPGetter;
import com.lannotia.lib.moonbounce.digests.DigestUtils;
import com.lannotia.lib.moonbounce.RSAKeyGenerator;
import com.lannotia.lib.moonbounce.factories.RSAKeyFactory;
import com.lannotia.usermgr.UserLiteData;
import com.lannotia.usermgr.ejb.interfaces.KeyPairData;
import com.lannotia.vaultletsuite.VSProperties;
import com.lannotia.vaultletsuite.ejb.interfaces.PreferencesData;
import com.lannotia.vaultletsuite.rpc.KSoapVaultletSuiteServiceProxy;
import com.lannotia.vaultletsuite.VaultletSuiteUtils;
import com.lannotia.vaultletsuite.SystemPublicKey;
import com.lannotia.lib.moonbounce.interfaces.RSAPublicKeyIF;
import com.lannotia.lib.moonbounce.interfaces.RSAPrivateKeyIF;
import com.lannotia.vaultletsuite.rpc.KSoapUserMgrServiceProxy;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.bouncycastle.util.encoders.Base64;

import standin.server.StandInServer;

/**
 * Opens the suite as a login leaves it, and stands in for the user at the dialogs: message texts
 * are recorded and the message closed, questions are answered, a file chooser is given the files
 * the test names.
 */
public final class SuiteTestSupport {

    /** Texts of the messages shown since the last look. */
    public static final List<String> messages = new ArrayList<String>();
    /** The files the next file chooser approves. */
    static volatile File[] chooserFiles;
    /** Texts of the questions asked since the last look; each is answered with confirm. */
    static final List<String> questions = new ArrayList<String>();
    /**
     * Set by the test thread and read by the watcher's task on the event thread; true clicks the
     * first labelled button of a confirmation dialog, false the second.
     */
    static volatile boolean confirm = true;

    /**
     * Starts a stand-in server on a free port of this machine, trusts its certificate and its
     * system key, and returns the vs.properties the program starts with.
     */
    public static Properties startServer(File dir) throws Exception {
        // Binding to port 0 on loopback makes the system pick a free port; the socket is closed at
        // once so the server can bind that same port.
        ServerSocket free = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"));
        int port = free.getLocalPort();
        free.close();
        SuiteTestSupport.port = port;
        server = new StandInServer(port, dir);
        server.start();
        KeyStore trust = KeyStore.getInstance("PKCS12");
        // The truststore is read as PKCS12 from the folder the server was started on.
        trust.load(new FileInputStream(new File(dir, "truststore.p12")), "changeit".toCharArray());
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(trust);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, trustManagers.getTrustManagers(), null);
        // Every HttpsURLConnection created afterwards in this JVM that does not set its own
        // factory uses this context, so the fetch below accepts the server's certificate.
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        // The system property carries the server's system public key as text.
        System.setProperty("vaultletsuite.system.public.key", new String(server.getSystemPublicKey().toCharArray()));
        // This fetch needs both the running server and the trust set above.
        return new HTTPGetter().getPropertiesFile("https://localhost:" + port + "/vs2go/vs.properties");
    }

    /**
     * Public and static so the tests can stop the server after their class has run.
     */
    public static StandInServer server;
    public static int port;

    /** Makes an account with a key pair held by the server (convenience), starting no application at login and taking mail from any sender, with a local home. */
    public static long createAccount(VaultletSuiteMgr mgr, String account, String passphrase) throws Exception {
        String base = "https://localhost:" + port;
        SecureRandom random = new SecureRandom();
        // Each proxy is built with the system public key for localhost and a shared SecureRandom.
        KSoapUserMgrServiceProxy users = new KSoapUserMgrServiceProxy("urn:userMgrService", base + "/vs2go/services/userMgrService", SystemPublicKey.getInstance(random, "localhost", false));
        users.primeServerTimeCache(true);
        // The password argument is the Base64 of the MD5 digest of the UTF-8 passphrase;
        // authenticate then takes the raw passphrase bytes.
        users.createUserAccount(account, "First", "Last", account + "@example.org", new String(Base64.encode(DigestUtils.getMD5Hash(passphrase.getBytes("UTF8")))), "en", false, false);
        users.authenticate(account, passphrase.getBytes("UTF8"));
        RSAKeyGenerator generator = new RSAKeyGenerator(random);
        generator.generatePKPair();
        // Both keys come from the one generated pair.
        RSAPrivateKeyIF privateKey = new RSAKeyFactory().getPrivateKey(generator, random);
        RSAPublicKeyIF publicKey = new RSAKeyFactory().getPublicKey(generator, random);
        privateKey.setPassphrase(passphrase.getBytes("UTF8"));
        // The private key is encrypted under the passphrase before upload, and it is sent as
        // Base64 of that encrypted form.
        privateKey.encryptPrivateKey();
        KeyPairData keyPair = new KeyPairData();
        keyPair.setKeyVersion(publicKey.getKeyVersion());
        keyPair.setPublicKey(publicKey.serializePublicKey());
        keyPair.setPublicKeyFingerprint(publicKey.getFingerprint());
        keyPair.setPrivateKey(new String(Base64.encode(privateKey.getEncryptedPrivateKey())));
        keyPair.setPrivateKeyFingerprint(privateKey.getFingerprint());
        keyPair.setValid(true);
        // This runs after authenticate, on the same proxy.
        users.insertKeyPair(keyPair);
        KSoapVaultletSuiteServiceProxy suite = new KSoapVaultletSuiteServiceProxy("urn:vaultletSuiteService", base + "/vs2go/services/vaultletSuiteService", SystemPublicKey.getInstance(random, "localhost", false));
        // the proxies share one clock, primed above: priming it again could set it behind the last stamp
        suite.setUserAccount(account);
        // The suite proxy gets the account and passphrase directly and makes no authenticate call
        // of its own.
        suite.setPassword(passphrase.getBytes("UTF8"));
        PreferencesData startNothing = new PreferencesData();
        startNothing.setUserId(users.getAuthenticatedUserId());
        startNothing.setNameId(901);
        startNothing.setGroupId(9);
        startNothing.setValue("none");
        Hashtable preferences = new Hashtable();
        // Preferences are keyed by their name id, so a second entry with the same id would replace
        // the first.
        preferences.put(new Integer(901), startNothing);
        // the accounts write to each other: Allow unknown senders (130), not the default Park (129)
        PreferencesData allowUnknown = new PreferencesData();
        allowUnknown.setUserId(users.getAuthenticatedUserId());
        allowUnknown.setNameId(126);
        allowUnknown.setGroupId(1);
        allowUnknown.setValue("130");
        preferences.put(new Integer(126), allowUnknown);
        // Both preferences go to the server in one call.
        suite.updateAsynchronousPreferences(preferences);
        String domain = mgr.getBasicServices().getEmailDomain();
        // The home path is derived from the account and the manager's mail domain.
        String home = VaultletSuiteUtils.getUserDataPath(account, domain);
        for (String key : new String[] {"users.vaultletsuite.home", "users.vaultletsuite.archives.home"}) {
            // The suite properties are loaded again for each key, and each key is saved as it is
            // set, so both keys hold the same path.
            VaultletSuiteUtils.loadSuiteProperties(account, domain).setAndSave(key, home, true);
        }
        return users.getAuthenticatedUserId();
    }

    /** Makes the account on the server and logs every service proxy in, as a login does. */
    static void logIn(BasicServicesMgr services, String account, String passphrase) throws Exception {
        KSoapUserMgrServiceProxy users = services.getUserMgrProxy();
        users.primeServerTimeCache(true);
        // Unlike createAccount, no key pair is uploaded here.
        users.createUserAccount(account, "First", "Last", account + "@example.org",
            new String(Base64.encode(DigestUtils.getMD5Hash(passphrase.getBytes("UTF8")))), "en", false, true);
        users.authenticate(account, passphrase.getBytes("UTF8"));
        // The id, account and password hash are copied from the user proxy into the services
        // manager before it is marked authenticated.
        services.setAuthenticatedUserId(users.getAuthenticatedUserId());
        services.setUserAccount(account);
        services.setPasswordHash(users.getPasswordHash());
        services.setAuthenticated(true);
    }

    /**
     * The suite manager for a user whose settings, folders under home and unlocked key pair are
     * set, as after a login.
     */
    static VaultletSuiteMgr openSuite(Properties properties, File home) throws Exception {
        // The watcher starts before the manager is built, so dialogs shown during construction are
        // answered too; each call starts one more watcher thread.
        watchDialogs();
        // Code that reads user.home from here on sees the test folder.
        System.setProperty("user.home", home.getPath());
        Constructor<VaultletSuiteMgr> constructor = VaultletSuiteMgr.class.getDeclaredConstructor(Properties.class);
        // The constructor taking Properties is not accessible, so it is opened by reflection.
        constructor.setAccessible(true);
        VaultletSuiteMgr mgr = constructor.newInstance(properties);
        BasicServicesMgr services = mgr.getBasicServices();
        VSProperties vsProperties = new VSProperties(new File(home, "vs.properties"));
        // Both folders are created under home before their paths are stored.
        vsProperties.setProperty("users.vaultletsuite.home", mkdir(new File(home, "home")));
        vsProperties.setProperty("users.vaultletsuite.archives.home", mkdir(new File(home, "archives")));
        services.setVsProperties(vsProperties);
        services.initUserAttributes();
        UserLiteData user = new UserLiteData();
        user.setId(7);
        Field currentUser = Class.forName("com.lannotia.vaultletsuite.rpc.KSoapUserProxyBaseClass").getDeclaredField("currentUser");
        currentUser.setAccessible(true);
        // The private currentUser field of the proxy base class gets a user with id 7, so code
        // asking the proxy for its user gets one without a server login.
        currentUser.set(services.getUserMgrProxy(), user);
        SecureRandom random = new SecureRandom();
        RSAKeyGenerator generator = new RSAKeyGenerator(random);
        generator.generatePKPair();
        services.keyPairData = new KeyPairData();
        services.publicKey = new RSAKeyFactory().getPublicKey(generator, random);
        services.privateKey = new RSAKeyFactory().getPrivateKey(generator, random);
        // The private key is given the raw generated key and is never encrypted, so using it needs
        // no passphrase.
        services.privateKey.setPrivateKey(generator.getPrivateKey());
        return mgr;
    }

    private static String mkdir(File dir) {
        // The result of mkdirs is ignored; the path is returned either way.
        dir.mkdirs();
        return dir.getPath();
    }

    /** Returns the messages (or questions) shown since the last call. */
    static List<String> take(List<String> shown) {
        // The watcher adds under the same lock, so no entry can arrive between the copy and the
        // clear and be lost. An empty list gives an empty copy.
        synchronized (shown) {
            List<String> taken = new ArrayList<String>(shown);
            shown.clear();
            return taken;
        }
    }

    /** Answers each dialog once it has shown for a round, so that its modal loop has begun. */
    public static void watchDialogs() {
        // Windows seen showing in an earlier round; a hidden window is dropped, so a dialog shown
        // again waits one round again.
        final Set<Window> seen = new HashSet<Window>();
        Thread watcher = new Thread("dialog watcher") {
            public void run() {
                // Every 100 ms the window scan runs on the event thread. A dialog first seen on
                // one tick is answered on the next, about 200 ms after it shows.
                while (true) {
                    try {
                        Thread.sleep(100);
                        SwingUtilities.invokeAndWait(new Runnable() {
                            public void run() {
                                for (Window window : Window.getWindows()) {
                                    if (!window.isShowing()) seen.remove(window);
                                    else if (!seen.add(window)) answer(window);
                                }
                            }
                        });
                    } catch (Exception e) {
                        // A failed round is printed and the loop goes on.
                        e.printStackTrace();
                    }
                }
            }
        };
        // As a daemon thread, the endless loop does not keep the JVM alive.
        watcher.setDaemon(true);
        watcher.start();
    }

    /**
     * The three checks are independent, so one window can be handled by more than one of them.
     */
    private static void answer(Window window) {
        if (window instanceof MessageDialog) {
            StringBuilder text = new StringBuilder();
            texts(window, text);
            synchronized (messages) {
                messages.add(text.toString());
            }
            // Hiding the message dialog ends its modal loop, which is why the watcher waits a
            // round before answering.
            window.setVisible(false);
        }
        if (window instanceof ConfirmationDialog) {
            StringBuilder text = new StringBuilder();
            texts(window, text);
            synchronized (questions) {
                questions.add(text.toString());
            }
            List<JButton> buttons = new ArrayList<JButton>();
            collect(window, buttons);
            // Buttons come in depth-first component order: index 0 answers yes, index 1 answers
            // no.
            buttons.get(confirm ? 0 : 1).doClick();
        }
        JFileChooser chooser = find(window, JFileChooser.class);
        if (chooser != null && chooserFiles != null) {
            chooser.setSelectedFiles(chooserFiles);
            // chooserFiles is cleared before approving, so only one chooser receives the files.
            chooserFiles = null;
            chooser.approveSelection();
        }
    }

    private static void texts(Component component, StringBuilder text) {
        // Texts are collected depth-first, each followed by a space; a label "Delete?" above a
        // field holding "x" gives "Delete? x ".
        if (component instanceof JTextComponent) text.append(((JTextComponent) component).getText()).append(' ');
        if (component instanceof javax.swing.JLabel) text.append(((javax.swing.JLabel) component).getText()).append(' ');
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) texts(child, text);
        }
    }

    private static void collect(Component component, List<JButton> buttons) {
        // Only buttons with non-empty text are kept, so icon-only buttons do not shift the indices
        // used in answer.
        if (component instanceof JButton && ((JButton) component).getText() != null && ((JButton) component).getText().length() > 0) buttons.add((JButton) component);
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) collect(child, buttons);
        }
    }

    private static <T> T find(Component component, Class<T> type) {
        // The component itself is checked before its children, and the first match in depth-first
        // order is returned.
        if (type.isInstance(component)) return type.cast(component);
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                T found = find(child, type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
