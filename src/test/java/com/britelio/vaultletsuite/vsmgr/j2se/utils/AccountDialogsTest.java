/*
 * Starts the whole program through its main entry against a local HTTPS test server, ends the
 * program's own login, then logs in a fresh account by hand and works the payment, tell-a-friend,
 * communications and drive-locator dialogs by clicking their buttons on the event thread. Each
 * dialog is opened from its own thread through open(), so the test thread stays free, and is found
 * again by waitFor(), which polls Window.getWindows(). All tests share the one logged-in services
 * object; dialogs are hidden, not disposed, when a test ends.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import static org.junit.Assert.*;

import com.lannotia.lib.ksoap.KSoapProxy3;
import com.lannotia.lib.moonbounce.digests.DigestUtils;
import com.lannotia.vaultletsuite.UserAttributeMgr;
import com.lannotia.vaultletsuite.VSProperties;
import com.lannotia.vaultletsuite.vsmgr.j2se.BasicServicesMgr;
import com.lannotia.vaultletsuite.vsmgr.j2se.SuiteTestSupport;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJFrame;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteMgr;
import com.lannotia.vaultletsuite.vsmgr.j2se.utils.AuthenticationDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.bouncycastle.util.encoders.Base64;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;
import org.ksoap.SoapObject;

import standin.server.StandInServer;

/** The account dialogs in the running program, against the stand-in server, for an account logged in on it. */
public class AccountDialogsTest {

    /**
     * Set once in startProgramAndLogIn and shared by every test.
     */
    static StandInServer server;
    static VaultletSuiteMgr mgr;
    static BasicServicesMgr services;

    @BeforeClass
    public static void startProgramAndLogIn() throws Exception {
        // The server starts first, since the program fetches its properties from it on start.
        SuiteTestSupport.startServer(Files.createTempDirectory("stand-in").toFile());
        server = SuiteTestSupport.server;
        // Set before main runs, so the program's home folder is a fresh temporary one.
        System.setProperty("user.home", Files.createTempDirectory("home").toString());
        final String url = "https://localhost:" + SuiteTestSupport.port + "/vs2go/vs.properties";
        // main runs on its own thread so the test thread can keep polling for the manager window.
        new Thread(new Runnable() { public void run() { VaultletSuiteMgr.main(new String[] { url }); } }).start();
        // Up to 300 rounds of 200 ms, about a minute, for the manager to exist and show; the
        // assignment inside the condition keeps mgr current.
        for (int i = 0; i < 300 && ((mgr = VaultletSuiteJFrame.getMgr()) == null || !mgr.isShowing()); i++) {
            Thread.sleep(200);
        }
        assertTrue("the manager window shows", mgr != null && mgr.isShowing());
        // The start goes on in the program's login thread (SessionInitializer) up to its login dialog. The user closes
        // that dialog and the thread ends logged out, before the tests log in below on the same services: left running,
        // it would take their account for its own login, its calls would race theirs for the digest timestamps, and its
        // first-login prompts, once hidden, end in a logoff that exits the program.
        final Window login = waitFor(AuthenticationDialog.class, 600);
        Thread.sleep(300); // its modal loop has begun
        // A window-closing event is posted on the event thread, as when the user closes the dialog
        // from its title bar.
        SwingUtilities.invokeLater(new Runnable() { public void run() { login.dispatchEvent(new WindowEvent(login, WindowEvent.WINDOW_CLOSING)); } });
        // The login thread is reached through a private field of the services object and must end
        // within a minute.
        Thread loginThread = (Thread) field(mgr.getBasicServices(), "backgroundThread");
        loginThread.join(60000);
        assertFalse("the login thread ends", loginThread.isAlive());
        // Every window but the manager is hidden, since hide() skips mgr.
        for (Window w : Window.getWindows()) {
            hide(w);
        }
        services = mgr.getBasicServices();
        String account = "dialogs", passphrase = "dialogs passphrase";
        // The service URL is derived from the properties URL: .../vs2go/vs.properties becomes
        // .../vs2go/services/userMgrService.
        new AccountMaker(url.replace("vs.properties", "services/userMgrService")).create(account, passphrase);
        // The login steps run in this order: account and passphrase, a refresh of the account from
        // the server, the authenticated flag, then the user attributes and a VSProperties on an
        // empty temporary file.
        services.setUserAccount(account);
        services.setPassword(passphrase.getBytes());
        services.getUserMgrProxy().refreshUserAccount();
        services.setAuthenticated(true);
        services.initUserAttributes();
        services.setVsProperties(new VSProperties(File.createTempFile("vsprops", ".properties")));
    }

