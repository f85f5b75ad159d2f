/*
 * Decrypts one encrypted file into a target file on a background thread, reporting progress
 * through the frame and results through the callback. Before decrypting, run asks whether to
 * overwrite an existing target and picks the current or a revoked private key to match the file's
 * metadata. It then decrypts, normally into a temporary .gz file in the filer temp root that is
 * decompressed into the target. If the file carries a signature, run checks it. Last, it wipes the
 * temporary file and, if asked, the original. On the way out the finally block resets the
 * decryptor, wipes any leftover temp file and dismisses the frame's dialog. run reads the debug
 * and confirm-overwrite settings, so set them before start().
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import com.lannotia.lib.io.GZipFileUtil;
import com.lannotia.lib.moonbounce.exceptions.FatalCryptoException;
import com.lannotia.lib.moonbounce.factories.RSASignerFactory;
import com.lannotia.lib.moonbounce.interfaces.RSAPrivateKeyIF;
import com.lannotia.lib.moonbounce.interfaces.RSAPublicKeyIF;
import com.lannotia.lib.moonbounce.interfaces.RSASignedFileEncryptorIF;
import com.lannotia.lib.moonbounce.interfaces.RSASignerForFileStreamsIF;
import com.lannotia.lib.moonbounce.wipers.FileWiperServingSuggestion;
import com.lannotia.usermgr.exceptions.KeyPairException;
import com.lannotia.vaultletsuite.SignedEncryptorFactory;
import com.lannotia.vaultletsuite.VaultletSuiteUtils;
import com.lannotia.vaultletsuite.exceptions.OperationCanceledException;
import com.lannotia.vaultletsuite.vsmgr.j2se.BasicServicesMgr;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJFrame;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;

public class ThreadedFileDecryptor extends Thread {

	boolean debug;

	ResourceBundle bundle;

	private RSAPrivateKeyIF privateKey;   
	private RSAPublicKeyIF publicKey;   
	private RSASignerFactory signerFactory;
	private SignedEncryptorFactory encryptorFactory;
	private FileWiperServingSuggestion fileWiper;
	private BasicServicesMgr servicesMgr;
	private ThreadedFileDecryptorCallbackIF callback;

	/**
	 * Never set in this class: run reads overwriteDeclined right after FileOverwritePromptRunnable
	 * has run with this object, and a true value cancels the operation.
	 */
	VaultletSuiteJFrame frame;
	File sourceFile;
	File targetFile;
	boolean overwriteDeclined;
	private boolean deleteOriginal;
	/**
	 * Defaults to true, so an existing target triggers a prompt unless setConfirmOverwrite(false)
	 * is called before run.
	 */
	private boolean confirmOverwrite=true;

	/**
	 * The file passed as one is the encrypted source and two the decrypted target. The constructor
	 * prepares only the public key and the factories; run fetches the private key through
	 * getPrivateKeyWithPassphrase.
	 */
	public ThreadedFileDecryptor(VaultletSuiteJFrame frame,File one,File two,boolean deleteOriginal,BasicServicesMgr servicesMgr,ThreadedFileDecryptorCallbackIF callback) {
		this.frame=frame;
		this.sourceFile=one;
		this.targetFile=two;
		this.deleteOriginal=deleteOriginal;
		this.servicesMgr=servicesMgr;
		this.callback=callback;
		bundle = ResourceBundle.getBundle("VaultletFilerBundle");
		fileWiper=new FileWiperServingSuggestion();
        fileWiper.setDebug(this.servicesMgr.isDebugCrypto());

		publicKey = this.servicesMgr.getPublicKey();
		encryptorFactory = new SignedEncryptorFactory(this.servicesMgr.getSecureRandom());
		signerFactory = new RSASignerFactory(this.servicesMgr.getSecureRandom());

        if (this.debug) {
            System.out.println("sourceFile ["+this.sourceFile.getAbsolutePath()+"]");
            System.out.println("decryptedAndDecompressedFile ["+this.targetFile.getAbsolutePath()+"]");
            System.out.println("deleteOriginalFile ["+this.deleteOriginal+"]");
        }
	}
	public final void setDebug6(final boolean b) {this.debug=b;}

	public final void setConfirmOverwrite(boolean confirmOverwrite) {
		this.confirmOverwrite = confirmOverwrite;
	}

	@Override
	public void run() {

		long startTime=0;
		if (this.debug) { 
			startTime=System.currentTimeMillis();
		}

		GZipFileUtil gZipUtil = new GZipFileUtil();

		File decryptedAndCompressedFile=null;
		boolean didCreateTempFile=false;
		// settings is the progress divisor: 9 when the original will also be wiped, 8 otherwise;
		// e.g. with 8, step 2 shows 2*100/8 = 25%.
		int settings=9;
		if (!this.deleteOriginal) settings--;
		int progressStep=1;
		RSASignedFileEncryptorIF decryptor=null;

		Object vars[] = {this.targetFile.getName()};
		Object vars2[] = {this.sourceFile.getName()};

		try {

			boolean targetAlreadyExists=false;
			// The assignment records whether the target existed even when no prompt is shown; that
			// flag is later handed to onDecryptionComplete.
			if ((targetAlreadyExists=this.targetFile.exists())&&(this.confirmOverwrite)) {
				// invokeAndWait blocks this thread until the prompt has run on the Swing event
				// thread, so overwriteDeclined is settled before it is read.
				SwingUtilities.invokeAndWait(new FileOverwritePromptRunnable(this));
				// Declining ends in the empty OperationCanceledException handler, so no error is
				// shown, but finally still runs.
				if (this.overwriteDeclined) throw new OperationCanceledException();
			}

			this.privateKey=this.servicesMgr.getPrivateKeyWithPassphrase();
			this.publicKey=this.servicesMgr.getPublicKey();

			File localVaultletFilerTempRoot = new File(this.servicesMgr.getLocalVaultletFilerTempRoot());

			decryptor = SignedEncryptorFactory.createEncryptorForFile(this.sourceFile.getName(),this.servicesMgr.getSecureRandom());
			decryptor.setDebug(this.servicesMgr.isDebugCrypto());

			String namePrefix = this.sourceFile.getName();
			// File.createTempFile rejects prefixes shorter than three characters, so such names
			// get a fixed prefix instead.
			if (namePrefix.length()<3) namePrefix="foo";

			try {
				decryptedAndCompressedFile = File.createTempFile(namePrefix,".gz",localVaultletFilerTempRoot);

			} catch (IOException e) {
				// Only an IOException whose message is "file name too long", in any case, gets a
				// retry with a short fixed prefix; any other failure propagates.
				if (e.getMessage().toLowerCase().equals("file name too long")) {
					String fNameTooLong="FN2L";
					decryptedAndCompressedFile = File.createTempFile(fNameTooLong,".gz",localVaultletFilerTempRoot);
				} else  {
					throw e;
				}
			}

			// Only a fallback; the temp file is normally wiped and deleted later in run or in
			// finally.
			decryptedAndCompressedFile.deleteOnExit();
			decryptedAndCompressedFile.createNewFile();

			decryptor.setInputFile(this.sourceFile);
			// names containing ".nc." are not compressed, so they are decrypted straight into the target
			if (decryptedAndCompressedFile.getName().indexOf(".nc.") == -1) {
				// The temp name starts with the source name, so ".nc." can only come from there.
				// didCreateTempFile marks the temp file for wiping. In the other branch the empty
				// temp file is left to deleteOnExit.
				decryptor.setOutputFile(decryptedAndCompressedFile);
				didCreateTempFile=true;
			} else {
				decryptor.setOutputFile(this.targetFile);
			}

			// The key-id and signature queries below are made on the decryptor only after this
			// metadata read.
			decryptor.readMetaData();

			RSAPublicKeyIF provenPublicKey=null;
			// A file encrypted for the current key pair uses the passphrase-unlocked private key;
			// any other key id is fetched as a revoked private key, with the frame passed along.
			if (decryptor.getPublicKeyId()==this.publicKey.getId()) {

				decryptor.setPrivateKey(this.privateKey);

			} else {

				decryptor.setPrivateKey(this.servicesMgr.getRevokedPrivateKey(this.frame,decryptor.getPublicKeyId()));

			}

			// Opens the progress dialog at 100/settings percent with integer division, e.g. 11%
			// when settings is 9.
			this.frame.displayBlockingProgressDialog(this.bundle.getString("file.decryption.progress.title"),
					MessageFormat.format(this.bundle.getString("file.decryption.progress.msg.1"),vars2),
					100/settings,true,false);

			Thread.yield(); progressStep++;

			// Signed by this user's own key, the current public key verifies; signed by another
			// key, it is looked up by id, falling back to a revoked key on KeyPairException.
			// Otherwise provenPublicKey stays null.
			if (decryptor.isSigned()&&decryptor.supportsExtendedMetadata()&&(decryptor.getSigningKeyId()==this.privateKey.getId())) {

				provenPublicKey = this.publicKey;
				decryptor.setPublicKey(provenPublicKey);

			} else if (decryptor.isSigned()&&decryptor.supportsExtendedMetadata()) {

				try {

					provenPublicKey = this.servicesMgr.getPublicKeyById(decryptor.getSigningKeyId());

				} catch (KeyPairException e) {

					provenPublicKey = this.servicesMgr.getRevokedPublicKey(this.frame,decryptor.getSigningKeyId(),true);

				}

				decryptor.setPublicKey(provenPublicKey);

			}

			this.frame.showProgress(progressStep*100/settings,
						MessageFormat.format(this.bundle.getString("file.decryption.progress.msg.2"),vars2));
			Thread.yield(); progressStep++;

			long startDecryptTime = 0;
			if (this.debug) startDecryptTime=System.currentTimeMillis();

			this.frame.setWaiting(true);
			decryptor.decrypt();   

			System.out.println("Time to DECRYPT this file ["+
					(System.currentTimeMillis()-startDecryptTime)
					+"]ms");

			this.frame.showProgress(progressStep*100/settings, 
						MessageFormat.format(this.bundle.getString("file.decryption.progress.msg.3"),vars2));
			Thread.yield(); progressStep++;

			int bufferSize=VaultletSuiteUtils.scaleSize(decryptedAndCompressedFile.length());

			// Only compressed output needs this step; decompressFile writes the final plaintext
			// from the temp file into the target.
			if (decryptedAndCompressedFile.getName().indexOf(".nc.") == -1) {

				gZipUtil.setBufferSize(bufferSize);
				gZipUtil.decompressFile(decryptedAndCompressedFile,this.targetFile);
				didCreateTempFile=true;

			}

			// Gives the decrypted result the encrypted file's modification time.
			this.targetFile.setLastModified(this.sourceFile.lastModified());

			this.frame.showProgress(progressStep*100/settings,
					MessageFormat.format(this.bundle.getString("file.decryption.progress.msg.4"),vars));
			Thread.yield(); progressStep++;

			// The signature is checked over the final target file with the signer version recorded
			// in the file. A mismatch or a FatalCryptoException only shows a message, and the
			// decrypted target is kept.
			if (decryptor.isSigned()&&decryptor.supportsExtendedMetadata()) {

				byte signature[] = decryptor.getSignature();
				bufferSize=VaultletSuiteUtils.scaleSize(this.targetFile.length());
				RSASignerForFileStreamsIF verifier = this.signerFactory.getSignerForFileStreams(decryptor.getSignatureVersionId());
				verifier.setBufferSize(bufferSize);
				try {
					if (!verifier.isSignatureValid(provenPublicKey,this.targetFile,signature)) {
						this.frame.showMessage(this.bundle.getString("file.signature.not.verified.msg"),
								this.bundle.getString("file.signature.not.verified.title"));
					}
				} catch (FatalCryptoException e) {
					this.frame.showMessage("Unable to confirm signature of file using public key: "+e.getMessage(),
							"File Signature Verification Problems");
				}

			} else if (!decryptor.isSigned()&&decryptor.supportsExtendedMetadata()) {

				// The prompt appears only while boolean attribute 501 is true (default true). When
				// confirmWithDefault returns false, 501 is stored as false, so later runs skip the
				// prompt.
				if (this.servicesMgr.getBooleanAttribute(501, true)) {

					if (!this.frame.confirmWithDefault(
							this.bundle.getString("file.missing.signature.prompt.msg"),
							this.bundle.getString("file.missing.signature.prompt.title"),
							1,true)) {
						this.servicesMgr.storeBooleanPreference(501, 5, false);
					}
				}

			} else if (!decryptor.isSigned()&&!decryptor.supportsExtendedMetadata()) {

				// Unsigned files without extended metadata only produce a notice; a signed file
				// without extended metadata matches none of these branches and is not verified.
				this.frame.showMessage(
						this.bundle.getString("file.no.signature.to.verify.msg"),
						this.bundle.getString("file.no.signature.to.verify.title"),
						true);

			}

			this.frame.showProgress(progressStep*100/settings,
					this.bundle.getString("file.decryption.progress.msg.5"));
			Thread.yield(); progressStep++;

			int overwriteCount=1;

			// The temp file is randomized twice, with progress after each pass, then handed to
			// randomizeAndDeleteFile; a failed delete is reported but does not stop the run.
			if (didCreateTempFile) {

				bufferSize=VaultletSuiteUtils.scaleSize(decryptedAndCompressedFile.length());
				this.fileWiper.setOverwriteBufferSize(bufferSize);
				this.fileWiper.setOverwritePasses(overwriteCount);

				this.fileWiper.randomizeFile(decryptedAndCompressedFile);

				this.frame.showProgress(progressStep*100/settings,
						this.bundle.getString("file.decryption.progress.msg.6"));
				Thread.yield(); progressStep++;

				this.fileWiper.randomizeFile(decryptedAndCompressedFile);
				this.frame.showProgress(progressStep*100/settings,
						this.bundle.getString("file.decryption.progress.msg.7"));
				Thread.yield(); progressStep++;

				String vars3[]={decryptedAndCompressedFile.getAbsolutePath()};
				if (!this.fileWiper.randomizeAndDeleteFile(decryptedAndCompressedFile)) {
					this.frame.showMessage(
							MessageFormat.format(this.bundle.getString("file.decryption.temp.file.deletion.problems.msg"),vars3),this.bundle.getString("file.decryption.cleanup.problems.title"));
				}

			} else {

				// Without a temp file the two wipe steps are skipped and settings drops by 3. With
				// deleteOriginal, the next step then shows 6*100/6 = 100% instead of 8*100/9 =
				// 88%.
				settings=settings-3;

			}

			if (this.deleteOriginal) {

				this.frame.showProgress(progressStep*100/settings,
						MessageFormat.format(this.bundle.getString("file.decryption.progress.msg.8"),vars2));
				Thread.yield(); progressStep++;

				bufferSize=VaultletSuiteUtils.scaleSize(this.sourceFile.length());
				this.fileWiper.setOverwriteBufferSize(bufferSize);
				this.sourceFile.getAbsolutePath();
				// A failed wipe of the original is reported and onOriginalDeleted is skipped; on
				// success it fires before onDecryptionComplete.
				if (!this.fileWiper.randomizeAndDeleteFile(this.sourceFile)) {
					this.frame.showMessage(
							MessageFormat.format(this.bundle.getString("file.decryption.original.file.deletion.problems.msg"),vars2),
							this.bundle.getString("file.decryption.cleanup.problems.title"));
				} else {
					this.callback.onOriginalDeleted();
				}

			}

			// targetAlreadyExists goes first, telling the callback whether an existing file was
			// replaced.
			this.callback.onDecryptionComplete(targetAlreadyExists,
					this.targetFile);

			if (this.debug==true) {
				long endTime=System.currentTimeMillis();
				System.out.println("vf4-vf4-vf4-vf4-vf4-vf4-vf4-vf4-vf4-vf4-vf4-vf4-vf4-vf4-vf4-vf4-vf4-vf4-vf4-vf4-vf4");
				System.out.println("vf4 Total time to process & decrypt this file ["+(endTime-startTime)+"]ms");
				System.out.println("vf4-vf4-vf4-vf4-vf4-vf4-vf4-vf4-vf4-vf4-vf4-vf4-vf4-vf4-vf4-vf4-vf4-vf4-vf4-vf4-vf4");
			}

		} catch (OperationCanceledException e) {

		} catch (Exception e) {

			// Any other failure is logged and shown with the exception message appended, and
			// neither callback method is called.
			this.servicesMgr.logException("Unexpected exception in threaded decryptor",e);
			this.frame.showMessage(this.bundle.getString("file.decryption.problems.msg")+e.getMessage(),
					this.bundle.getString("file.decryption.problems.title"));

		} finally {

			// Resets the decryptor whenever one was created, whether decryption finished, failed
			// or was canceled.
			if (decryptor != null) decryptor.reset();

			// Only a temp file that still exists and holds data is wiped here. After a normal run
			// it is already deleted, so this covers failures part-way through.
			if (didCreateTempFile && 
					decryptedAndCompressedFile != null && 
					decryptedAndCompressedFile.exists() && 
					decryptedAndCompressedFile.length() > 0) {
				String vars4 [] = {decryptedAndCompressedFile.getAbsolutePath()};
				try {
					this.fileWiper.randomizeFile(decryptedAndCompressedFile);
					this.fileWiper.randomizeFile(decryptedAndCompressedFile);
					if (!this.fileWiper.randomizeAndDeleteFile(decryptedAndCompressedFile)) {
						this.frame.showMessage(
								MessageFormat.format(this.bundle.getString("file.decryption.temp.file.deletion.problems.msg"),vars4),
								this.bundle.getString("file.decryption.cleanup.problems.title"));
					}
				} catch (IOException e) {
					// If wiping throws, a plain delete is tried with deleteOnExit as last resort,
					// and the problem is both logged and shown.
					this.servicesMgr.logException("Unable to cleanup compressed temp file in threaded decryptor",e);
					if (!decryptedAndCompressedFile.delete()) {
						decryptedAndCompressedFile.deleteOnExit();
					}
					this.frame.showMessage(
							MessageFormat.format(this.bundle.getString("file.decryption.temp.file.deletion.problems.msg"),vars4),
							this.bundle.getString("file.decryption.cleanup.problems.title"));
				}
			}

			// Progress is set to 100% and the dialog dismissed even after cancellation or an
			// error.
			this.frame.showProgress(100,this.bundle.getString("file.decryption.progress.msg.9"));
			Thread.yield(); 

			this.frame.dismiss();

			System.gc();
		}

	}
}
