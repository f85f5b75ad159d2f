package com.lannotia.vaultletsuite.vsmgr.j2se;

import com.lannotia.lib.io.IOUtil;
import com.lannotia.vaultletsuite.VaultletSuiteUtils;
import com.lannotia.vaultletsuite.exceptions.OperationCanceledException;
import com.britelio.vaultletsuite.vsmgr.j2se.utils.FileMetaDataDialog;

import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;

import javax.swing.JFileChooser;

// thread used to import files

final class FileImportThread2 extends Thread
{
    private VaultletFilerFrame filerFrame;

    private VaultletSuiteJFrame frame;



    /**
     * Worker thread that asks for files to import and copies each one into the filer's encrypted
     * or unencrypted root. The filer lists are refreshed whatever the outcome.
     */
    FileImportThread2(VaultletFilerFrame filerFrame, VaultletSuiteJFrame frame)
    {
        super();

        this.filerFrame = filerFrame;

        this.frame = frame;
    }



    @Override
    public final void run()
    {
        // Holds the overwrite dialog's answer. 0 skips the current file, -1 stops the whole
        // import, and any other value replaces the existing file.
        int newNameConf = 0;

        JFileChooser chooser = new JFileChooser();

        Object args[] = new Object[1];

        int option, index;

        boolean encryptedSpecified;

        String sourceFile;

        FileMetaDataDialog metaDataComparisonDialog;

        try
        {
            // Both destination roots are resolved before the chooser opens, so a failure here ends
            // in the setup-problems message and no dialog appears.
            File encryptedDir = new File(filerFrame.basicServicesMgr.getLocalVaultletFilerEncryptedRoot());

            File unencryptedDir = new File(filerFrame.basicServicesMgr.getLocalVaultletFilerUnencryptedRoot());

            // set up file chooser dialog
            Dimension screenSize = VaultletSuiteJFrame.getScreenDimension();

            chooser.setLocation(screenSize.width / 2 - chooser.getWidth() / 2,
                                screenSize.height / 2 - chooser.getHeight() / 2);

            chooser.setAcceptAllFileFilterUsed(true);

            // allow choosing of files only
            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

            // allow multiple selection
            chooser.setMultiSelectionEnabled(true);

            // set the approve button's text
            chooser.setApproveButtonText(filerFrame.bundle.getString("file.import.chooser.accept.button.text"));

            // set the dialog's title
            chooser.setDialogTitle(filerFrame.bundle.getString("file.import.chooser.prompt.title"));

            // if running on a right-to-left language locale, make sure to apply the right component orientation to the dialog
            if (BasicServicesMgr.isRightToLeftLanguage())
            {
                chooser.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
            }

            // show the dialog
            option = chooser.showOpenDialog(frame);

            if (option == JFileChooser.APPROVE_OPTION)
            {
                // The blocking progress dialog is shown only after the user approves a selection.
                // Dismissing the chooser skips straight to the finally block.
                frame.displayBlockingProgressDialog(filerFrame.bundle.getString("file.import.status.title"),
                                                    filerFrame.bundle.getString("file.import.status.msg.1"),
                                                    0,
                                                    true,
                                                    false);

                yield();

                // grab the user-selected files
                File[] selectedFiles = chooser.getSelectedFiles();

                int fileCount = 0;

                // import each of the selected files
                for (index = 0; index < selectedFiles.length; index++)
                {
                    // set the file string format argument so that the file name can be part of error messages
                    args[0] = selectedFiles[index].getName();

                    // check to make sure that the file length is something other than zero
                    if (selectedFiles[index].length() == 0)
                    {
                        // skip the file and display error message
                        filerFrame.showMessage(MessageFormat.format(filerFrame.bundle.getString("file.import.zero.length.not.allowed.msg"), args),
                                               filerFrame.bundle.getString("file.import.zero.length.not.allowed.title"));

                        continue;
                    }

                    fileCount++;

                    // The denominator is one more than the number of selected files, so per-file
                    // progress never reaches 100 before the final update. With 3 files it shows
                    // 25, 50 and then 75.
                    frame.showProgress((fileCount * 100) / (selectedFiles.length + 1),
                                       filerFrame.bundle.getString("file.import.status.msg.2"));

                    yield();

                    // Names accepted by isVfFile go to the encrypted root and all others go to the
                    // unencrypted root, keeping the original file name.
                    encryptedSpecified = VaultletSuiteUtils.isVfFile(selectedFiles[index].getName());

                    if (encryptedSpecified)
                    {
                        // place the encrypted files into the encrypted files folder
                        File toFile = new File(encryptedDir + File.separator + selectedFiles[index].getName());

                        if (filerFrame.debug)
                        {
                            System.out.println("toFile [" + toFile.getAbsolutePath() + "]");
                        }

                        // check to see if the file already exists here
                        if (toFile.exists())
                        {
                            sourceFile = filerFrame.bundle.getString("filer.encrypted.overwrite.confirmation.prompt.msg");

                            // display a file comparison dialog giving the user the opportunity to overwrite the
                            // file if it exists in the destination
                            metaDataComparisonDialog = new FileMetaDataDialog(frame, true);

                            metaDataComparisonDialog.setLongDescription(true);

                            metaDataComparisonDialog.setExistingFileDescription(selectedFiles[index]);

                            metaDataComparisonDialog.setNewFileDescription(toFile);

                            metaDataComparisonDialog.setSize(500, 280);

                            metaDataComparisonDialog.focusYesButton();

                            // set the dialog's header
                            metaDataComparisonDialog.setHeaderText(sourceFile);

                            // set the dialog title
                            metaDataComparisonDialog.setTitle(filerFrame.bundle.getString("filer.overwrite.confirmation.prompt.title"));

                            // move the dialog to the center of the parent
                            Point windowLocation = frame.getLocation();

                            // Centers the dialog over the frame using its size from setSize(500,
                            // 280), which is why the size is set before this point.
                            metaDataComparisonDialog.setLocation(windowLocation.x + (frame.getWidth() - metaDataComparisonDialog.getWidth()) / 2,
                                                                 windowLocation.y + (frame.getHeight() - metaDataComparisonDialog.getHeight()) / 2);

                            // show the file replacement dialog
                            metaDataComparisonDialog.setVisible(true);

                            // grab the dialog's selection
                            newNameConf = metaDataComparisonDialog.getResult();

                            // close the dialog
                            metaDataComparisonDialog.dispose();

                            if (filerFrame.debug)
                            {
                                System.out.println("choice [" + newNameConf + "]");
                            }

                            // if the user does not want to replace the file, then don't
                            if (newNameConf == 0)
                            {
                                // "No" moves on to the next selected file, and the files copied so
                                // far stay in place.
                                continue;
                            }

                            // if the user canceled the file import, then stop file import activity
                            if (newNameConf == -1)
                            {
                                // Cancel stops the loop but still shows the completed state and
                                // runs the finally block.
                                break;
                            }
                        }

                        // The waiting state is set just for the copy, and the finally block clears
                        // it even when the copy fails.
                        frame.setWaiting(true);

                        try
                        {
                            // copy the selected file into the destination folder
                            IOUtil.copyFile(selectedFiles[index], toFile);
                        }
                        catch (IOException ioe)
                        {
                            // A failed copy is reported together with the IOException text, and
                            // the import carries on with the next file.
                            filerFrame.showMessage(MessageFormat.format(filerFrame.bundle.getString("file.import.copy.problems.msg"), args) + ioe.getMessage(),
                                                   filerFrame.bundle.getString("file.import.problems.title"));
                        }
                        finally
                        {
                            frame.setWaiting(false);
                        }
                    }
                    else
                    {
                        // place the unencrypted files into the unencrypted files folder
                        File toFile = new File(unencryptedDir + File.separator + selectedFiles[index].getName());

                        if (filerFrame.debug)
                        {
                            System.out.println("toFile [" + toFile.getAbsolutePath() + "]");
                        }

                        // check to see if the file already exists here
                        if (toFile.exists())
                        {
                            sourceFile = filerFrame.bundle.getString("filer.unencrypted.overwrite.confirmation.prompt.msg");

                            // display a file comparison dialog giving the user the opportunity to overwrite the
                            // file if it exists in the destination
                            metaDataComparisonDialog = new FileMetaDataDialog(frame, true);

                            metaDataComparisonDialog.setLongDescription(true);

                            metaDataComparisonDialog.setExistingFileDescription(selectedFiles[index]);

                            metaDataComparisonDialog.setNewFileDescription(toFile);

                            metaDataComparisonDialog.setSize(500, 280);

                            metaDataComparisonDialog.focusYesButton();

                            // set the dialog's main text
                            metaDataComparisonDialog.setHeaderText(sourceFile);

                            // set the dialog title
                            metaDataComparisonDialog.setTitle(filerFrame.bundle.getString("filer.overwrite.confirmation.prompt.title"));

                            // move the dialog to the center of the parent
                            Point windowLocation = frame.getLocation();

                            metaDataComparisonDialog.setLocation(windowLocation.x + (frame.getWidth() - metaDataComparisonDialog.getWidth()) / 2,
                                                                 windowLocation.y + (frame.getHeight() - metaDataComparisonDialog.getHeight()) / 2);

                            // show the file replacement dialog
                            metaDataComparisonDialog.setVisible(true);

                            // grab the dialog's selection
                            newNameConf = metaDataComparisonDialog.getResult();

                            // close the dialog
                            metaDataComparisonDialog.dispose();

                            if (filerFrame.debug)
                            {
                                System.out.println("choice [" + newNameConf + "]");
                            }

                            // if the user does not want to replace the file, then don't
                            if (newNameConf == 0)
                            {
                                continue;
                            }

                            // if the user canceled the file import, then stop file import activity
                            if (newNameConf == -1)
                            {
                                break;
                            }
                        }

                        frame.setWaiting(true);

                        try
                        {
                            // copy the selected file into the destination folder
                            IOUtil.copyFile(selectedFiles[index], toFile);
                        }
                        catch (IOException ioe)
                        {
                            filerFrame.showMessage(MessageFormat.format(filerFrame.bundle.getString("file.import.copy.problems.msg"), args) + ioe.getMessage(),
                                                   filerFrame.bundle.getString("file.import.problems.title"));
                        }
                        finally
                        {
                            frame.setWaiting(false);
                        }
                    }
                }

                // This final update to 100 also runs after a cancel from the overwrite dialog.
                frame.showProgress(100, filerFrame.bundle.getString("file.import.status.msg.3"));

                // The short pause keeps the completed state visible before the finally block
                // dismisses the progress display.
                sleep(250);
            }
        }
        catch (OperationCanceledException oce)
        {
            // A cancellation raised inside the try ends the import without showing a message.
            if (filerFrame.debug)
            {
                System.out.println("import action canceled");
            }
        }
        catch (Exception e)
        {
            // Any other failure is reported as a setup problem and includes the exception message.
            filerFrame.showMessage(filerFrame.bundle.getString("file.import.setup.problems.msg") + e.getMessage(),
                                   filerFrame.bundle.getString("file.import.problems.title"));
        }
        finally
        {
            // This runs on every path, including a dismissed chooser, a cancel or an error, so the
            // progress display is always dismissed and the lists always refreshed.
            frame.dismiss();

            filerFrame.refreshFileLists();
        }
    }
}