    /** Makes an account on the stand-in, as the new-account wizard's call does. */
    static class AccountMaker extends KSoapProxy3 {
        /**
         * No system public key is passed, unlike the wizard test's proxy.
         */
        AccountMaker(String url) {
            super("urn:userMgrService", url, null);
        }

        /**
         * Sends one createNewUserAccount call and ignores its reply; a failed call surfaces as an
         * exception from call().
         */
        void create(String account, String passphrase) throws Exception {
            SoapObject call = new SoapObject(serviceName, "createNewUserAccount");
            // First and last names go Base64 encoded, the e-mail plain, and the passphrase as the
            // Base64 text of its MD5 digest; the two flags are false and true.
            Object[] args = { account, b64("Dee"), b64("Tester"), "dee@example.org", new String(Base64.encode(DigestUtils.getMD5Hash(passphrase.getBytes()))), "en", Boolean.FALSE, Boolean.TRUE };
            for (int i = 0; i < args.length; i++) {
                // Arguments are named in0 to in7 in this order, so the order of args is the call's
                // parameter order.
                call.addProperty("in" + i, args[i]);
            }
            httpTransport.setMethod(call);
            httpTransport.call();
        }
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /**
     * Encodes the string's bytes in the platform default charset.
     */
    static String b64(String s) {
        return new String(Base64.encode(s.getBytes()));
    }

    /**
     * Waits on the event thread until the window is hidden; the manager window is never hidden.
     */
    static void hide(final Window w) throws Exception {
        if (w != mgr) {
            SwingUtilities.invokeAndWait(new Runnable() { public void run() { w.setVisible(false); } });
        }
    }

    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Waits for a showing window of the type, or (type null) for a message box (MessageDialog) or the mount point chooser. */
    static Window waitFor(Class<?> type) throws Exception {
        // 100 rounds of 100 ms, about ten seconds.
        return waitFor(type, 100);
    }

    static Window waitFor(Class<?> type, int rounds) throws Exception {
        for (int i = 0; i < rounds; i++) {
            for (Window w : Window.getWindows()) {
                // The first showing match in Window.getWindows() order wins; with type null either
                // the mount point chooser or a message box matches.
                if (w.isShowing() && (type != null ? type.isInstance(w) : (w instanceof MultipleMountPointsJDialog || w instanceof com.lannotia.lib.gui.MessageDialog))) {
                    return w;
                }
            }
            Thread.sleep(100);
        }
        // Thrown as an AssertionError so the test fails with the awaited type named.
        throw new AssertionError("no window " + type);
    }

    static void click(final AbstractButton button) throws Exception {
        // Queued with invokeLater rather than invokeAndWait: a click that opens a modal dialog
        // does not return until that dialog closes, which would block the test thread.
        SwingUtilities.invokeLater(new Runnable() { public void run() { button.doClick(); } });
        // The 300 ms pause gives the click's effects time to show before the next step.
        Thread.sleep(300);
    }

