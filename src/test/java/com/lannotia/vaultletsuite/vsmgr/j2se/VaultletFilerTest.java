/*
 * Tests the filer frame's encrypt, decrypt, import, export and delete jobs. Most tests call a
 * worker thread's run() on the test thread, so the job ends before the asserts. The export and
 * overwrite-prompt tests run real threads and wait for them. One frame is built for the whole
 * class from openSuite, with a local unlocked key pair and no server. Its menu settings therefore
 * carry over from one test to the next. Files are chosen through the frame's tree and table as a
 * user chooses them, while the dialog watcher answers any dialog that opens. After every test, no
 * message dialog may have been recorded.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.britelio.vaultletsuite.vsmgr.j2se.utils.FileMetaDataDialog;
import com.lannotia.lib.moonbounce.wipers.FileWiperServingSuggestion;
import com.lannotia.vaultletsuite.vsmgr.j2se.utils.ThreadedFileDecryptor;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletfiler.VaultletFileNode;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Properties;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The filer's jobs through its own threads, for a user whose key pair is unlocked; no server. */
public class VaultletFilerTest {

    /**
     * As a class rule, one temporary folder serves all tests and is deleted after the last one.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    static VaultletFilerFrame filer;
    static File unencrypted;
    static File encrypted;

    @BeforeClass
    public static void openFiler() throws Exception {
        VaultletSuiteMgr mgr = SuiteTestSupport.openSuite(new Properties(), folder.newFolder());
        filer = new VaultletFilerFrame(mgr, new Properties());
        // The test folders are the frame's own roots, read from its services manager.
        unencrypted = new File(filer.basicServicesMgr.getLocalVaultletFilerUnencryptedRoot());
        encrypted = new File(filer.basicServicesMgr.getLocalVaultletFilerEncryptedRoot());
    }

    @After
    public void noProblemReported() {
        // Any recorded message means the frame reported a problem; take also clears the list, so
        // the next test starts empty.
        assertEquals(Collections.emptyList(), SuiteTestSupport.take(SuiteTestSupport.messages));
    }

    private static byte[] write(File file) throws Exception {
        byte[] bytes = new byte[70000];
        // Seeding with the name's hash gives the same 70000 bytes for the same name each time;
        // they are returned for comparison after the round trip.
        new Random(file.getName().hashCode()).nextBytes(bytes);
        Files.write(file.toPath(), bytes);
        return bytes;
    }

    /** Lists the folders and selects one, as the user does before importing. */
    private static void selectFolder(File dir) throws Exception {
        // The lists are refreshed first, so files written since the last refresh can be selected.
        filer.refreshFileLists();
        // Any folder other than the encrypted root selects the unencrypted node.
        filer.fileTree.setSelectionPath(new TreePath((dir.equals(encrypted) ? filer.encryptedNode : filer.unencryptedNode).getPath()));
    }

    /** Selects the file in its folder, as the user does before acting on it. */
    private static void select(File file) throws Exception {
        selectFolder(file.getParentFile());
        // The row is the file's index in fileList; the assert below checks that this table
        // selection became the frame's selectedFile.
        int row = filer.fileList.indexOf(file);
        filer.fileTable.getSelectionModel().setSelectionInterval(row, row);
        assertEquals(file, filer.selectedFile);
    }

    private static void encryptAndDecrypt(String name, String encryptedName) throws Exception {
        File original = new File(unencrypted, name);
        byte[] bytes = write(original);
        select(original);
        new FileEncryptThread(filer, filer, filer.selectedFile, true).run();
        // The encrypted name is given by the caller, for example report.txt becomes
        // report.txt.vf4.
        File vf4 = new File(encrypted, encryptedName);
        assertTrue(vf4.exists());
        assertFalse("the original is wiped", original.exists());

        select(vf4);
        // The decryption writes back to the original path, so its bytes can be compared with those
        // written.
        new ThreadedFileDecryptor(filer, vf4, original, true, filer.basicServicesMgr, filer).run();
        assertArrayEquals(bytes, Files.readAllBytes(original.toPath()));
        assertFalse("the encrypted file is wiped", vf4.exists());
    }

    @Test
    public void encryptsSignedAndCompressedAndDecryptsBack() throws Exception {
        filer.signEncryptedFilesItem.setSelected(true);
        // These settings stay set for the tests that follow, because the frame is shared.
        filer.dontRecompressItem.setSelected(false);
        encryptAndDecrypt("report.txt", "report.txt.vf4");
    }

