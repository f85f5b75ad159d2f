/*
 * Lets the user pick files and folders in a chooser and brings each selected non-empty file into
 * the filer's encrypted root folder. When a file of the same name already exists there, a
 * confirmation dialog decides the outcome: 0 skips that file, -1 stops the loop, and any other
 * value goes on with the import. Names that VaultletSuiteUtils.isVfFile accepts are copied
 * unchanged under a blocking progress dialog, and all other files are handed to FileEncryptThread.
 * The file lists are refreshed only when at least one file was imported, and the suite frame's
 * dialog is dismissed on every exit path.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import com.lannotia.lib.io.IOUtil;
import com.lannotia.vaultletsuite.VaultletSuiteUtils;
import com.lannotia.vaultletsuite.exceptions.OperationCanceledException;
import com.britelio.vaultletsuite.vsmgr.j2se.utils.FileMetaDataDialog;

import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;

import javax.swing.JFileChooser;

final class FileImportThread extends Thread {
	private VaultletFilerFrame filerFrame;
	private VaultletSuiteJFrame suiteFrame;
	
	FileImportThread(VaultletFilerFrame vff, VaultletSuiteJFrame pm) {
		super();
		this.filerFrame = vff;
		this.suiteFrame = pm;
	}
	
	@Override
	public final void run() {
		final JFileChooser chooser = new JFileChooser();
		boolean atLeastOneImported = false;
		Object messagePatternArgs[] = new Object[1];
		
		try {
			File rootFolder = new File(filerFrame.basicServicesMgr.getLocalVaultletFilerEncryptedRoot());
			Dimension scrnSize = VaultletSuiteJFrame.getScreenDimension();
			// Places the chooser by subtracting half of its current size from the screen centre.
			chooser.setLocation((scrnSize.width / 2) - (chooser.getWidth() / 2),(scrnSize.height / 2) - (chooser.getHeight() / 2));
			chooser.setAcceptAllFileFilterUsed(true);
			chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			chooser.setMultiSelectionEnabled(true);
			chooser.setApproveButtonText(filerFrame.bundle.getString("file.import.chooser.accept.button.text"));
			chooser.setDialogTitle(filerFrame.bundle.getString("file.import.chooser.prompt.title"));
			
			if(BasicServicesMgr.isRightToLeftLanguage()) chooser.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
			// Blocks until the chooser is closed; anything other than approval skips the whole
			// import.
			int returnVal = chooser.showOpenDialog(suiteFrame);
			if(returnVal == JFileChooser.APPROVE_OPTION) {
				File files[] = chooser.getSelectedFiles();
				for(int i = 0; i < files.length; i++){
					messagePatternArgs[0] = files[i].getName();
					// Folders can be selected because of FILES_AND_DIRECTORIES, but they fail this
					// test and are passed over without any message.
					if(files[i].isFile()) {
						if(files[i].length()==0){ // zero-length files are not imported
							filerFrame.showMessage(MessageFormat.format(filerFrame.bundle.getString("file.import.zero.length.not.allowed.msg"),messagePatternArgs),filerFrame.bundle.getString("file.import.zero.length.not.allowed.title"));
							continue;
						}
						// The target keeps only the source name, so two selected files with the
						// same name from different folders map to the same target, and the second
						// one meets the overwrite prompt.
						File toFile = new File(rootFolder + File.separator + files[i].getName());
						if(filerFrame.debug) System.out.println("toFile [" + toFile.getAbsolutePath() + "]");
						if(toFile.exists()) {
							
							FileMetaDataDialog fmdd = new FileMetaDataDialog(suiteFrame,true);
							fmdd.setLongDescription(false);
							fmdd.setNewFileDescription(files[i]);
							fmdd.setExistingFileDescription(toFile);
							fmdd.setSize(500,280);
							fmdd.focusYesButton();
							fmdd.setHeaderText(filerFrame.bundle.getString("filer.encrypted.overwrite.confirmation.prompt.msg"));
							fmdd.setTitle(filerFrame.bundle.getString("filer.overwrite.confirmation.prompt.title"));
							fmdd.setLocationRelativeTo(suiteFrame);
							fmdd.setVisible(true);
							int choice = fmdd.getResult();
							fmdd.dispose();
							
							if(filerFrame.debug) System.out.println("choice [" + choice + "]");
							
							// Choice 0 skips only this file, while -1 abandons the rest of the
							// selection; files imported before the break still trigger the refresh
							// after the loop.
							if(choice == 0) continue;
							if(choice == -1) break;
						}
						
						// the file extension tells whether to encrypt the incoming file or not
						if( ! VaultletSuiteUtils.isVfFile(toFile.getName())){ // file is not a Vaultlet File, so encrypt it
							FileEncryptThread fet = new FileEncryptThread(filerFrame, suiteFrame, files[i],false);
							fet.setPriority(Thread.MIN_PRIORITY);
							// run() is called directly instead of start(), so encryption finishes
							// on this thread before the next file is handled.
							fet.run();
							atLeastOneImported = true;
						}else{ // The file extension tells us it's a Vaultlet File, so it is copied as is
							
							// The finally block below dismisses this dialog whether the copy
							// succeeds or fails.
							suiteFrame.displayBlockingProgressDialog(filerFrame.bundle.getString("file.import.status.title"),filerFrame.bundle.getString("file.import.status.msg.3"),0,true,false);
							// Hints the scheduler to let other threads run before the copy starts.
							this.yield();
							
							try {
								suiteFrame.setWaiting(true);
								IOUtil.copyFile(files[i],toFile);
								atLeastOneImported = true;
								suiteFrame.setWaiting(false);
								suiteFrame.showProgress(100,filerFrame.bundle.getString("file.import.status.msg.3"));
								// Leaves the completed progress showing for 50 ms before the
								// finally block dismisses it.
								sleep(50);
							} catch (IOException e) {
								// A failed copy is reported and the loop moves on to the next file
								// without counting this one as imported.
								filerFrame.showMessage(MessageFormat.format(filerFrame.bundle.getString("file.import.copy.problems.msg"),messagePatternArgs) + e.getMessage() , filerFrame.bundle.getString("file.import.problems.title"));
							}finally{
								suiteFrame.setWaiting(false);
								suiteFrame.dismiss();
							}
						}
					}
				}
				if(atLeastOneImported) filerFrame.refreshFileLists();
			}
		} catch(OperationCanceledException operationCanceledException){
			if(filerFrame.debug) System.out.println("import action canceled");
		} catch (Exception e) {
			// Any other failure ends the whole remaining import with a single message that carries
			// the exception text.
			filerFrame.showMessage(filerFrame.bundle.getString("file.import.setup.problems.msg") + e.getMessage() , filerFrame.bundle.getString("file.import.problems.title"));
		}finally{
			// Also runs when no dialog was shown, for example after the chooser is cancelled.
			suiteFrame.dismiss();
		}
	}
}
