/*
 * Runs on its own thread to fetch one encrypted attachment over HTTP GET, decrypt it with the
 * recipient's RSA private key, gunzip the result into the output file and wipe the intermediate
 * files. Data moves from the URL into encryptedFile, then through the encryptor into a temporary
 * .gz file, then through GZipFileUtil into outputFile, while progress and cancellation go through
 * the PromptableGuiIF. HTTP failures and user cancellation end run() through
 * OperationCanceledException after any message is shown. Other exceptions report an error, wiping
 * the intermediates if the temp file was already created. The finally block closes the streams and
 * dismisses the GUI on every path; construct with all collaborators, optionally set debug, then
 * call start().
 */
package com.lannotia.vaultletsuite.vaultletmail;

import com.lannotia.lib.io.GZipFileUtil;
import com.lannotia.lib.io.IOUtil;
import com.lannotia.lib.moonbounce.interfaces.RSAPrivateKeyIF;
import com.lannotia.lib.moonbounce.interfaces.RSASignedFileEncryptorIF;
import com.lannotia.lib.moonbounce.wipers.FileWiperServingSuggestion;
import com.lannotia.vaultletsuite.SignedEncryptorFactory;
import com.lannotia.vaultletsuite.VaultletSuiteUtils;
import com.lannotia.vaultletsuite.exceptions.OperationCanceledException;
import com.lannotia.vaultletsuite.interfaces.LoggableIF;
import com.lannotia.vaultletsuite.interfaces.PromptableGuiIF;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Downloads a special delivery attachment, then decrypts and decompresses it
 * and wipes the temporary files.
 */

public class ThreadedSpecialDeliveryAttachmentDownloader extends Thread {

    /**
     * Final destination of the decompressed attachment; its name also labels every progress and
     * error message.
     */
    private File outputFile = null;
    /**
     * Where the downloaded ciphertext is written; its name picks the encryptor and the temp-file
     * prefix, and the file is wiped once decompression has finished.
     */
    private File encryptedFile = null;
    private PromptableGuiIF gui = null;
    private String url = null;
    /**
     * Passed to the encryptor just before decrypt().
     */
    private RSAPrivateKeyIF privateKey;
    private LoggableIF logger = null;
    private SignedEncryptorFactory encryptorFactory = null;
    /**
     * Handed to SignedEncryptorFactory when the encryptor is created.
     */
    private SecureRandom random = null;


    /**
     * Loaded once in the constructor from VaultletMailBundle; every prompt, title and status line
     * in run() is looked up here.
     */
    private ResourceBundle bundle = null;
    /**
     * Only switches console tracing and the decrypt timing printouts.
     */
    private boolean debug = false;

    /**
     * Only stores its collaborators and loads the bundle; nothing is fetched until start() runs
     * run() on this thread.
     */
    public ThreadedSpecialDeliveryAttachmentDownloader(
            String url,
            File outputFile,
            File encryptedFile,
            RSAPrivateKeyIF privateKey,
            SecureRandom random,
            PromptableGuiIF gui,
            SignedEncryptorFactory encryptorFactory,
            LoggableIF logger) 
    {
        this.url = url;
        this.outputFile = outputFile;
        this.encryptedFile = encryptedFile;
        this.privateKey = privateKey;
        this.random = random;
        this.gui = gui;
        this.encryptorFactory = encryptorFactory;
        this.logger = logger;
        bundle = ResourceBundle.getBundle("VaultletMailBundle");
    }

    /**
     * Set this before start(), since run() reads the flag from its first line on.
     */
    public final void setDebug4(boolean b) {
        debug = b;
    }

    /**
     * Wipes each file that still exists with one overwrite pass and a buffer scaled from its
     * length. A failure on one file is logged and the loop moves on, so one bad file does not stop
     * the others from being wiped.
     */
    private void wipeQuietly(File... files) {
        for (File f : files) {
            try {
                if (f.exists()) {
                    FileWiperServingSuggestion wiper = new FileWiperServingSuggestion();
                    wiper.setOverwriteBufferSize(VaultletSuiteUtils.scaleSize(f.length()));
                    wiper.setOverwritePasses(1);
                    wiper.randomizeAndDeleteFile(f);
                }
            } catch (Exception e) {
                logger.log("Currently unable to finish randomizing and deleting temp file");
            }
        }
    }

