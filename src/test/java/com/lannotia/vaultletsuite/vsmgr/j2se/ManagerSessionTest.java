/*
 * Drives the desktop manager's session work end to end against a local HTTPS server. Setup points
 * user.home at a temporary directory, starts the server, fetches the startup properties over HTTP
 * and builds VaultletSuiteMgr through its non-public constructor. Tests create accounts through
 * SuiteTestSupport, log in through doAutomagicLogin and wait on the background thread. They log
 * out through the login toggle and wait on the logoff thread. All tests share one manager, so
 * every test that logs in ends with a logout. Private members are reached by reflection, and
 * cleanup disposes every window and restores user.home and the cached system key.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

import com.lannotia.lib.http.HTTPGetter;
import com.lannotia.lib.moonbounce.interfaces.RSAPrivateKeyIF;
import com.lannotia.usermgr.ejb.interfaces.KeyPairData;
import com.lannotia.vaultletsuite.SystemPublicKey;
import com.lannotia.vaultletsuite.vsmgr.j2se.utils.AboutDialog;
import com.lannotia.vaultletsuite.vsmgr.j2se.utils.DropBoxTemplatesViewerFrame;
import com.lannotia.vaultletsuite.vsmgr.j2se.utils.PassphraseChangeDialog;

import java.awt.GraphicsEnvironment;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;


import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.server.StandInServer;

/**
 * The manager's session jobs against the stand-in server, through the program's own manager window:
 * login runs SessionInitializer (the automatic path the program takes after account creation, which
 * skips the passphrase dialog) and logout runs BasicServicesMgr's logoff thread. Needs a display
 * (xvfb in CI).
 */
public class ManagerSessionTest {

    /**
     * Set once in start and shared by every test.
     */
    static StandInServer server;
    static String base;
    static VaultletSuiteMgr mgr;
    /**
     * Read when the class loads, before start replaces user.home, so that stop can put the real
     * home back.
     */
    static String userHome = System.getProperty("user.home");

    @BeforeClass
    public static void start() throws Exception {
        // Without a display the whole class is skipped, since the manager opens Swing windows.
        assumeFalse(GraphicsEnvironment.isHeadless());
        File dir = Files.createTempDirectory("manager").toFile();
        // Switched before the server or the manager starts, so that anything reading the home
        // directory during setup sees the temporary one.
        System.setProperty("user.home", dir.getPath());
        SuiteTestSupport.startServer(new File(dir, "stand-in"));
        server = SuiteTestSupport.server;
        // The port is known only after startServer; base is the root from which every URL in this
        // class is built.
        base = "https://localhost:" + SuiteTestSupport.port;
        // Cleared before the manager is built, so that it reads this server's key rather than one
        // cached by an earlier test class.
        forgetSystemPublicKey();
        // Set before construction so that the manager finds the server directory on this server.
        System.setProperty("vs.servers.properties.url", base + "/directory/servers.properties");
        // As main does with the properties URL as its one argument
        Properties properties = new HTTPGetter().getPropertiesFile(base + "/vs2go/vs.properties");
        properties.setProperty("startup.mode", "webstart");
        // The constructor that takes Properties is not public, so reflection opens it.
        Constructor<VaultletSuiteMgr> constructor = VaultletSuiteMgr.class.getDeclaredConstructor(Properties.class);
        constructor.setAccessible(true);
        mgr = constructor.newInstance(properties);
    }

    @AfterClass
    public static void stop() {
        // the manager and every dialog it left, so later tests start on an empty screen
        for (java.awt.Window window : java.awt.Window.getWindows()) {
            window.dispose();
        }
        // server stays null if start ended early, for example when the display assumption skipped
        // the class; JUnit still runs this cleanup.
        if (server != null) server.stop();
        System.setProperty("user.home", userHome);
        // Clearing the key again leaves nothing from this server for the next test class.
        forgetSystemPublicKey();
    }

