package com.lannotia.vaultletsuite.vsmgr.j2se;

import com.lannotia.lib.gui.ConfirmationDialog;
import com.lannotia.lib.gui.GuiUtil;
import com.lannotia.lib.gui.SearchableJTextFieldIF;
import com.lannotia.lib.io.GzipUtil;
import com.lannotia.lib.io.IOUtil;
import com.lannotia.lib.moonbounce.RSASignedByteArrayEncryptor1;
import com.lannotia.lib.moonbounce.RSASignedByteArrayEncryptor2;
import com.lannotia.lib.moonbounce.RSASignedByteArrayEncryptor3;
import com.lannotia.lib.moonbounce.RSASignedByteArrayEncryptor4;
import com.lannotia.lib.moonbounce.exceptions.FatalCryptoException;
import com.lannotia.lib.moonbounce.factories.RSASignerFactory;
import com.lannotia.lib.moonbounce.interfaces.RSAPrivateKeyIF;
import com.lannotia.lib.moonbounce.interfaces.RSAPublicKeyIF;
import com.lannotia.lib.moonbounce.interfaces.RSASignedByteArrayEncryptorIF;
import com.lannotia.lib.moonbounce.interfaces.RSASignerForByteArraysIF;
import com.lannotia.lib.moonbounce.wipers.ArrayWiper;
import com.lannotia.usermgr.exceptions.KeyPairException;
import com.lannotia.vaultletsuite.SignedEncryptorFactory;
import com.lannotia.vaultletsuite.VaultletSuiteUtils;
import com.lannotia.vaultletsuite.ejb.interfaces.VaultletMailData;
import com.lannotia.vaultletsuite.exceptions.OperationCanceledException;
import com.lannotia.vaultletsuite.interfaces.PromptableGuiIF;
import com.lannotia.vaultletsuite.rpc.KSoapRetainedContentServiceProxy;
import com.lannotia.vaultletsuite.rpc.KSoapVaultletMailServiceProxy;
import com.lannotia.vaultletsuite.vaultletmail.Attachment;
import com.lannotia.vaultletsuite.vaultletmail.ConstrainedPdfViewerJFrame;
import com.lannotia.vaultletsuite.vaultletmail.ContentFormatter;
import com.lannotia.vaultletsuite.vaultletmail.SpecialDeliveryMsg;
import com.lannotia.vaultletsuite.vaultletmail.SpecialDeliveryMsgUtil;
import com.lannotia.vaultletsuite.vaultletmail.ThreadedSpecialDeliveryAttachmentDownloader;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailUtils;
import com.lannotia.vaultletsuite.vsmgr.j2se.utils.ThreadedFileDecryptorCallbackIF;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.AttachmentViewerJFrame;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailFilterNode;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailNodesTableModel;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;

import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

