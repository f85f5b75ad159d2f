/*
 * Exercises the password valet window against the test server. Setup starts the server, opens the
 * suite, logs in and builds one PasswordValetFrame that every test shares. Entries are listed by
 * running PasswordValetLoadThread on the test thread; it fills the remote root for type 1 and the
 * local root otherwise. New entries are created from the selected folder, typed into the content
 * area, saved and listed again. After each test the collected messages must be empty, so any
 * problem the window reports fails that test.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lannotia.lib.moonbounce.exceptions.FatalCryptoException;
import com.lannotia.lib.moonbounce.exceptions.InvalidPassphraseException;
import com.lannotia.lib.moonbounce.pbe.PBEWithSHA256AndAESEncryptor;
import com.lannotia.lib.io.GzipUtil;
import com.lannotia.vaultletsuite.VaultletSuiteUtils;
import com.lannotia.vaultletsuite.passwordvalet.PasswordValet;
import com.lannotia.vaultletsuite.vsmgr.j2se.passwordvalet.PasswordValetIntermediateNode;

import java.io.File;
import java.util.Collections;
import java.util.Properties;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.bouncycastle.util.encoders.Base64;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The password valet's jobs through its own window and load thread, against the stand-in server. */
public class PasswordValetTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    /**
     * Shared by every test. Each test deletes what it creates, so the single-child check in
     * createAndSave holds for the next test.
     */
    static PasswordValetFrame valet;
    static BasicServicesMgr services;

    @BeforeClass
    public static void openValet() throws Exception {
        // The class-level folder rule gives the server and the suite separate fresh directories.
        Properties properties = SuiteTestSupport.startServer(folder.newFolder());
        VaultletSuiteMgr mgr = SuiteTestSupport.openSuite(properties, folder.newFolder());
        services = mgr.getBasicServices();
        SuiteTestSupport.logIn(services, "val", "val passphrase");
        // A paid subscription, set by the test alone: the stand-in's billing never grants one.
        services.userAttributes.setAttribute(201, "" + Long.MAX_VALUE);
        services.storeBooleanPreference(1000, 1000, false);
        valet = new PasswordValetFrame(mgr, properties);
    }

    @AfterClass
    public static void stopServer() {
        SuiteTestSupport.server.stop();
    }

    @After
    public void noProblemReported() {
        // take drains the shared message list, so a report that a test leaves unconsumed fails
        // here.
        assertEquals(Collections.emptyList(), SuiteTestSupport.take(SuiteTestSupport.messages));
    }

    /** Lists the entries as Refresh does, and returns the folder of the given type. */
    private static DefaultMutableTreeNode refresh(int type) throws Exception {
        // run is called directly, so the listing completes on the test thread before the root node
        // is read.
        new PasswordValetLoadThread(valet, valet).run();
        return type == 1 ? valet.remoteRootNode : valet.localRootNode;
    }

    private static void select(DefaultMutableTreeNode node) {
        // The frame acts on the tree's selection, so every action is preceded by selecting its
        // node.
        valet.valetTree.setSelectionPath(new TreePath(node.getPath()));
    }

    /** New in the folder, then the text typed and saved; returns the folder as listed again. */
    private static DefaultMutableTreeNode createAndSave(int type, String text) throws Exception {
        select(refresh(type));
        // The new entry goes into the folder node that was just selected.
        valet.createNewValetFileFromTree();
        assertTrue("the new entry is open for editing", valet.contentArea.isEditable());
        valet.contentArea.setText(text);
        assertTrue(valet.saveCurrentValetFile());
        DefaultMutableTreeNode folder = refresh(type);
        // Exactly one child is expected; this holds only while each test removes what it creates.
        assertEquals(1, folder.getChildCount());
        return folder;
    }

    private static PasswordValet entry(DefaultMutableTreeNode folder) {
        // The first child's user object is the PasswordValet that the listing built.
        return (PasswordValet) ((DefaultMutableTreeNode) folder.getChildAt(0)).getUserObject();
    }

    @Test
    public void aLocalValetIsSavedAndReadBackDecrypted() throws Exception {
        DefaultMutableTreeNode local = createAndSave(0, "bank: 1234");
        PasswordValet saved = entry(local);
        // A local entry is stored in a file with the .pvalet extension.
        assertTrue(new File(saved.getLocalStorageURL()).getName().endsWith(".pvalet"));
        // The stored content must not contain the plaintext, while getDecryptedValetContent
        // returns it in full.
        assertFalse("stored encrypted", saved.getContent().contains("1234"));
        assertEquals("bank: 1234", valet.getDecryptedValetContent(saved));

        select((DefaultMutableTreeNode) local.getChildAt(0));
        valet.deleteCurrentValetFile();
        assertEquals(0, refresh(0).getChildCount());
        // Deleting removes the file on disk as well as the tree entry.
        assertFalse(new File(saved.getLocalStorageURL()).exists());
    }

    @Test
    public void aRemoteValetIsInsertedUpdatedListedAndDeleted() throws Exception {
        DefaultMutableTreeNode remote = createAndSave(1, "mail: abcd");
        // After saving, the server holds exactly one remote entry.
        assertEquals(1, services.getPasswordValetProxy().getPasswordValets().length);
        assertEquals("mail: abcd", valet.getDecryptedValetContent(entry(remote)));

        select((DefaultMutableTreeNode) remote.getChildAt(0));
        valet.editCurrentValetFile();
        // too long is refused; the entry cut back then saves
        valet.contentArea.setText(new String(new char[70000]).replace('\0', 'x'));
        assertFalse(valet.saveCurrentValetFile());
        // Whitespace is collapsed before matching, so line breaks in the message do not affect it.
        assertTrue(SuiteTestSupport.take(SuiteTestSupport.messages).toString().replaceAll("\\s+", " ").contains("The content is longer than an entry may hold"));
        valet.contentArea.setText("mail: efgh");
        assertTrue(valet.saveCurrentValetFile());
        assertEquals("mail: efgh", valet.getDecryptedValetContent(entry(refresh(1))));

        // The refresh rebuilt the tree, so the child is taken fresh from remoteRootNode and not
        // from the older node.
        select((DefaultMutableTreeNode) valet.remoteRootNode.getChildAt(0));
        valet.deleteCurrentValetFile();
        assertEquals(0, services.getPasswordValetProxy().getPasswordValets().length);
        assertEquals(0, refresh(1).getChildCount());
    }

    @Test(expected = InvalidPassphraseException.class)
    public void aPassphraseValetRefusesAWrongPassphrase() throws Exception {
        // The content is built by hand in the form getDecryptedValetContent reads back: gzip
        // first, then PBE encryption, then Base64 text.
        PBEWithSHA256AndAESEncryptor encryptor = new PBEWithSHA256AndAESEncryptor();
        encryptor.setPassphrase("right passphrase".getBytes());
        encryptor.setInput(GzipUtil.zip("pin: 0000".getBytes("UTF8")));
        PasswordValet locked = new PasswordValet();
        locked.setEncryptionMethod(0);
        locked.setContent(new String(Base64.encode(encryptor.doEncryption()), "UTF8"));
        locked.setBase64Encoded(true);
        // The sensitive bytes act as the passphrase; the right one must give back the original
        // text.
        locked.setSensitiveBytes("right passphrase".getBytes());
        assertEquals("pin: 0000", valet.getDecryptedValetContent(locked));
        locked.setSensitiveBytes("wrong passphrase".getBytes());
        // With the wrong passphrase, the same content throws InvalidPassphraseException, which the
        // test expects.
        valet.getDecryptedValetContent(locked);
    }
}