    /** SystemPublicKey keeps the first key it reads; each test class starts its own stand-in with its own key. */
    static void forgetSystemPublicKey() {
        try {
            // Sets the static field to null through reflection; any reflective failure becomes an
            // IllegalStateException so that setup fails at once.
            Field instance = SystemPublicKey.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Makes an account with a server-held key pair (convenience), starting with no application and a local home. */
    static long account(String account, String passphrase) throws Exception {
        return SuiteTestSupport.createAccount(mgr, account, passphrase);
    }

    /**
     * Looks the field up on BasicServicesMgr itself, whatever the owner's runtime class; member
     * below uses the owner's own class instead.
     */
    static Object field(Object owner, String name) throws Exception {
        Field f = BasicServicesMgr.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** Logs in as the program does after creating an account, and waits for the session initializer. */
    static boolean login(String account, String passphrase, long userId) throws Exception {
        // doAutomagicLogin is private and takes the account, the passphrase and the user id, in
        // that order.
        Method automatic = VaultletSuiteMgr.class.getDeclaredMethod("doAutomagicLogin", String.class, String.class, long.class);
        automatic.setAccessible(true);
        automatic.invoke(mgr, account, passphrase, userId);
        ((Thread) field(mgr.getBasicServices(), "backgroundThread")).join(60000);
        // The join above waits at most 60 seconds; if it times out, the authentication flag is
        // read anyway and is likely false.
        return mgr.getBasicServices().isUserAuthenticated();
    }

    /** Logs out through the login toggle, as the Logout button does, and waits for the logoff thread. */
    static void logout() throws Exception {
        mgr.loginButton.setSelected(false);
        // toggleLogin runs with the button already unselected, the state that clicking Logout
        // leaves it in.
        mgr.toggleLogin();
        ((Thread) field(mgr.getBasicServices(), "logoffThread")).join(60000);
    }

    /** Help > About: Less after More shows the short text again in the same dialog. */
    @Test
    public void aboutShowsTheShortTextAgainOnLessAfterMore() throws Exception {
        // The dialog opens on the event thread without waiting, so the windows are polled up to
        // 600 times, 100 ms apart, until a showing AboutDialog appears.
        SwingUtilities.invokeLater(() -> mgr.showAboutDialog());
        AboutDialog about = null;
        for (int i = 0; i < 600 && about == null; i++) {
            for (java.awt.Window window : java.awt.Window.getWindows()) {
                if (window instanceof AboutDialog && window.isShowing()) about = (AboutDialog) window;
            }
            Thread.sleep(100);
        }
        // More is clicked and then Less, each on the event thread and waited for, in that order.
        for (String name : new String[] {"moreToggle", "lessToggle"}) {
            Field toggle = AboutDialog.class.getDeclaredField(name);
            toggle.setAccessible(true);
            SwingUtilities.invokeAndWait(((JToggleButton) toggle.get(about))::doClick);
        }
        assertTrue(about.isShowing());
        // 320 is the height the dialog is expected to return to once the short text is shown
        // again.
        assertEquals(320, about.getHeight());
        SwingUtilities.invokeAndWait(about::dispose);
    }

    @Test
    public void loginAcceptsTheRightPassphraseAndRefusesAWrongOne() throws Exception {
        long id = account("ann", "ann passphrase 1");
        // The wrong passphrase is tried first on the same account, and the failed attempt must not
        // stop the right one from working afterwards.
        assertFalse(login("ann", "not ann's passphrase", id));
        assertTrue(login("ann", "ann passphrase 1", id));
        assertTrue("the window keeps its minimum width", mgr.getWidth() >= 500);
        assertTrue(mgr.getBasicServices().isPrivateKeyDecrypted());
        assertFalse(mgr.getBasicServices().prioritizesSecurity());
        logout();
    }

    /** Each help link hands the one help viewer its own address, as Help > FAQ, Support forum and Forgot password do. */
    @Test(timeout = 60000)
    public void eachHelpLinkLoadsItsOwnPage() throws Exception {
        for (String page : new String[] {"faq", "forums", "passphrase.reset"}) {
            final String url = base + "/vs2go/pages/" + page + ".html";
            // setLockIcon with a URL hands the URL to the help viewer; it runs on the event thread
            // and is waited for.
            SwingUtilities.invokeAndWait(new Runnable() { public void run() { mgr.setLockIcon(url); } });
            Field viewer = VaultletSuiteMgr.class.getDeclaredField("helpViewer");
            viewer.setAccessible(true);
            // The viewer and its HTML pane are both private; the pane's field is looked up on the
            // declared type of the viewer field.
            Field pane = viewer.getType().getDeclaredField("htmlPane");
            pane.setAccessible(true);
            JEditorPane html = (JEditorPane) pane.get(viewer.get(mgr));
            // The page loads asynchronously, so it is polled up to 200 times at 100 ms;
            // String.valueOf turns a null page into the text "null", so no exception is raised
            // before loading.
            for (int i = 0; i < 200 && !String.valueOf(html.getPage()).equals(url); i++) {
                Thread.sleep(100);
            }
            assertEquals(url, String.valueOf(html.getPage()));
        }
    }

    /** Account > the pop-up drop-box code item: the code the generator returns is addressed to the account. */
    @Test(timeout = 60000)
    public void theDropBoxCodeIsAddressedToTheAccount() throws Exception {
        long id = account("fay", "fay passphrase 1");
        assertTrue(login("fay", "fay passphrase 1", id));
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { mgr.generatePopupDropBoxCode(); } });
        java.awt.Window viewer = null;
        // The last visible templates viewer among the open windows is taken; if none is found, the
        // reflective read below fails.
        for (java.awt.Window window : java.awt.Window.getWindows()) {
            if (window instanceof DropBoxTemplatesViewerFrame && window.isVisible()) viewer = window;
        }
        Field area = DropBoxTemplatesViewerFrame.class.getDeclaredField("textArea");
        area.setAccessible(true);
        JTextArea text = (JTextArea) area.get(viewer);
        // This loop has no limit of its own; the test's 60-second timeout ends it.
        while (!String.valueOf(text.getText()).endsWith("</html>")) { // null while the loader thread is mid-setText
            Thread.sleep(100);
        }
        // The account's address is expected inside HTML-escaped angle brackets in the generated
        // code.
        assertTrue(text.getText(), text.getText().contains("&lt;fay@localhost.localdomain&gt;"));
        viewer.dispose();
        logout();
    }

    @Test
    public void editingTheFirstPassphraseAfterAMatchDisablesUpdate() throws Exception {
        // The dialog is built but never shown; typeInto drives its key listeners directly.
        PassphraseChangeDialog dialog = new PassphraseChangeDialog(mgr, true);
        typeInto(dialog, "passphraseField", "correct horse");
        typeInto(dialog, "confirmField", "correct horse");
        JButton update = (JButton) member(dialog, "updateButton");
        assertTrue(update.isEnabled());
        // Changing the first field after both fields matched must disable Update again.
        typeInto(dialog, "passphraseField", "correct horses");
        assertFalse(update.isEnabled());
        dialog.dispose();
    }

    /** Sets the field's text and releases a key in it, as typing does. */
    static void typeInto(Object dialog, String name, String text) throws Exception {
        JPasswordField field = (JPasswordField) member(dialog, name);
        field.setText(text);
        // setText fires no key events, so each listener gets a synthetic release of the A key, as
        // typing would produce.
        for (KeyListener listener : field.getKeyListeners()) listener.keyReleased(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
    }

    static Object member(Object owner, String name) throws Exception {
        // getDeclaredField sees only fields declared on the owner's exact class, not on its
        // superclasses.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void logoutClearsTheSession() throws Exception {
        long id = account("bob", "bob passphrase 1");
        assertTrue(login("bob", "bob passphrase 1", id));
        logout();
        // Logout must clear authentication, the key pair and the decrypted-key flag, and it must
        // leave the login toggle unselected.
        assertFalse(mgr.getBasicServices().isUserAuthenticated());
        assertNull(mgr.getBasicServices().getKeyPairData());
        assertFalse(mgr.getBasicServices().isPrivateKeyDecrypted());
        assertFalse(mgr.loginButton.isSelected());
    }

    @Test
    public void aChangedAccountPassphraseWorksAtTheNextLogin() throws Exception {
        long id = account("cy", "cy passphrase 1");
        assertTrue(login("cy", "cy passphrase 1", id));
        // What the manager does once the change-both dialog returns the new passphrase
        BasicServicesMgr services = mgr.getBasicServices();
        byte[] newPassphrase = "cy passphrase 2".getBytes("UTF8");
        RSAPrivateKeyIF secretKey = services.getPrivateKeyWithPassphrase();
        // The private key is re-encrypted under the new passphrase before the server copy is
        // replaced, so that the stored key opens with the new passphrase.
        secretKey.setPassphrase(newPassphrase);
        secretKey.encryptPrivateKey();
        services.getUserMgrProxy().updatePrivateKeyAndPassphrase(secretKey, newPassphrase);
        // The session's copy of the password is replaced as well; after logout, only the new
        // passphrase is expected to log in.
        services.setPassword("cy passphrase 2".getBytes("UTF8"));
        logout();
        assertFalse(login("cy", "cy passphrase 1", id));
        assertTrue(login("cy", "cy passphrase 2", id));
        assertTrue(mgr.getBasicServices().isPrivateKeyDecrypted());
        logout();
    }

    @Test
    public void aRevokedKeyPairIsListedAsRevoked() throws Exception {
        long id = account("dee", "dee passphrase 1");
        assertTrue(login("dee", "dee passphrase 1", id));
        BasicServicesMgr services = mgr.getBasicServices();
        long keyPairId = services.getKeyPairData().getId();
        // The reason and the hint are stored with the revoked pair, and the hint is read back
        // later by the pair's id.
        services.revokeKeyPair("lost laptop", "the blue one");
        KeyPairData[] revoked = services.getUserMgrProxy().getAllRevokedKeyPairs();
        // Exactly one revoked pair is expected: the one just revoked, matched by its id.
        assertEquals(1, revoked.length);
        assertEquals(keyPairId, revoked[0].getId());
        assertEquals("the blue one", services.getUserMgrProxy().getRevokedKeyPair(keyPairId).getRevokedPrivateKeyPassphraseHint());
        logout();
    }

    @Test
    public void aPreferenceStoredAtLogoffIsReadBackAtTheNextLogin() throws Exception {
        long id = account("eve", "eve passphrase 1");
        assertTrue(login("eve", "eve passphrase 1", id));
        // The fresh account starts with inline tips turned on.
        assertTrue(mgr.getBasicServices().isDisplayInlineTips());
        // The test expects this boolean preference, stored under 939 and 9, to be saved at logoff
        // and to turn inline tips off at the next login.
        mgr.getBasicServices().storeBooleanPreference(939, 9, false);
        logout();
        assertTrue(login("eve", "eve passphrase 1", id));
        assertFalse(mgr.getBasicServices().isDisplayInlineTips());
        logout();
    }
}