public class VaultletMailFrame extends VaultletSuiteJFrame implements SearchableJTextFieldIF, PromptableGuiIF,
		ThreadedFileDecryptorCallbackIF {

	ContentFormatter contentFormatter;

	ResourceBundle resourceBundle2 = null;

	boolean autoSelect = true;

	boolean busy2 = false;

	boolean busy3 = false;

	/** whether attachment downloads run at the highest thread priority */
	boolean highPriority = false;

	private boolean blocked = false;

	/** class providing access to system services such as exception logging */
	BasicServicesMgr services = null;

	private VaultletMailNodesTableModel nodesTableModel;

	private String [] columnNames;

	VaultletSuiteMgr suiteMgr = null;

	VaultletMailFilterNode sentFilterNode = null;

	VaultletMailFilterNode draftsFilterNode = null;

	VaultletMailFilterNode archiveFilter = null;

	/* the message currently shown in this frame */
	VaultletMailData currentMail = null;
	
	KSoapVaultletMailServiceProxy mailServiceProxy;

	Properties properties5 = null;

	/* a reference to the current user's RSA public key, cached in memory */
	private RSAPublicKeyIF publicKey;

	/* a thread for actually downloading the attachment requested by the user */
	private ThreadedAttachmentDownloader attachmentDownloader = null;

	/* reference to the factory for creating signed encryptors */
	private SignedEncryptorFactory encryptorFactory;

	/* reference to the factory for creating signers and verifiers */
	private RSASignerFactory signerFactory;

	/* viewer for text and image attachments */
	private AttachmentViewerJFrame attachmentViewer = null;

	/* viewer for PDF attachments */
	private ConstrainedPdfViewerJFrame pdfViewer = null;

	/* the last directory the user has saved an attachment to, used to default the
	 * subsequent save-attachment dialog to that directory. */
	private File currentFile = null;

	SpecialDeliveryMsg specialDeliveryMsg = null;

	String bodyText = "";

	String specialDeliveryChallengeToken = "";

	String ccText = "";

	Attachment attachment = null;

	int currentAttachmentIndex = -1;

	private boolean attachmentsHidden = false;

    private JButton actionButton3;

    private JComboBox attachmentCombo;

	JEditorPane bodyPane;

	JCheckBoxMenuItem encryptItem;

	ThreadedAddressBookLoader addressBookLoader;

	/**
	 * Maps the content type of an attachment to the type used for viewing it.
	 */
	private String getViewableContentType(Attachment a) {
		String contentType = a.getAttachmentContentType().toLowerCase();
		String viewableType;
		if (contentType.indexOf("text/html") == 0) {
			viewableType = "text/html";
		} else if (contentType.indexOf("text/") == 0) {
			viewableType = "text/plain";
		} else if (contentType.indexOf("message/rfc") == 0) {
			viewableType = "text/plain";
		} else if (contentType.indexOf("application/rtf") != 0
				&& !a.getAttachmentFileName().toLowerCase().endsWith(".rtf")) {
			if (contentType.indexOf("image/jpeg") == 0) {
				viewableType = "image/jpeg";
			} else if (contentType.indexOf("image/jpg") == 0) {
				viewableType = "image/jpg";
			} else if (contentType.indexOf("image/gif") == 0) {
				viewableType = "image/gif";
			} else if (contentType.indexOf("image/png") == 0) {
				viewableType = "image/png";
			} else if (VaultletMailUtils.isPdfContentType(contentType) && services.isPdfViewerAvailable()) {
				viewableType = "application/pdf";
			} else {
				viewableType = "unknown/octet-stream";
			}
		} else {
			viewableType = "text/rtf";
		}
		return viewableType;
	}

	/**
	 * Asks the user whether HTML attachments may be rendered, unless a stored preference answers that.
	 */
	final boolean proceedAfterPromptingForWebBugs() {
		if (debug) System.out.println("proceedAfterPromptingForWebBugs() called...");
		boolean preferenceIsPersistent = services.getBooleanPreference(122, false);
		boolean proceed;
		if (!preferenceIsPersistent) {
			ConfirmationDialog dialog = promptWithRememberOption(resourceBundle2.getString("vm.confirm.viewing.html.attachment.prompt.msg"),
					resourceBundle2.getString("vm.confirm.viewing.html.attachment.prompt.title"));
			if (!dialog.userConfirmedChoice()) {
				dialog.dispose();
				proceed = false;
			} else {
				if (dialog.isOptionSelected()) {
					if (debug) System.out.println("Stashing preference for persistence...");
					services.storeBooleanPreference(122, 1, true);
					services.storeBooleanPreference(121, 1, true);
				}
				proceed = true;
			}
		} else {
			proceed = services.getBooleanPreference(121, true);
			if (debug) System.out.println("User's preferenceIsPersistent [" + preferenceIsPersistent + "] render HTML attachments == [" + proceed + "]");
		}
		if (debug) System.out.println("proceedAfterPromptingForWebBugs() called, returning proceed == [" + proceed + "]");
		return proceed;
	}

    /**
	 * Decrypts a large attachment into a temporary file for viewing, either from a local
	 * draft or after downloading it from the server.
	 **/
	private void viewSerializedAttachment2(Attachment a) {
		if (debug) System.out.println("viewSerializedAttachment() called");
		try {
			/* create a new file in the temporary directory */
			File localAttachmentViewerFile = File.createTempFile("viewable-", "-" + VaultletMailUtils.extractAttachmentName(a.getAttachmentContentType()), new File(services.getLocalVaultletContactsRoot()));
			String attachmentContentSubType = VaultletMailUtils.extractAttachmentName(a.getAttachmentContentType());
			if (currentMail.getStatusId() == 102) {
				/* the attachment of a local draft is decrypted from the outbox */
				String attachmentName = a.getAttachmentFileName();
				int lastIndex = attachmentName.lastIndexOf(".");
				String attachmentNameWithExtension = attachmentContentSubType + attachmentName.substring(lastIndex);
				File localAttachmentFile = buildAttachmentFile(currentMail, attachmentNameWithExtension, services.getLocalVaultletOutboxRoot());
				busy2 = true;
				decryptFile3(localAttachmentFile, localAttachmentViewerFile, false, false);
			} else {
				/* download into a separate file, which is then decrypted into the viewable file */
				String attachmentName = a.getAttachmentFileName();
				int lastIndex = attachmentName.lastIndexOf(".");
				String attachmentNameWithExtension = attachmentContentSubType + attachmentName.substring(lastIndex);
				File localAttachmentFileToBeSerializedTo = File.createTempFile("temp-", "-" + attachmentNameWithExtension, new File(services.getLocalVaultletContactsRoot()));
				if (debug) {
					System.out.println("localAttachmentFileToBeSerializedTo.getName() [" + localAttachmentFileToBeSerializedTo.getName() + "]");
					System.out.println("attachmentNameWithExtension [" + attachmentNameWithExtension + "]");
					System.out.println("attachmentsOriginalFileName [" + attachmentContentSubType + "]");
					System.out.println("remoteSerializedFileName [" + attachmentName + "]");
				}
				long id = currentMail.getId();
				String fileNameOnServer = attachmentName;
				File finalFile = localAttachmentViewerFile;
				File targetFile = localAttachmentFileToBeSerializedTo;
				if (attachmentDownloader != null) attachmentDownloader = null;
				attachmentDownloader = new ThreadedAttachmentDownloader(this, targetFile, fileNameOnServer, id, false, false);
				/* flag the thread to download the file and use it to create the final file */
				attachmentDownloader.setFinalFileSet(true);
				attachmentDownloader.setFinalFile(finalFile);
				if (highPriority) {
					attachmentDownloader.setPriority(Thread.MAX_PRIORITY);
				} else {
					attachmentDownloader.setPriority(Thread.NORM_PRIORITY);
				}
				attachmentDownloader.setVerbose(debug);
				attachmentDownloader.start();
				int attachmentsViewedSinceLastDonationDisplay = services.getIntAttribute(148, 0);
				services.setIntPreference(148, 1, (attachmentsViewedSinceLastDonationDisplay+1));
			}
		} catch (IOException ioe) {
			showMessage(resourceBundle2.getString("vm.attachment.serialization.problems.msg") + ioe.getMessage(),
					resourceBundle2.getString("vm.attachment.serialization.problems.title"));
		} catch (OperationCanceledException oce) {
			/* the user canceled the operation */
		}
	}

	/**
	 * Decrypts an inlined attachment, verifies its signature if it was signed,
	 * and returns the decompressed bytes.
	 */
	private byte[] decryptInlinedAttachment(byte[] base64AttachmentBytes) throws OperationCanceledException {
		if (debug) System.out.println("getDecryptedInlinedAttachmentBytes() called...");
		try {
			boolean mailWasSigned = currentMail.getSigningKeyPairId() > 0;
			RSASignedByteArrayEncryptorIF e = null;
			RSAPrivateKeyIF currentKey;
			byte[] decryptedAttachmentBytes;
			boolean noDecryptionNecessary = (currentMail.getSenderId() == 0 && !currentMail.getEncrypted() && currentMail.getContentType().indexOf("rsa-key-version") == -1);
			if (noDecryptionNecessary) {
				decryptedAttachmentBytes = base64AttachmentBytes;
			} else {
				if (currentMail.getContentType().indexOf("rsa-key-version") >= 0) {
					SecureRandom r = services.getSecureRandom();
					String fileName = ".vfiler";
					if (fileName.endsWith(".vfiler")) {
						e = new RSASignedByteArrayEncryptor1(r);
					} else if (fileName.endsWith(".vf2")) {
						e = new RSASignedByteArrayEncryptor2(r);
					} else if (fileName.endsWith(".vf3")) {
						e = new RSASignedByteArrayEncryptor3(r);
					} else if (fileName.endsWith(".vf4")) {
						e = new RSASignedByteArrayEncryptor4(r);
					} else {
						throw new FatalCryptoException("No encryptor available for that file type [" + fileName + "]");
					}
				} else {
					e = (RSASignedByteArrayEncryptorIF)encryptorFactory.getSignedEncryptorForByteArrays(base64AttachmentBytes);
				}
				/* get the recipient's private key so we can decrypt the attachment */
				RSAPrivateKeyIF privateKey = services.getPrivateKeyWithPassphrase();
				if (privateKey.getId() != currentMail.getEncryptingKeyPairId()) {
					privateKey = services.getRevokedPrivateKey(this, currentMail.getEncryptingKeyPairId());
				}
				currentKey = privateKey;
				e.setInputBytes(base64AttachmentBytes);
				e.setPublicKey(null);
				e.setPrivateKey(currentKey);
				e.decrypt();
				byte[] signature = e.getSignature();
				int signatureVersionId = e.getSignatureVersionId();
				/* wipe the decrypted, still compressed bytes once they are unzipped */
				byte[] outputBytes = e.getOutputBytes();
				decryptedAttachmentBytes = GzipUtil.unzip(outputBytes);
				ArrayWiper.zeroArray(outputBytes);
				if (!mailWasSigned) {
					if (encryptItem.isSelected()) {
						if (!confirmWithDefault(resourceBundle2.getString("vm.attachment.missing.signature.prompt.msg"),
								resourceBundle2.getString("vm.attachment.missing.signature.prompt.title"),
								1, true)) {
							encryptItem.setSelected(false);
							services.storeBooleanPreference(111, 1, false);
						}
					}
				} else {
					if (debug) System.out.println("This inlined attachment was signed, verifying signature...");
					RSASignerForByteArraysIF signer = signerFactory.getSignerForByteArrays(signatureVersionId);
					signer.setDebug(services.isDebugCrypto());
					if (debug) System.out.println("signature for INLINED encrypted file [" + new String(Base64.encode(signature)) + "]");
					if (currentMail.getSenderId() == currentMail.getRecipientId()) {
						if (debug) System.out.println("Using current user's public key to verify signature...");
						if (!signer.isSignatureValid(publicKey, decryptedAttachmentBytes, signature)) {
							showMessage(resourceBundle2.getString("vm.attachment.signature.invalid.msg"),
									resourceBundle2.getString("vm.attachment.signature.invalid.title"), true);
						}
					} else {
						try {
							showWaitCursor();
							if (debug) System.out.println("Fetching sender's public key to verify signature...");
							RSAPublicKeyIF key;
							try {
								key = services.getPublicKeyById(e.getSigningKeyId());
							} catch(KeyPairException kpe) {
								key = services.getRevokedPublicKey(this, e.getSigningKeyId(), true);
							}
							key.setDebug(services.isDebugCrypto());
							if (!signer.isSignatureValid(key, decryptedAttachmentBytes, signature)) {
								showMessage(resourceBundle2.getString("vm.attachment.signature.invalid.msg"),
										resourceBundle2.getString("vm.attachment.signature.invalid.title"), true);
							}
							showDefaultCursor();
						} catch(Exception exc) {
							showDefaultCursor();
							showMessage(resourceBundle2.getString("vm.attachment.signature.problems.msg") + exc.getMessage(),
									resourceBundle2.getString("vm.attachment.signature.problems.title"), true);
						}
					}
				}
			}
			int attachmentsViewedSinceLastDonationDisplay = services.getIntAttribute(148, 0);
			services.setIntPreference(148, 1, (attachmentsViewedSinceLastDonationDisplay+1));
			return decryptedAttachmentBytes;
		} catch(Exception e) {
			if (debug) System.out.println("Exception decrypting inlined attachment: " + e.getMessage());
			e.printStackTrace();
			showDefaultCursor();
			showWarning(resourceBundle2.getString("vm.attachment.decrypting.and.viewing.problems.msg"),
					resourceBundle2.getString("vm.attachment.decrypting.and.viewing.problems.title"), true);
			throw new OperationCanceledException();
		} finally {
			showDefaultCursor();
		}
	}
	
	private void renderConstrainedSimpleAttachment2(byte[] decryptedAttachmentBytes, String contentType, String filename, boolean blocked) {
		if (debug) System.out.println("renderConstrainedSimpleAttachment() called...");
		if (attachmentViewer == null) {
			attachmentViewer = new AttachmentViewerJFrame(suiteMgr, properties5);
			attachmentViewer.initialize(suiteMgr, properties5, false);
			/* position the viewer below the suite manager window */
			attachmentViewer.setSize(VaultletSuiteMgr.defaultWidth, VaultletSuiteMgr.defaultHeight);
			attachmentViewer.setLocation(0, suiteMgr.getHeight());
			attachmentViewer.setDebug(true);
		}
		Object[] args = { filename };
		attachmentViewer.setTitle(MessageFormat.format(resourceBundle2.getString("vm.attachment.viewer.title"), args));
		attachmentViewer.setBlocked(blocked);
		attachmentViewer.setContentType(contentType);
		if (contentType.startsWith("text/")) {
			if (debug) System.out.println("attempting to display text document of type [" + contentType + "]");
			attachmentViewer.setText(new String(decryptedAttachmentBytes));
			attachmentViewer.setVisible(true);
		} else if (contentType.startsWith("image/")) {
			try {
				ByteArrayInputStream is = new ByteArrayInputStream(decryptedAttachmentBytes);
				attachmentViewer.setImage(ImageIO.read(is));
				attachmentViewer.setVisible(true);
			} catch(IOException ioe) {
				showWarning(resourceBundle2.getString("vm.attachment.image.display.problems.msg"),
						resourceBundle2.getString("vm.attachment.image.display.problems.title"), true);
			}
		}
	}
	
	final void destroyAttachmentViewers2() {
		if (debug) System.out.println("destroyAttachmentViewers() called...");
		if (attachmentViewer != null) {
			attachmentViewer.setText("");
			attachmentViewer.dispose();
			attachmentViewer = null;
			System.gc();
		}
		if (pdfViewer != null) {
			pdfViewer.setVisible(false);
			pdfViewer.dispose();
			pdfViewer = null;
			System.gc();
		}
	}
	
	final void serializeCurrentAttachment2() {
		if (debug) System.out.println("serializeCurrentAttachment() called...");
		/* bring up a file chooser so the user can determine where to save the file */
		int currentAttachmentIndex = attachmentCombo.getSelectedIndex();
		ArrayList bodyParts = currentMail.getBodyParts();
		Attachment a = (Attachment)bodyParts.get(currentAttachmentIndex);
		String contentType = a.getAttachmentContentType();
		String fileName = VaultletMailUtils.extractAttachmentName(contentType);
		if (debug) System.out.println("We're starting with [" + fileName + "]");
		/* default to the last directory the user saved an attachment to */
		if (currentFile == null) currentFile = new File(System.getProperty("user.home", "."));
		File selectedFile = new File(currentFile, fileName);
		JFileChooser fileChooser = new JFileChooser(selectedFile.getParentFile());
		fileChooser.setSelectedFile(selectedFile);
		/* center the file chooser on the screen */
		Dimension dialogSize = GuiUtil.getAdjustedScreenSize();
		fileChooser.setLocation(dialogSize.width/2-fileChooser.getWidth()/2, dialogSize.height/2-fileChooser.getHeight()/2);
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setMultiSelectionEnabled(false);
		fileChooser.setDialogTitle(resourceBundle2.getString("save.attachment.dialog.title"));
		fileChooser.setApproveButtonText(resourceBundle2.getString("save.attachment.dialog.button.text"));
		fileChooser.setApproveButtonMnemonic(resourceBundle2.getString("save.attachment.dialog.button.mnemonic").charAt(0));
		if (BasicServicesMgr.isRightToLeftLanguage())
			fileChooser.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		int returnVal = fileChooser.showSaveDialog(this); /* blocks here... */
		if(returnVal == JFileChooser.APPROVE_OPTION) {
			/* prompt user if overwriting existing file and file exists */
			if (fileChooser.getSelectedFile().exists()) {
				if (!confirmWithDefault(resourceBundle2.getString("save.attachment.collision.overwrite.prompt.msg"),
						resourceBundle2.getString("save.attachment.collision.overwrite.prompt.title"), 
						0, true))
					return;
			}
			/* remember the directory of the most recently saved file */
			currentFile = fileChooser.getSelectedFile().getParentFile();
			try {
				if (a.getAttachmentSerializationType() == 0) {
					/* decrypt the inlined attachment and write the resulting bytes out to the user's chosen file */
					IOUtil.writeBytesToFile(fileChooser.getSelectedFile(),
							decryptInlinedAttachment(Base64.decode(a.getAttachment())), true);
				} else {
					if (currentMail.getStatusId() == 102) {
						/* the attachment of a local draft is decrypted from the outbox */
						if (debug) {
							System.out.println("serializing local LARGE attachment");
							System.out.println("Old server side file name [" + a.getAttachmentFileName() + "]");
						}
						int lastIndex = a.getAttachmentFileName().lastIndexOf(".");
						String attachmentNameWithExtension = a.getAttachmentFileName().substring(lastIndex);
						decryptFile3(buildAttachmentFile(currentMail, VaultletMailUtils.extractAttachmentName(a.getAttachmentContentType()) + attachmentNameWithExtension, services.getLocalVaultletOutboxRoot()),
								fileChooser.getSelectedFile(), false, false);
					} else {
						if (specialDeliveryMsg != null) {
							/* a Special Delivery attachment is fetched from the retaining server */
							if (debug) System.out.println("serializing large SpecialDelivery attachment from retaining SERVER");
							File targetFile = fileChooser.getSelectedFile();
							try {
								String fileNameOnServer = a.getAttachmentFileName();
								System.out.println("                            targetFile [" + targetFile.getAbsolutePath() + "]");
								System.out.println("specialDeliveryAttachmentDownloaderUrl [" + bodyText + "]");
								System.out.println("                      fileNameOnServer [" + fileNameOnServer + "]");
								String serviceURL = "";
								String serviceProxyPassword = "";
								KSoapRetainedContentServiceProxy retainedContentServiceProxy = new KSoapRetainedContentServiceProxy(serviceURL, serviceProxyPassword, services.getSecureRandom(), services.getEmailDomain());
								retainedContentServiceProxy.setDebug(this.debug);
								retainedContentServiceProxy.setLogging(services.isLoggingEnabled());
								retainedContentServiceProxy.setVerbose(busy);
								String base64EncodedPassphrase = retainedContentServiceProxy.encryptChallengeToken(specialDeliveryChallengeToken);
								String retainedAttachmentUrl = SpecialDeliveryMsgUtil.buildDownloadUrl(bodyText, fileNameOnServer, base64EncodedPassphrase);
								System.out.println("  retainedAttachmentUrl.length() [" + retainedAttachmentUrl.length() + "]");
								fileName = VaultletMailUtils.extractAttachmentName(a.getAttachmentContentType());
								File fileAfterDecryptionComplete = File.createTempFile("sda-", VaultletSuiteUtils.getFileExtension(fileNameOnServer), new File(services.getLocalVaultletContactsRoot()));
								fileAfterDecryptionComplete.deleteOnExit();
								if (debug) {
									System.out.println("fileName after decryption [" + fileName + "]");
									System.out.println("                 tempFile [" + fileAfterDecryptionComplete.getAbsolutePath() + "]");
								}
								RSAPrivateKeyIF key = SpecialDeliveryMsgUtil.loadRecipientPrivateKey(attachment.getAttachment(),
										Hex.decode(ccText.getBytes("UTF-8")),
										mailServiceProxy.getAuthenticatedUserId(), services.getEmailDomain(), services.getSecureRandom(),
										null);
								ThreadedSpecialDeliveryAttachmentDownloader downloader =
									new ThreadedSpecialDeliveryAttachmentDownloader(
											retainedAttachmentUrl,
											targetFile,
											fileAfterDecryptionComplete,
											key,
											services.getSecureRandom(),
											this,
											encryptorFactory,
											services);
								downloader.setPriority(Thread.MIN_PRIORITY);
								downloader.setDebug4(this.debug);
								downloader.start();
							} catch (Exception e) {
								if (debug) services.logException("Exception saving attachment", e);
								showDefaultCursor();
								showMessage(resourceBundle2.getString("vm.attachment.download.problems.msg") + e.getMessage(),
										resourceBundle2.getString("vm.unexpected.results.title"));
							} finally {
								showDefaultCursor();
							}
						} else {
							if (debug) System.out.println("serializing large VaultletMail attachment from SERVER");
							/* download the attachment from the server into the user's chosen file */
							File targetFile = fileChooser.getSelectedFile();
							String fileNameOnServer = a.getAttachmentFileName();
							long id = currentMail.getId();
							if (attachmentDownloader != null) attachmentDownloader = null;
							attachmentDownloader = new ThreadedAttachmentDownloader(this, targetFile, fileNameOnServer, id, false, false);
							if (highPriority) {
								attachmentDownloader.setPriority(Thread.MAX_PRIORITY);
							} else {
								attachmentDownloader.setPriority(Thread.NORM_PRIORITY);
							}
							attachmentDownloader.setVerbose(debug);
							attachmentDownloader.start();
						}
					}
				}
			} catch(OperationCanceledException oce) {
				/* the user canceled the operation */
			} catch(Exception fnfe) {
				showMessage(resourceBundle2.getString("vm.attachment.serialization.problems.msg") + fnfe.getMessage(),
						resourceBundle2.getString("vm.attachment.serialization.problems.title"));
			}
		}
	}

}