    static void type(Object dialog, String field, final String text) throws Exception {
        // The field is found by its private name on the dialog's own class.
        final JTextField f = (JTextField) field(dialog, field);
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { f.setText(text); } });
    }

    /** Closes the message box on top with its title, returning the title. */
    static String closeMessage() throws Exception {
        // The title is read before hiding, and tests compare it to tell which message came up.
        Dialog d = (Dialog) waitFor(null);
        String title = d.getTitle();
        hide(d);
        return title;
    }

    static void open(final Runnable r) {
        // A new thread for each call, so a dialog that blocks while shown holds up only that
        // thread.
        new Thread(r).start();
    }

    @Test(timeout = 60000)
    public void creditCardChecksRefuseABadCardAndThePaymentLeavesTheAccountUnpaid() throws Exception {
        // The payment manager opens first; its OK button leads to the card dialog.
        open(new Runnable() { public void run() { mgr.showAccountPaymentDialog(mgr, services, false); } });
        Window manager = waitFor(AccountAndSubscriptionPaymentMgrJDialog.class);
        click((AbstractButton) field(manager, "okButton"));
        CreditCardPaymentJDialog card = (CreditCardPaymentJDialog) waitFor(CreditCardPaymentJDialog.class);
        type(card, "nameField", "Dee Tester");
        type(card, "street1Field", "1 Main St");
        type(card, "cityField", "Town");
        type(card, "stateField", "ST");
        type(card, "zipField", "12345");
        type(card, "securityCodeField", "123");
        // Every field is filled so that each submit below fails only on the value changed just
        // before it.
        type(card, "cardNumberField", "4111111111111111");
        final JComboBox years = (JComboBox) field(card, "expYearCombo");
        // A past year is put at the head of the year list and selected, so the first submit fails
        // on the expiry date.
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { years.insertItemAt("2009", 0); years.setSelectedItem("2009"); } });
        click((AbstractButton) field(card, "submitButton"));
        // Each submit raises one message box, closed here and known by its title.
        assertEquals("Invalid Expiration Date", closeMessage());
        // With the year inserted at index 0, index 2 holds the list's second original year, which
        // passes the date check.
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { years.setSelectedIndex(2); } });
        // Differs from the other number only in its last digit, which the card check refuses.
        type(card, "cardNumberField", "4111111111111112");
        click((AbstractButton) field(card, "submitButton"));
        assertEquals("Invalid Card Number", closeMessage());
        type(card, "cardNumberField", "4111111111111111");
        click((AbstractButton) field(card, "submitButton"));
        // With a valid card the call still ends in a payment message, and the checks below show
        // nothing was recorded.
        assertEquals("Payment Problem", closeMessage());
        assertFalse(card.applyOrientation());
        assertFalse(services.isPaidSubscriber());
        // The preference stored under key 201 stays unset after the failed payment.
        assertNull(services.getVaultletSuiteProxy().getPreferences2().get("201"));
        hide(card);
        hide(manager);
    }

    /** Tell a friend (a production deployment) drops the summary into the payments account's drop box and queues the invitations. */
    @Test(timeout = 60000)
    public void tellAFriendSendsToThreeAddresses() throws Exception {
        // The payments account must exist on the server before the send.
        SuiteTestSupport.createAccount(mgr, "payments", "payments passphrase 1");
        // Switched on only for this test; the finally block sets it back to false whatever
        // happens.
        services.getProperties().setProperty("production.version", "true");
        try {
            open(new Runnable() { public void run() { mgr.displayTellAFriend(); } });
            Window tell = waitFor(TellAFriendJDialog.class);
            type(tell, "recipient1Field", "bob@example.org");
            type(tell, "recipient2Field", "carol@example.net");
            type(tell, "recipient3Field", "dave@example.com");
            click((AbstractButton) field(tell, "sendButton"));
            Dialog message = (Dialog) waitFor(null);
            // The success title comes from the program's bundle, so a wording change there does
            // not break the check.
            assertEquals(java.util.ResourceBundle.getBundle("VSMgrBundle").getString("tell.a.friend.success.title"), message.getTitle());
            hide(message);
            hide(tell);
        } finally {
            services.getProperties().setProperty("production.version", "false");
        }
    }

    @Test(timeout = 60000)
    public void communicationsPreferencesSavedAtLogoffComeBack() throws Exception {
        open(new Runnable() { public void run() { mgr.displayCommunicationsMgr(); } });
        Window comms = waitFor(CommunicationsManagerJDialog.class);
        // Spanish is chosen, saved, and the dialog closed before the logoff and login steps are
        // replayed by hand.
        click((AbstractButton) field(comms, "spanishRadio"));
        click((AbstractButton) field(comms, "saveButton"));
        click((AbstractButton) field(comms, "closeButton"));
        // what the logoff sends and the next login reads
        Field cache = BasicServicesMgr.class.getDeclaredField("preferencesCache");
        cache.setAccessible(true);
        // The preferences cache is sent to the server as the logoff sends it.
        services.getVaultletSuiteProxy().updateAsynchronousPreferences((Hashtable) cache.get(services));
        Field attributes = BasicServicesMgr.class.getDeclaredField("userAttributes");
        attributes.setAccessible(true);
        // The attributes are rebuilt from preferences read back from the server, as the next login
        // would read them.
        attributes.set(services, new UserAttributeMgr(services.getVaultletSuiteProxy().getPreferences2()));
        open(new Runnable() { public void run() { mgr.displayCommunicationsMgr(); } });
        comms = waitFor(CommunicationsManagerJDialog.class);
        // The reopened dialog shows the stored choice, with nothing left to save.
        assertTrue(((AbstractButton) field(comms, "spanishRadio")).isSelected());
        assertFalse(((AbstractButton) field(comms, "saveButton")).isEnabled());
        hide(comms);
    }

    @Test(timeout = 60000)
    public void driveLocatorFindsTheMountPointFolderTheTestMakes() throws Exception {
        // Runs only where /mnt is writable and the system is neither Windows nor Mac, since the
        // scan is pointed at that folder.
        Assume.assumeTrue(new File("/mnt").canWrite() && !System.getProperty("os.name").startsWith("Windows") && !System.getProperty("os.name").startsWith("Mac"));
        // A uniquely named folder under /mnt acts as the drive the scan must find.
        final File drive = Files.createTempDirectory(new File("/mnt").toPath(), "usbdrive").toFile();
        try {
            // locateDrives runs on its own thread; its checked exception is wrapped so the
            // Runnable can rethrow it.
            open(new Runnable() { public void run() { try { services.locateDrives("vs.properties"); } catch (Exception e) { throw new RuntimeException(e); } } });
            GenericDriveLocatorJDialog locator = (GenericDriveLocatorJDialog) waitFor(GenericDriveLocatorJDialog.class);
            click((AbstractButton) field(locator, "roamingWithArchivesRadio"));
            click((AbstractButton) field(locator, "autoScanButton"));
            // The scan ends in either the mount point chooser or a message box, and both cases are
            // handled.
            Window chooser = waitFor(null);
            if (chooser instanceof MultipleMountPointsJDialog) {
                // Of the listed entries, the one whose text starts with this test's folder path is
                // selected.
                final javax.swing.JList list = (javax.swing.JList) field(chooser, "entryList");
                SwingUtilities.invokeAndWait(new Runnable() { public void run() {
                    for (int i = 0; i < list.getModel().getSize(); i++) {
                        if (String.valueOf(list.getModel().getElementAt(i)).startsWith(drive.getPath())) list.setSelectedIndex(i);
                    } } });
                click((AbstractButton) field(chooser, "okayButton"));
            } else {
                // A message box is confirmed by clicking any button labelled yes, ok or okay, in
                // any case.
                for (Component c : all((Container) chooser)) {
                    if (c instanceof AbstractButton && ((AbstractButton) c).getText() != null && ((AbstractButton) c).getText().matches("(?i)yes|ok|okay")) click((AbstractButton) c);
                }
            }
            // Gives the locator time to store the chosen folder before it is read.
            Thread.sleep(500);
            // The archive root must lie inside the created folder, so the separator is part of the
            // checked prefix.
            assertTrue(locator.getArchiveRoot(), locator.getArchiveRoot().startsWith(drive.getPath() + File.separator));
            assertEquals("use.portable.drives", locator.getDriveMode());
            hide(locator);
        } finally {
            // Removed even when the test fails, so no folder is left under /mnt.
            deleteTree(drive);
        }
    }

    /**
     * Depth first: every descendant, with each container listed before its own children.
     */
    static java.util.List<Component> all(Container c) {
        java.util.List<Component> l = new java.util.ArrayList<Component>();
        for (Component x : c.getComponents()) {
            l.add(x);
            if (x instanceof Container) l.addAll(all((Container) x));
        }
        return l;
    }

    static void deleteTree(File f) {
        // listFiles is null for a plain file, so the loop then does nothing; children go first
        // because a folder with contents cannot be deleted.
        File[] children = f.listFiles();
        if (children != null) for (File c : children) deleteTree(c);
        f.delete();
    }
}