    @Override
    public void run() {
        FileOutputStream fos = null;
        HttpURLConnection conn = null;
        BufferedInputStream bis = null;
        File tempFile = null;

        if (debug) System.out.println("ThreadedAttachmentDownloader.run() called...");

        try {
            String message = bundle.getString("vm.sd.attachment.download.status.title");
            String title = bundle.getString("vm.attachment.download.status.msg.1");
            // Opens the status dialog; the yield() calls here and later give other threads, such
            // as the GUI's, a chance to run between steps.
            gui.promptInput(message, title, 0, true);
            yield();

            String filename = outputFile.getName();

            // Every cancellation check throws OperationCanceledException, which run() catches and
            // ignores, so the thread ends quietly through the finally block.
            if (gui.isCancelled()) throw new OperationCanceledException("");

            Object[] config7 = new Object[]{filename};
            title = MessageFormat.format(bundle.getString("vm.attachment.download.status.msg.2"), config7);
            gui.showProgress(0, title);

            // just download the bits
            yield();

            // A plain GET with caching disabled; the response body is saved as it arrives.
            URL attachmentUrl = new URL(url);
            conn = (HttpURLConnection) attachmentUrl.openConnection();
            conn.setUseCaches(false);
            conn.setDoOutput(false);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            conn.setDoInput(true);
            conn.setRequestMethod("GET");
            conn.connect();

            int responseCode = conn.getResponseCode();
            if (debug) System.out.println("Server response [" + responseCode + "]");
            Object[] objs = new Object[]{ filename };
            // Each failure status maps to its own message: 410 to the expired-delivery text, 404
            // to not-found, 401 or 403 to missing permissions, and any other non-200 code to a
            // generic server error. After the message is shown the code throws
            // OperationCanceledException rather than a general exception, so the outer handler
            // does not show a second error dialog.
            if (responseCode == 410) {
                message = MessageFormat.format( bundle.getString("vm.special.delivery.message.expired.msg"), objs);
                title = bundle.getString("vm.attachment.download.problems.title");
                gui.showMessage(message, title);
                throw new OperationCanceledException("");
            } else if (responseCode == 404) {
                message = MessageFormat.format( bundle.getString("attachment.not.found.on.server.standalone.msg"), objs);
                title = bundle.getString("vm.attachment.download.problems.title");
                gui.showMessage(message, title);
                throw new OperationCanceledException("");
            } else if (responseCode == 403 || responseCode == 401) {
                message = MessageFormat.format( bundle.getString("no.permissions.for.attachment.on.server.standalone.msg"), objs);
                title = bundle.getString("vm.attachment.download.problems.title");
                gui.showMessage(message, title);
                throw new OperationCanceledException("");
            } else if(responseCode != HttpURLConnection.HTTP_OK) {
                objs = new Object[]{ filename };
                message = MessageFormat.format( bundle.getString("server.error.getting.attachment.on.server.dialog.msg"), objs);
                title = bundle.getString("vm.attachment.download.problems.title");
                gui.showMessage(message, title);
                throw new OperationCanceledException("");
            }

            // getContentLength returns -1 when the server sends no length.
            long len = conn.getContentLength();

            if (gui.isCancelled()) throw new OperationCanceledException("");

            if (debug) System.out.print("Reading [" + len + "] bytes... ");

            objs = new Object[]{filename, new Integer(0), new Long(len)};
            title = MessageFormat.format(bundle.getString("vm.attachment.download.status.msg.3"), objs);
            gui.showProgress(0, title);

            fos = new FileOutputStream(encryptedFile);

            bis = new BufferedInputStream(conn.getInputStream(), 32000);

            byte[] bytes = new byte[32000];
            int numRead = -1;
            int totalBytesRead = 0;
            int progressValue = 0;
            int tempValue = 0;

            // Copies in 32000-byte chunks until read returns -1 at end of stream.
            while ((numRead = bis.read(bytes)) > 0) {
                fos.write(bytes, 0, numRead);

                totalBytesRead += numRead;

                // The percentage is computed in long so totalBytesRead * 100 cannot overflow int.
                // The dialog is updated and cancellation checked only when the whole percentage
                // rises. Example: with len 64000, the first 32000-byte read gives tempValue 50, so
                // progress jumps from 0 to 50. With len -1 the value is never positive, so no
                // updates or checks happen inside the loop.
                if ((tempValue = (int) (((long) totalBytesRead * 100) / len)) > progressValue) {
                    progressValue = tempValue;

                    if (gui.isCancelled()) throw new OperationCanceledException("");

                    objs = new Object[]{filename, new Integer(totalBytesRead), new Long(len)};
                    title = MessageFormat.format(bundle.getString("vm.attachment.download.status.msg.3"), objs);
                    gui.showProgress(progressValue, title);

                    yield();
                }
            }

            title = MessageFormat.format(bundle.getString("vm.attachment.download.status.msg.4"), new Object[]{filename});
            gui.showProgress(100, title);

            yield();
            fos.flush();
            // Flushes and syncs the ciphertext to disk, then closes the stream, before the
            // encryptor opens the same file for reading.
            fos.getFD().sync();

            if (debug) System.out.println("Done!");

            title = MessageFormat.format(bundle.getString("vm.attachment.download.status.msg.5"), new Object[]{filename});
            gui.showProgress(100, title);

            IOUtil.closeOutputStreamBrusquely(fos);

            // now...time to decrypt and decompress...if possible!
            String title2 = MessageFormat.format(bundle.getString("vm.attachment.decryption.status.msg"), new Object[]{filename});
            gui.showError(title2);

            gui.setWaiting(true);

            // Falls back to the user's home directory when java.io.tmpdir is not set.
            File tmpDir = new File(System.getProperty("java.io.tmpdir", System.getProperty("user.home")));

            RSASignedFileEncryptorIF encryptor = SignedEncryptorFactory.createEncryptorForFile(encryptedFile.getName(), random);

            encryptor.setDebug(debug);

            String tmpPrefix = encryptedFile.getName();

            // File.createTempFile rejects prefixes shorter than three characters, so short names
            // are replaced.
            if (tmpPrefix.length() < 3) tmpPrefix = "foo";

            try {
                tempFile = File.createTempFile(tmpPrefix, ".gz", tmpDir);
            } catch (IOException io) {
                // If the OS reports the name as too long, the call is retried once with a short
                // prefix; any other IO error propagates to the generic handler.
                if(io.getMessage().toLowerCase().equals("file name too long")) {
                    tmpPrefix = "FN2L";
                    tempFile = File.createTempFile(tmpPrefix, ".gz", tmpDir);
                } else {
                    throw io;
                }
            }
            tempFile.deleteOnExit();
            tempFile.createNewFile();

            // The downloaded file is the encryptor's input and the temp file its output, so
            // decrypt() leaves still-gzipped plaintext in tempFile for the decompression step.
            encryptor.setInputFile(encryptedFile);
            encryptor.setOutputFile(tempFile);
            encryptor.readMetaData();
            encryptor.setPrivateKey(privateKey);

            long l = 0L;
            // l is only set when debugging, and both timing printouts use it only under the same
            // flag.
            if (debug) l = System.currentTimeMillis();

            encryptor.decrypt();

            if (debug) System.out.println("Time to DECRYPT this file [" + (System.currentTimeMillis() - l) + "]ms");

            yield();

            // The decompression buffer is scaled from the size of the decrypted gzip file.
            int decompressionBufferSize = VaultletSuiteUtils.scaleSize(tempFile.length());

            GZipFileUtil ziller;
            ziller = new GZipFileUtil();
            ziller.setBufferSize(decompressionBufferSize);

            ziller.decompressFile(tempFile, outputFile);

            yield();

            // Now...randomize and delete the temp file, since that shouldn't be there hanging around
            int wipingBufferSize;


            yield();

            wipingBufferSize = VaultletSuiteUtils.scaleSize(tempFile.length());

            // tempFile is overwritten by two randomizeFile calls and then by
            // randomizeAndDeleteFile, all with the one-pass setting, before it is removed.
            FileWiperServingSuggestion wiper = new FileWiperServingSuggestion();
            wiper.setOverwriteBufferSize(wipingBufferSize);
            wiper.setOverwritePasses(1);
            wiper.randomizeFile(tempFile);

            yield();

            wiper.randomizeFile(tempFile);

            yield();

            Object[] oblongo = new Object[] { tempFile.getAbsolutePath() };
            boolean randomizedAndDeleted = wiper.randomizeAndDeleteFile(tempFile);

            yield();

            // the encrypted download is no longer needed either
            wipingBufferSize = VaultletSuiteUtils.scaleSize(encryptedFile.length());

            String sdafasdf = encryptedFile.getAbsolutePath();

            // The same wiper is reused for the ciphertext, with its buffer rescaled to that file's
            // length; the pass count set above still applies.
            wiper.setOverwriteBufferSize(wipingBufferSize);
            boolean awkward = wiper.randomizeAndDeleteFile(encryptedFile);

            // A failed wipe of the ciphertext is only logged; the user still sees the download
            // succeed.
            if (!awkward)
                logger.log("Currently unable to finish randomizing and deleting temp file");

            if (debug) {
                System.out.println("vf4 Total time to decrypt, unzip, and cleanup [" + (System.currentTimeMillis() - l) + "]ms");
            }

            gui.dismiss();

        } catch (OperationCanceledException oce) {
        } catch (Exception ex) {
            // Cancellations, including the HTTP failures that already showed their own message,
            // land in the empty catch above. Anything else prints its trace, wipes tempFile and
            // encryptedFile when the temp file was created, and shows the problem text with the
            // exception message appended.
            ex.printStackTrace();
            if (tempFile != null) wipeQuietly(tempFile, encryptedFile);
            String message = bundle.getString("vm.attachment.download.problems.msg") + ex.getMessage();
            String title = bundle.getString("vm.attachment.download.problems.title");
            gui.showMessage(message, title);
        } finally {
            // Runs on every path. The output stream is closed again here after having been closed
            // once the download finished, and the dialog is dismissed even on success, where
            // dismiss() was already called.
            IOUtil.closeOutputStreamBrusquely(fos);
            IOUtil.closeInputStreamBrusquely(bis);
            if (conn != null) conn.disconnect();

            gui.dismiss();
        }
    }
}