    @Test
    public void theOriginalOfACompressedFileIsWipedWithTheWipersThreePasses() throws Exception {
        final java.util.Map<String, Integer> passes = new java.util.HashMap<String, Integer>();
        FileWiperServingSuggestion wiper = filer.fileWiper;
        filer.fileWiper = new FileWiperServingSuggestion() {
            public boolean randomizeAndDeleteFile(File file) throws java.io.IOException {
                // The pass count is recorded per file name at the moment of wiping, and then the
                // real wipe runs.
                passes.put(file.getName(), getOverwritePasses());
                return super.randomizeAndDeleteFile(file);
            }
        };
        try {
            filer.dontRecompressItem.setSelected(false);
            encryptAndDecrypt("letter.txt", "letter.txt.vf4");
        } finally {
            // The original wiper is restored even if the round trip fails, so later tests do not
            // record passes.
            filer.fileWiper = wiper;
        }
        assertEquals(Integer.valueOf(3), passes.get("letter.txt"));
    }

    @Test
    public void dontRecompressLeavesACompressedFileUncompressed() throws Exception {
        filer.dontRecompressItem.setSelected(true);
        // With dontRecompress on, the zip gets .nc before .vf4.
        encryptAndDecrypt("photos.zip", "photos.zip.nc.vf4");
    }

    @Test
    public void aFileDecryptedIntoTheUnencryptedFolderIsListedThere() throws Exception {
        encryptAndDecrypt("diary.txt", "diary.txt.vf4");
        assertTrue(((VaultletFileNode) filer.unencryptedNode.getUserObject()).getChildren().contains(new File(unencrypted, "diary.txt")));
    }

    @Test
    public void anUnsignedFileAsksNothingOnceSignatureWarningsAreTurnedOff() throws Exception {
        filer.signEncryptedFilesItem.setSelected(false);
        // doClick fires the item's action, which setSelected would not; clicking only when
        // selected leaves warnings off either way.
        if (filer.showSignatureWarningsItem.isSelected()) filer.showSignatureWarningsItem.doClick();
        // Questions from earlier tests are cleared, so the final assert sees only this round
        // trip's questions.
        SuiteTestSupport.take(SuiteTestSupport.questions);
        encryptAndDecrypt("unsigned.txt", "unsigned.txt.vf4");
        // Signing is turned back on before the assert, so a failure still leaves it set for the
        // other tests.
        filer.signEncryptedFilesItem.setSelected(true);
        assertEquals(Collections.emptyList(), SuiteTestSupport.take(SuiteTestSupport.questions));
    }

    @Test
    public void importCopiesAnEncryptedFileAndEncryptsAPlainOne() throws Exception {
        File elsewhere = folder.newFolder();
        File vf4 = new File(elsewhere, "notes.txt.vf4");
        File plain = new File(elsewhere, "plan.txt");
        byte[] plainBytes = write(plain);
        Files.copy(plain.toPath(), new File(unencrypted, "notes.txt").toPath());
        filer.dontRecompressItem.setSelected(false);
        select(new File(unencrypted, "notes.txt"));
        new FileEncryptThread(filer, filer, filer.selectedFile, true).run();
        // The encrypted copy is moved out of the filer, so importing it must bring it back as
        // notes.txt.vf4.
        Files.move(new File(encrypted, "notes.txt.vf4").toPath(), vf4.toPath());

        selectFolder(encrypted);
        // The watcher approves both files in the chooser that the import opens.
        SuiteTestSupport.chooserFiles = new File[] { vf4, plain };
        new FileImportThread(filer, filer).run();
        assertArrayEquals(Files.readAllBytes(vf4.toPath()), Files.readAllBytes(new File(encrypted, "notes.txt.vf4").toPath()));
        assertTrue(new File(encrypted, "plan.txt.vf4").exists());
        // Plain files are encrypted into the folder, while the chosen original stays where it was.
        assertArrayEquals("the imported original is kept", plainBytes, Files.readAllBytes(plain.toPath()));
    }

