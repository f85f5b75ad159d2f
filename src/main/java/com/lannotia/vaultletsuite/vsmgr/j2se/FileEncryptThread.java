/*
 * Encrypts one file on a worker thread into the filer's encrypted root as a .vf4 file. It rejects
 * a null or empty file and asks before overwriting an existing output. It then loads the key pair
 * onto the filer frame, optionally signs the original and optionally gzips it to a temp file. The
 * original or the compressed copy is encrypted with the signature attached, and then the temp copy
 * and optionally the original are wiped. A blocking progress dialog on the suite frame advances by
 * step*100/progressSteps, and once the try block is entered the finally block resets the
 * encryptor, wipes any leftover compressed copy and dismisses the dialog.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import com.lannotia.lib.io.GZipFileUtil;
import com.lannotia.lib.moonbounce.interfaces.RSASignedFileEncryptorIF;
import com.lannotia.lib.moonbounce.interfaces.RSASignerForFileStreamsIF;
import com.lannotia.vaultletsuite.VaultletSuiteUtils;
import com.lannotia.vaultletsuite.exceptions.OperationCanceledException;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletfiler.VaultletFileNode;
import com.britelio.vaultletsuite.vsmgr.j2se.utils.FileMetaDataDialog;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;

/**
 * A threaded encrypter for the file encrypter/decrypter tool.
 *
 */
final class FileEncryptThread extends Thread
{
  /**
   * Supplies the resource bundle, service manager, crypto factories, file wiper and the list and
   * tree state this thread changes; suiteFrame hosts the progress dialog and most cleanup
   * messages.
   */
  private VaultletFilerFrame filerFrame;
  private VaultletSuiteJFrame suiteFrame;
  private File file;
  /**
   * When true, the original is wiped after encryption and removed from the file list, which adds
   * one progress step.
   */
  private boolean deleteOriginal;

  /**
   * Only stores its arguments; all work happens in run once the thread is started.
   */
  FileEncryptThread(VaultletFilerFrame ownerFrame, VaultletSuiteJFrame ownerSuiteFrame, File file, boolean delete)
  {
    filerFrame = ownerFrame;
    suiteFrame = ownerSuiteFrame;
    this.file = file;
    deleteOriginal = delete;
  }


  public final void run()
  {
    // These timestamps are only set and printed when the filer frame's debug flag is on.
    long t0 = 0L, t3 = 0L, t4 = 0L, t5 = 0L;
    if (filerFrame.debug)
    {
      t0 = System.currentTimeMillis();
    }


    // Returns before the try block, so no progress dialog is shown and the finally cleanup does
    // not run.
    if (file == null)
    {
      filerFrame.showMessage(filerFrame.bundle.getString("file.encryption.null.file.msg"),
                             filerFrame.bundle.getString("file.encryption.null.file.title"));
      return;
    }


    Object [] oo = new Object[1];
    oo[0] = file.getName();

    // An empty file is refused with a message naming it, again before any dialog or temp file
    // exists.
    if (file.length() == 0L)
    {
      filerFrame.showMessage(MessageFormat.format(filerFrame.bundle.getString("file.encryption.zero.length.impossible.msg"), oo),
                             filerFrame.bundle.getString("file.encryption.zero.length.impossible.title"));
      return;
    }

    GZipFileUtil gzipper = new GZipFileUtil();
    File compressedFile = null; // temporary compressed file
    // Starts from ten steps and drops one when the original is kept and one when
    // dontRecompressItem is selected. For example, keeping the original with that item selected
    // gives 8 steps, so the first dialog value is 100/8 = 12 by integer division. The count never
    // falls below 8, so the divisions cannot divide by zero.
    int progressSteps = 10, itemsDone = 0;
    if (!deleteOriginal) // no deletion step when the original is kept
      --progressSteps;

    if (filerFrame.dontRecompressItem.isSelected())
      --progressSteps;

    boolean compressFile = true;

    // Compression is skipped only when the user chose not to recompress and the service manager
    // reports the name as already compressed; otherwise the file is gzipped even with that option
    // on.
    if (filerFrame.dontRecompressItem.isSelected() && filerFrame.basicServicesMgr.isCompressedFile(file.getName()))
      compressFile = false;

    boolean encryptCompressedFile = false;

    RSASignedFileEncryptorIF encryptor = null;

    try
    {
      // buffer size scaled to the length of the file
      int bufferSize = VaultletSuiteUtils.scaleSize(file.length());


      File outputFile = null;

      // An uncompressed input is marked with an extra ".nc", so a file named x becomes x.nc.vf4
      // instead of x.vf4.
      if (compressFile)
        outputFile = new File(filerFrame.basicServicesMgr.getLocalVaultletFilerEncryptedRoot() + File.separator +
                              file.getName() + ".vf4");
      else
        outputFile = new File(filerFrame.basicServicesMgr.getLocalVaultletFilerEncryptedRoot() + File.separator +
                              file.getName() + ".nc" + ".vf4");

      boolean outputFileOverwritten = false;

      // Shows a modal dialog comparing the existing output with the new input; only a result of 1
      // goes on, and any other choice returns through the finally block.
      if (outputFile.exists())
      {
        FileMetaDataDialog fileOverwritingDialog = new FileMetaDataDialog(suiteFrame, true);
        fileOverwritingDialog.setLongDescription(false);
        fileOverwritingDialog.setExistingFileDescription(outputFile);
        fileOverwritingDialog.setNewFileDescription(file);
        fileOverwritingDialog.setSize(500, 280);
        fileOverwritingDialog.focusYesButton();
        fileOverwritingDialog.setHeaderText(filerFrame.bundle.getString("filer.encrypted.overwrite.confirmation.prompt.msg"));
        fileOverwritingDialog.setTitle(filerFrame.bundle.getString("filer.overwrite.confirmation.prompt.title"));
        fileOverwritingDialog.removeHideButton(false);
        fileOverwritingDialog.setLocationRelativeTo(suiteFrame);
        fileOverwritingDialog.setVisible(true);
        int choice = fileOverwritingDialog.getResult();
        fileOverwritingDialog.dispose();
        if (filerFrame.debug)
          System.out.println("choice [" + choice + "]");

        if (choice != 1) // 1 confirms the overwrite
          return;

        // Remembered so the output is not added a second time to the encrypted-files list further
        // down.
        outputFileOverwritten = true;
      }

      // The keys are kept on the filer frame rather than in locals, so they stay there after this
      // run ends.
      filerFrame.privateKey = filerFrame.basicServicesMgr.getPrivateKeyWithPassphrase();
      filerFrame.publicKey  = filerFrame.basicServicesMgr.getPublicKey();

      File tmpDir = new File(filerFrame.basicServicesMgr.getLocalVaultletFilerTempRoot());

      // The dialog opens already at the first step's value, 100/progressSteps.
      suiteFrame.displayBlockingProgressDialog(filerFrame.bundle.getString("file.encryption.progress.title"),
                                               MessageFormat.format(filerFrame.bundle.getString("file.encryption.progress.msg.1"), oo),
                                               100/progressSteps, true, false);
      Thread.yield();
      ++itemsDone;

      encryptor = filerFrame.encryptorFactory.getSignedEncryptorForFileStreams(4);
      encryptor.setDebug(filerFrame.basicServicesMgr.isDebug());

      ++itemsDone;
      suiteFrame.setProgressValue(200/progressSteps);
      Thread.yield();

      RSASignerForFileStreamsIF rsaSigner = filerFrame.signerFactory.getSignerForFileStreams(2);
      rsaSigner.setBufferSize(bufferSize);

      byte [] signatureBytes = null;

      // With signing turned off, an empty array is passed to the encryptor instead of a real
      // signature.
      if (!filerFrame.signEncryptedFilesItem.isSelected()) // did the user decide not to sign files at all?
      {
        signatureBytes = new byte[0];
      }
      else // otherwise, we sign them
      {
        if (filerFrame.debug)
          t3 = System.currentTimeMillis();
        // The signature covers the original, uncompressed file, even when the compressed copy is
        // what gets encrypted.
        signatureBytes = rsaSigner.generateSignature(file, filerFrame.privateKey);
        if (filerFrame.debug)
        {
          t4 = System.currentTimeMillis();
          System.out.println("Time to     SIGN this file [" + (t4-t3) + "]ms");
        }
      }

      ++itemsDone;
      suiteFrame.showProgress(300/progressSteps, MessageFormat.format(filerFrame.bundle.getString("file.encryption.progress.msg.2"), oo));
      Thread.yield();

      if (compressFile)
      {
        String tmpName = file.getName();
        // A short name such as "a" becomes "a-foo" before it is used as the temp-file prefix.
        if (!(tmpName.length() >= 3)) // createTempFile needs a prefix of at least three characters
        {
          tmpName = file.getName() + "-foo";
        }

        // The temp file is created in the filer's temp root, with a generated name that ends in
        // .gz.
        compressedFile = File.createTempFile(tmpName, ".gz", tmpDir);
        gzipper.setBufferSize(bufferSize);

        if (filerFrame.debug)
          t3 = System.currentTimeMillis();
        gzipper.compressFile(file, compressedFile);
        // Set only after compression finishes. It selects the encryptor's input.
        encryptCompressedFile = true; // file was compressed and saved to disk

        if (filerFrame.debug)
        {
          t4 = System.currentTimeMillis();
          System.out.println("Time to COMPRESS this file [" + (t4-t3) + "]ms");
        }
      }

      ++itemsDone;
      suiteFrame.showProgress(400/progressSteps, MessageFormat.format(filerFrame.bundle.getString("file.encryption.progress.msg.3"), oo));
      Thread.yield();


      // OK, start the actual encryption process

      suiteFrame.setWaiting(true);

      // The input is chosen by encryptCompressedFile, which is only set after compression
      // succeeded.
      if (encryptCompressedFile)
        encryptor.setInputFile(compressedFile);
      else
        encryptor.setInputFile(file);

      encryptor.setOutputFile(outputFile);

      encryptor.setPublicKey(filerFrame.publicKey);
      encryptor.setPrivateKey(filerFrame.privateKey);
      encryptor.setSignature(signatureBytes);
      // The signer's version id goes with the signature so that the encrypted output records which
      // signing scheme produced it.
      encryptor.setSignatureVersionId(rsaSigner.getSignatureVersion());

      if (filerFrame.debug)
        t3 = System.currentTimeMillis();
      encryptor.encrypt();
      if (filerFrame.debug)
      {
        t4 = System.currentTimeMillis();
        System.out.println("Time to  ENCRYPT this file [" + (t4-t3) + "]ms");
      }

      suiteFrame.setWaiting(false);
      encryptor.reset();


      ++itemsDone;
      suiteFrame.showProgress(500/progressSteps, filerFrame.bundle.getString("file.encryption.progress.msg.4"));
      Thread.yield();

      // The counter is adjusted by the size of whichever file was actually encrypted, the
      // compressed copy or the original.
      if (encryptCompressedFile)
        filerFrame.basicServicesMgr.adjustKeyPairCounter((int)compressedFile.length());
      else
        filerFrame.basicServicesMgr.adjustKeyPairCounter((int)file.length());

      ++itemsDone;
      suiteFrame.showProgress(600/progressSteps, filerFrame.bundle.getString("file.encryption.progress.msg.5"));
      Thread.yield();

      Object [] oo1 = new Object[1];
      oo1[0] = "";

      // The compressed copy is still plaintext, so it is overwritten with random data twice and
      // then randomized and deleted, using a single pass each time; it moves the progress to steps
      // 7 and 8.
      if (compressedFile != null && compressedFile.exists()) // remove the left-over compressed file
      {
        filerFrame.fileWiper.setOverwritePasses(1); // only one pass for the temporary file
        int bufferSize2 = VaultletSuiteUtils.scaleSize(compressedFile.length());
        filerFrame.fileWiper.setOverwriteBufferSize(bufferSize2);
        filerFrame.fileWiper.randomizeFile(compressedFile);

        ++itemsDone;
        suiteFrame.showProgress(700/progressSteps, filerFrame.bundle.getString("file.encryption.progress.msg.6"));
        Thread.yield();

        filerFrame.fileWiper.randomizeFile(compressedFile);

        ++itemsDone;
        suiteFrame.showProgress(800/progressSteps, filerFrame.bundle.getString("file.encryption.progress.msg.7"));
        Thread.yield();

        oo1[0] = compressedFile.getAbsolutePath();

        if (!filerFrame.fileWiper.randomizeAndDeleteFile(compressedFile))
        {
          suiteFrame.showMessage(MessageFormat.format(filerFrame.bundle.getString("file.encryption.temp.file.deletion.problems.msg"), oo1),
                                 filerFrame.bundle.getString("file.encryption.cleanup.problems.title"));
        }
      }
      else
      {
        // Without a temp file there is no wiping to do, so only one step is counted here, keeping
        // itemsDone at 7.
        ++itemsDone;
        suiteFrame.setProgressValue(700/progressSteps);
      }

      // The encrypted output takes the original's modification time.
      outputFile.setLastModified(file.lastModified());

      if (deleteOriginal)
      {
        ++itemsDone;
        // Uses the running count rather than a fixed numerator: with compression and deletion
        // itemsDone is 9 of 10 steps, giving 90; with compression skipped it is 8 of 9, giving 88.
        suiteFrame.showProgress(itemsDone*100/progressSteps, MessageFormat.format(filerFrame.bundle.getString("file.encryption.progress.msg.8"), oo1));
        Thread.yield();

        // stream buffer scaled to the size of the original file
        int bufferSize3 = VaultletSuiteUtils.scaleSize(file.length());
        filerFrame.fileWiper.setOverwriteBufferSize(bufferSize3);
        filerFrame.fileWiper.setOverwritePasses(3); // the wiper's default count, which a temp file's or a shred's single pass changed

        oo1[0] = file.getAbsolutePath();

        // On failure the original stays in the list and a message naming it is shown.
        if (!filerFrame.fileWiper.randomizeAndDeleteFile(file))
        {
          suiteFrame.showMessage(MessageFormat.format(filerFrame.bundle.getString("file.encryption.original.file.deletion.problems.msg"), oo),
                                 filerFrame.bundle.getString("file.encryption.cleanup.problems.title"));
        }

        else // we swipe out the deleted item from the list in the UI because it was a success
        {
          int selectedRow = filerFrame.selectedRow; // we grab this value before messing with the list

          // Removes whatever row the filer frame has selected at this moment, so that row is
          // assumed to still be the file just encrypted.
          filerFrame.fileList.remove(selectedRow);
          filerFrame.treeModel.nodeChanged(filerFrame.selectedNode);

          // With rows left, a neighbouring row is selected; with none left, the empty list is set
          // again so the view refreshes.
          if (filerFrame.fileList.size() > 0)
            filerFrame.selectAfterRemoval(selectedRow);
          else // the list is empty now
            filerFrame.setFileList(filerFrame.fileList);
        }
      }


      // Only a new output is inserted into the sorted encrypted-files list, and the encrypted tree
      // node's children and view are then refreshed.
      if (!outputFileOverwritten)
      {
        filerFrame.encryptedFiles = filerFrame.addToSortedList(filerFrame.encryptedFiles, outputFile);
        VaultletFileNode fileNode = (VaultletFileNode)filerFrame.encryptedNode.getUserObject();
        fileNode.setChildren(filerFrame.encryptedFiles);
        filerFrame.treeModel.nodeChanged(filerFrame.encryptedNode);
      }


      // increase the number of files encrypted by one in the counter blob
      int val = filerFrame.basicServicesMgr.getIntAttribute(502, 0);
      filerFrame.basicServicesMgr.setIntPreference(502, 5, ++val);

      if (filerFrame.debug)
      {
        t5 = System.currentTimeMillis();

        System.out.println("vf4-vf4-vf4-vf4-vf4-vf4-vf4-vf4-vf4-vf4-vf4-vf4-vf4-vf4-vf4-vf4-vf4-vf4-vf4-vf4-vf4");
        System.out.println("vf4 Total time to process & encrypt this file [" + (t5-t0) + "]ms");
        System.out.println("vf4-vf4-vf4-vf4-vf4-vf4-vf4-vf4-vf4-vf4-vf4-vf4-vf4-vf4-vf4-vf4-vf4-vf4-vf4-vf4-vf4");
      }
    }
    catch(OperationCanceledException oce) {} // ignore operation cancellations, just bail
    catch(Exception ex)
    {
      // Any other failure is logged and shown with the exception's message appended to the bundle
      // text.
      filerFrame.basicServicesMgr.logException("Unexpected exception in threaded encryptor", ex);

      filerFrame.showMessage(filerFrame.bundle.getString("file.encryption.problems.msg") + ex.getMessage(),
                      filerFrame.bundle.getString("file.encryption.problems.title"));
    }
    finally
    {
      // On the success path the encryptor was already reset, so this second reset matters when an
      // exception skipped the first one.
      if (encryptor != null)
        encryptor.reset();

      // On the success path the temp file was already deleted, so this mostly runs when a failure
      // or a cancellation came after compression.
      if (compressedFile != null)
      {
        // here, we first do overwrites of the temp potentially very-large-compressed file
        if (compressedFile != null && compressedFile.exists() && compressedFile.length() > 0)
        {
          oo[0] = compressedFile.getAbsolutePath(); // "oo" is reused for the messages below
          try
          {
            // quick double-pass erase for the created -- but unencrypted!!! -- compressed files
            filerFrame.fileWiper.randomizeFile(compressedFile);
            filerFrame.fileWiper.randomizeFile(compressedFile);

            if (!filerFrame.fileWiper.randomizeAndDeleteFile(compressedFile))
            {
              suiteFrame.showMessage(MessageFormat.format(filerFrame.bundle.getString("file.encryption.temp.file.deletion.problems.msg"), oo),
                                     filerFrame.bundle.getString("file.encryption.cleanup.problems.title"));
            }
          }
          catch(IOException ioe1)
          {
            filerFrame.basicServicesMgr.logException("Unable to cleanup compressed temp file in threaded encryptor", ioe1);

            if (!compressedFile.delete())
              compressedFile.deleteOnExit();

            suiteFrame.showMessage(MessageFormat.format(filerFrame.bundle.getString("file.encryption.temp.file.deletion.problems.msg"), oo),
                                   filerFrame.bundle.getString("file.encryption.cleanup.problems.title"));
          }
        }
      }

      // Fills the bar to 100 before dismissing the modal dialog, whether the run succeeded, failed
      // or was cancelled.
      suiteFrame.showProgress(100, filerFrame.bundle.getString("file.encryption.progress.msg.9"));
      // finally dispose of the displayed modal dialog
      suiteFrame.dismiss();

      System.gc(); // run this at the end of each encryption run
    }
  }
}