    @Test
    public void exportDecryptsIntoTheChosenFolderAndKeepsTheSource() throws Exception {
        File original = new File(unencrypted, "ledger.txt");
        byte[] bytes = write(original);
        select(original);
        new FileEncryptThread(filer, filer, filer.selectedFile, true).run();
        File vf4 = new File(encrypted, "ledger.txt.vf4");
        select(vf4);
        File elsewhere = folder.newFolder();
        SuiteTestSupport.chooserFiles = new File[] { elsewhere };
        // The button's action opens a chooser, and the watcher approves the folder given above.
        filer.exportButton.doClick();
        // Export decrypts on its own ThreadedFileDecryptor thread, so the test waits up to a
        // minute for each such thread.
        for (Thread thread : Thread.getAllStackTraces().keySet()) if (thread instanceof ThreadedFileDecryptor) thread.join(60000);
        File exported = new File(elsewhere, "ledger.txt");
        assertArrayEquals(bytes, Files.readAllBytes(exported.toPath()));
        assertTrue("the source is kept", vf4.exists());
        assertFalse("the unencrypted list holds only its folder's files", ((VaultletFileNode) filer.unencryptedNode.getUserObject()).getChildren().contains(exported));
    }

    @Test
    public void aDecryptionThatFailsLeavesNoDecryptedTempFile() throws Exception {
        File original = new File(unencrypted, "draft.txt");
        write(original);
        filer.dontRecompressItem.setSelected(false);
        select(original);
        new FileEncryptThread(filer, filer, filer.selectedFile, true).run();
        // the target's folder does not exist, so decompressing the decrypted temp file fails
        new ThreadedFileDecryptor(filer, new File(encrypted, "draft.txt.vf4"), new File(folder.getRoot(), "gone/draft.txt"), false, filer.basicServicesMgr, filer).run();
        // Exactly one message must be reported; take clears it so the check after the test passes.
        assertEquals(1, SuiteTestSupport.take(SuiteTestSupport.messages).size());
        // The temp root must hold no file whose name starts with draft.txt.
        for (File left : new File(filer.basicServicesMgr.getLocalVaultletFilerTempRoot()).listFiles()) {
            assertFalse(left.getName(), left.getName().startsWith("draft.txt"));
        }
    }

    @Test
    public void aNoInTheOverwritePromptLeavesTheExistingFile() throws Exception {
        File original = new File(unencrypted, "memo.txt");
        write(original);
        select(original);
        new FileEncryptThread(filer, filer, filer.selectedFile, true).run();
        // The target now exists with other content, which makes the decryptor ask before
        // overwriting.
        Files.write(original.toPath(), "kept".getBytes("UTF8"));
        Thread decryptor = new ThreadedFileDecryptor(filer, new File(encrypted, "memo.txt.vf4"), original, true, filer.basicServicesMgr, filer);
        // The decryptor runs on its own thread because it blocks on the prompt until No is
        // clicked.
        decryptor.start();
        Field no = FileMetaDataDialog.class.getDeclaredField("noButton");
        no.setAccessible(true);
        // Every 100 ms, No is clicked on the event thread in each showing metadata dialog, until
        // the decryptor ends.
        while (decryptor.isAlive()) {
            Thread.sleep(100);
            for (Window window : Window.getWindows()) if (window instanceof FileMetaDataDialog && window.isShowing()) SwingUtilities.invokeAndWait(((JButton) no.get(window))::doClick);
        }
        assertArrayEquals("kept".getBytes("UTF8"), Files.readAllBytes(original.toPath()));
        assertTrue("the encrypted file is kept", new File(encrypted, "memo.txt.vf4").exists());
    }

    private static byte[] delete(File file) throws Exception {
        byte[] bytes = write(file);
        File link = new File(folder.getRoot(), file.getName() + ".link");
        // A hard link keeps a second name for the same data, so after the deletion it shows
        // whether the bytes were overwritten before removal.
        Files.createLink(link.toPath(), file.toPath());
        select(file);
        new VaultletFilerDeletionThread(filer, filer, filer.selectedFile).run();
        assertFalse(file.exists());
        assertFalse(filer.fileList.contains(file));
        // The bytes are returned if the link still holds them unchanged, and null if they differ
        // in length or content.
        return Files.readAllBytes(link.toPath()).length == bytes.length && Arrays.equals(bytes, Files.readAllBytes(link.toPath())) ? bytes : null;
    }

    @Test
    public void deleteWipesTheFileUnlessDontWipeIsChosen() throws Exception {
        filer.dontWipeItem.setSelected(false);
        // With wiping on, the link must no longer hold the written bytes.
        assertEquals("the content is overwritten before removal", null, delete(new File(encrypted, "old.txt.vf4")));
        filer.dontWipeItem.setSelected(true);
        // With dontWipe set, the file is removed but the link still reads the original bytes.
        assertTrue("the content is left as it was", delete(new File(encrypted, "spare.txt.vf4")) != null);
    }
}
