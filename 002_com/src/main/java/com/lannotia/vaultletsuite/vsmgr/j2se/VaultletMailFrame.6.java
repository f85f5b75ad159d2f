package com.lannotia.vaultletsuite.vsmgr.j2se;
import com.lannotia.lib.gui.SearchableJTextFieldIF;
import com.lannotia.lib.io.GzipUtil;
import com.lannotia.lib.moonbounce.exceptions.FatalCryptoException;
import com.lannotia.lib.moonbounce.interfaces.RSAPrivateKeyIF;
import com.lannotia.lib.moonbounce.interfaces.RSAPublicKeyIF;
import com.lannotia.lib.moonbounce.wipers.ArrayWiper;
import com.lannotia.lib.os.OSUtils;
import com.lannotia.usermgr.exceptions.KeyPairException;
import com.lannotia.vaultletsuite.VaultletSuiteUtils;
import com.lannotia.vaultletsuite.ejb.interfaces.VaultletMailData;
import com.lannotia.vaultletsuite.exceptions.OperationCanceledException;
import com.lannotia.vaultletsuite.interfaces.PromptableGuiIF;
import com.lannotia.vaultletsuite.vaultletmail.Attachment;
import com.lannotia.vaultletsuite.vaultletmail.ContentFormatter;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailMetaData2;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailSerializer;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailSigner;
import com.lannotia.vaultletsuite.vsmgr.j2se.utils.ThreadedFileDecryptorCallbackIF;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailBlankNode;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailDataNode;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailFilterNode;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.ResourceBundle;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.bouncycastle.util.encoders.Base64;

/**
 * Frame for reading VaultletMail messages: it renders a message on a worker thread, decrypts its
 * content with the current or a revoked private key, verifies its signature, and lists its
 * attachments.
 */
public class VaultletMailFrame extends VaultletSuiteJFrame implements SearchableJTextFieldIF, PromptableGuiIF, ThreadedFileDecryptorCallbackIF {

	ContentFormatter contentFormatter;
	
	ResourceBundle resourceBundle2 = null;
	
	boolean busy2 = false;
	boolean attachmentsIdle = true;
	boolean highPriority = false;

	BasicServicesMgr services = null;
	
	VaultletMailDataNode currentDataNode = null;
	
	VaultletMailFilterNode draftsFilterNode = null;
	
	VaultletMailData currentMail = null;
	VaultletMailMetaData2 currentMetaData = null;
	private VaultletMailSigner signer;
	private RSAPublicKeyIF publicKey;
	
	ThreadedMailRenderer mailRenderer = null;
	
	ThreadedAddressBookLoader addressBookLoader;
	
	/**
	 * Starts a new renderer thread for the given message, with its priority taken from
	 * highPriority at start time. The previous mailRenderer reference is overwritten, not stopped,
	 * and null data only logs.
	 */
	private void startMailRendering(VaultletMailData data, boolean refreshOnStart) {
		if (debug) {
			System.out.println("beginThreadedMailRendering() called...");
		}
		
		if (data != null) {
			mailRenderer = new ThreadedMailRenderer(this, this, data, refreshOnStart, false);
			
			if (highPriority) {
				mailRenderer.setPriority(Thread.MAX_PRIORITY);
			}
			else {
				mailRenderer.setPriority(Thread.NORM_PRIORITY);
			}
			
			mailRenderer.start();
		}
		else {
			if (debug) {
				System.out.println("no currentMail to display!");
			}
		}
	}
	
	/**
	 * Same as startMailRendering, but without refresh on start and with forced display always set
	 * on the renderer.
	 */
	private void startMailRenderingWithFlag(VaultletMailData data, boolean forceDisplay) {
		if (debug) {
			System.out.println("beginThreadedMailRendering() called...");
		}
		
		if (data != null) {
			mailRenderer = new ThreadedMailRenderer(this, this, data, false, false);
			
			if (highPriority) {
				mailRenderer.setPriority(Thread.MAX_PRIORITY);
			}
			else {
				mailRenderer.setPriority(Thread.NORM_PRIORITY);
			}
			
			mailRenderer.setForceDisplay(true);
			
			mailRenderer.start();
		}
		else {
			if (debug) {
				System.out.println("no currentMail to display!");
			}
		}
	}
	
	Attachment attachment = null;
	
	private JButton deleteButton;
	
	JButton editButton;

	private JButton actionButton2;

	private JComboBox attachmentCombo;

	private JLabel attachmentsLabel2;

	/**
	 * Fills the attachment combo from the message's body parts, or clears and disables the
	 * attachment controls when there are none. attachmentsIdle is false for the whole pass.
	 */
	private void displayAttachments(VaultletMailData data, VaultletMailBlankNode node) {
		// a missing attachment restarts the pass with no data, which clears the list
		displayLoop:
		while (true) {
			if (debug) {
				System.out.println("displayAttachmentsList(...) called...");
			}

			attachmentsIdle = false;
			
			boolean attachmentsFound = false;
			ArrayList attachments = null;
			
			if (data != null && (attachments = data.getBodyParts()) != null && attachments.size() > 0) {
				attachmentsFound = true;
			}

			if (!attachmentsFound) {
				attachment = null;
				
				attachmentsLabel2.setEnabled(false);

				// The model is replaced only when it holds items, so an already empty combo is
				// left untouched.
				if (attachmentCombo.getItemCount() > 0) {
					attachmentCombo.setModel( new DefaultComboBoxModel() );
				}

				attachmentCombo.setEnabled(false);
				editButton.setEnabled(false);
				deleteButton.setEnabled(false);
				break;
			}
			
			if (attachmentCombo.getItemCount() > 0) {
				attachmentCombo.setModel( new DefaultComboBoxModel() );
			}

			attachmentsLabel2.setEnabled(true);

			attachmentCombo.setEnabled(true);
			deleteButton.setEnabled(true);
		
			for (int i = 0; i < attachments.size(); i++) {
				Attachment theAttachment = (Attachment) attachments.get(i);

				if (theAttachment.isTransientKey()) {
					if (debug) {
						System.out.println("Found generic unconstrained attachments key");
					}
					
					// The field keeps the last transient-key attachment in the list. It is reset
					// to null only when there are no attachments, so a list without such an entry
					// leaves the previous value in place.
					attachment = theAttachment;
				}

				StringBuffer lineBuffer = new StringBuffer();
				
				if (theAttachment != null) {
					lineBuffer.append(theAttachment.getAttachmentContentType());
					lineBuffer.append(" size=\"");
					lineBuffer.append(theAttachment.getAttachmentFileSize());
					lineBuffer.append(" bytes\"");
				}
				else {
					showMessage(resourceBundle2.getString("vm.attachment.display.problems.msg"), resourceBundle2.getString("vm.attachment.display.problems.title"));
					node = null;
					data = null;
					// Restarting with data set to null takes the no-attachments branch, which
					// replaces the partly filled combo model and disables the controls.
					continue displayLoop;
				}

				attachmentCombo.addItem(lineBuffer.toString());
			}
			
			// Index 0 exists here because the list is non-empty and every pass through the loop
			// either added an item or restarted.
			attachmentCombo.setSelectedIndex(0);

			if (node == currentDataNode) {
				actionButton2.setEnabled(false);
				editButton.setEnabled(false);
				deleteButton.setEnabled(false);
			}
	
			// This is called after the blanket disabling above, so any button state it sets
			// overrides that disabling.
			updateAttachmentButtons(currentMail, node);
			break;
		}
		
		// Both break paths reach this line, so attachmentsIdle is restored whichever way the pass
		// ends.
		attachmentsIdle = true;
		
		destroyAttachmentViewers2();
	}

	private boolean verifySignature(VaultletMailData data, byte[] privateKeySig) throws FatalCryptoException {
		if (debug) {
			System.out.println("isSignatureValid(...) called...");
			System.out.println("mailId [" + data.getId() + "]");
			System.out.println("mail.getStatusId() [" + data.getStatusId() + "]");
			System.out.println("mail.getSigningKeyPairId() [" + data.getSigningKeyPairId() + "]");
		}
		
		boolean isValid = false;
		RSAPublicKeyIF tmpPublicKey = null;
		
		// the sender's own copy
		if (data.getSenderId() == data.getRecipientId()) {
			
			if (data.getSigningKeyPairId() == publicKey.getId()) {
				
				if (debug) {
					System.out.println("verifying copy for sender's signature w/ their CURRENT key");
				}

				isValid = signer.verifySignature(data, publicKey, privateKeySig); 
			}
			
			else {
				
				try {
					if (debug) {
						System.out.println("verifying copy for sender's signature w/ one of their REVOKED keys");
					}

					tmpPublicKey = services.getRevokedPublicKey(this, data.getSigningKeyPairId(), false);
					isValid = signer.verifySignature(data, tmpPublicKey, privateKeySig); 
				}
				catch (Exception e) {
					throw new FatalCryptoException("Unable to verify signature: " + e.getMessage());	
				}
			}
			
		}
		
		else {
			try {
				if (debug) {
					System.out.println("attempting to verifying sender's signature w/ sender's CURRENT key");
				}
				
				// Senders in this installation's email domain are looked up by signing key id.
				// Outside senders are looked up by their first From address, so getFroms() must
				// hold at least one entry.
				if (data.getFroms()[0].endsWith( services.getEmailDomain() )) {
					tmpPublicKey = services.getPublicKeyById( data.getSigningKeyPairId() );
				}
				else {
					tmpPublicKey = services.getPublicKeyByAccount(data.getFroms()[0]);
				}
			}
			
			catch(KeyPairException e) {
				try {
					if (debug) {
						System.out.println("attempting to verifying sender's signature w/ one of the sender's REVOKED keys");
					}

					if (data.getFroms()[0].endsWith( services.getEmailDomain() )) {
						tmpPublicKey = services.getRevokedPublicKey(this, data.getSigningKeyPairId(), true);
					}
					
					else {
						throw new Exception("Revoked key is not available.  Coming RealSoonNow(tm) in v2.9.4!");
					}
					
				}
				catch(Exception e2) {
					throw new FatalCryptoException("Unable to verify signature: " + e.getMessage());
				}
			}

			catch(Exception e) {
				throw new FatalCryptoException(e.getMessage());
			}
			
			// Signer debug output is turned on for non-production builds just for this check, then
			// reset to the service-wide debug setting.
			signer.setDebug(! services.isProductionVersion() );
			
			isValid = signer.verifySignature(data, tmpPublicKey, privateKeySig);
			
			signer.setDebug( services.isDebug() );
		}

		return isValid;
	}
		
	public final byte[] getDecryptedContent2(VaultletMailData data) throws OperationCanceledException {
		if (debug) {
			System.out.println("getDecryptedContent() called...");
			System.out.println("decrypting content for message.getId() [" + data.getId() + "]");
			System.out.println("decrypting content using current keypairId [" + data.getEncryptingKeyPairId() + "]");
		}

		RSAPrivateKeyIF privKey = null;

		// It starts as an empty array rather than null, so the finally block always has an array
		// to wipe even when decryption fails before assigning it.
		byte[] decryptedTextBytes = new byte[0];
		byte[] decodedCipherTextBytes = new byte[0];

		byte[] returnBytes = new byte[0];
		
		// content that was replaced by a plain-text notice is not encrypted
		if (! data.getEncrypted() && data.getExceptionMessage().equalsIgnoreCase("613")) {
			try {
				returnBytes = data.getContent().getBytes("UTF-8");
				return returnBytes;

			} catch (UnsupportedEncodingException use) {
				services.logException("UnsupportedEncodingException where there shouldn't be any (we're using UTF-8)", use);
				returnBytes = data.getContent().getBytes();
				return returnBytes;
			}
		}
		
		// The message is encrypted to the user's current key pair only when the ids match. Any
		// other id is treated as a revoked pair whose private key is fetched on demand.
		if (services.getPublicKey().getId() == data.getEncryptingKeyPairId()) {
			
			if (debug) {
				System.out.println("decrypting content using currently VALID keypairId [" + data.getEncryptingKeyPairId() + "]");
			}
			
			try {
				
				RSAPrivateKeyIF tempPrivateKey = services.getPrivateKeyWithPassphrase();

				if (debug) {
					System.out.println("  tempPrivateKey.getKeyVersion() [" + tempPrivateKey.getKeyVersion() + "]");
					System.out.println("          tempPrivateKey.getId() [" + tempPrivateKey.getId() + "]");
					System.out.println("message.getEncryptingKeyPairId() [" + data.getEncryptingKeyPairId() + "]");
					System.out.println("                 message.getId() [" + data.getId() + "]");
				}

				tempPrivateKey.setDebug( services.isDebugCrypto() );
				
				if (debug) {
					System.out.println("getting encodedCipherTextBytes...");
				}
				
				// The steps run in a fixed order: trim surrounding whitespace, take UTF-8 bytes,
				// Base64-decode, RSA-decrypt, then gunzip. Each step consumes the previous step's
				// output.
				byte[] encodedCipherTextBytes = data.getContent().trim().getBytes("UTF-8");
				
				if (debug) {
					System.out.println("getting decodedCipherTextBytes...");
				}
				
				decodedCipherTextBytes = Base64.decode(encodedCipherTextBytes);
				
				if (debug) {
					System.out.println("setInput( decodedCipherTextBytes )...");
				}

				tempPrivateKey.setInput(decodedCipherTextBytes);
				
				if (debug) {
					System.out.println("tempPrivateKey.decrypt()...");
				}

				decryptedTextBytes = tempPrivateKey.decrypt();
				
				if (debug) {
					System.out.println("GzipUtil.unzip( decryptedTextBytes )...");
				}
				
				returnBytes = GzipUtil.unzip(decryptedTextBytes);
			}

			catch(FatalCryptoException pkecr) {
				// Errors are routed by exact message text: the overflow key must match in full,
				// while "data hash wrong" is matched anywhere in the message, ignoring case.
				// Rewording either message in the crypto layer sends it to the generic dialog
				// instead.
				if (pkecr.getMessage().equals("fatal.rsa.decryption.overflow.exception")) {
					returnBytes = handleRsaOverflowBug(pkecr);
				}
				else if (pkecr.getMessage().toLowerCase().indexOf("data hash wrong")  >= 0) {
					// This handler always throws OperationCanceledException, so returnBytes is not
					// reached from this branch.
					handleCrossPlatformDecryptionBug(pkecr);
				}
				else {
					services.logException("Unable to decrypt this message", pkecr);
					showMessage(resourceBundle2.getString("vm.decryption.problems.msg") + pkecr.getMessage(), resourceBundle2.getString("vm.decryption.problems.title"));
					throw new OperationCanceledException();
				}
				
			}
			
			catch(Exception e) {
				services.logException("Unable to decrypt this message", e);
				showMessage(resourceBundle2.getString("vm.decryption.problems.msg") + e.getMessage(), resourceBundle2.getString("vm.decryption.problems.title"));
				throw new OperationCanceledException();
			}
			finally {
				// Only the intermediate decrypted bytes, which are still compressed, are wiped
				// here. returnBytes holds the unzipped plaintext and goes back to the caller
				// unwiped, so the caller owns clearing it.
				ArrayWiper.zeroArray(decryptedTextBytes);
				decryptedTextBytes = null;
			}
		}
		
		else {
			if (debug) {
				System.out.println("decrypting content using REVOKED keypairId [" + data.getEncryptingKeyPairId() + "]");
			}
			
			// This lookup sits outside the try, so its failures skip the decryption error dialog
			// and finally block below.
			privKey = services.getRevokedPrivateKey(this, data.getEncryptingKeyPairId());
			
			privKey.setDebug( services.isDebugCrypto() );
			
			try {
				if (debug) {
					System.out.println("getting encodedCipherTextBytes...");
				}
				
				byte[] encodedCipherTextBytes = data.getContent().trim().getBytes("UTF-8");
				
				if (debug) {
					System.out.println("getting decodedCipherTextBytes...");
				}
				
				decodedCipherTextBytes = Base64.decode(encodedCipherTextBytes);
				
				if (debug) {
					System.out.println("setInput( decodedCipherTextBytes )...");
				}

				privKey.setInput(decodedCipherTextBytes);
				
				if (debug) {
					System.out.println("tempPrivateKey.decrypt()...");
				}

				decryptedTextBytes = privKey.decrypt();
				
				if (debug) {
					System.out.println("GzipUtil.unzip( decryptedTextBytes )...");
				}
				
				returnBytes = GzipUtil.unzip(decryptedTextBytes);
			}
			
			catch (Exception e) {
				if (e.getMessage().equals("fatal.rsa.decryption.overflow.exception")) {
					handleRsaOverflowBug(e);
				}
				else if (e.getMessage().toLowerCase().indexOf("data hash wrong")  >= 0) {
					handleCrossPlatformDecryptionBug(e);
				}
				else {
					services.logException("Unable to decrypt this message", e);
					showMessage(resourceBundle2.getString("vm.decryption.problems.msg") + e.getMessage(), resourceBundle2.getString("vm.decryption.problems.title"));
					throw new OperationCanceledException();
				}
				
			}
			
			finally {
				ArrayWiper.zeroArray(decryptedTextBytes);

				privKey = null;
				decryptedTextBytes = null;
			}
		}

		return returnBytes;
	}

	private void handleCrossPlatformDecryptionBug(Exception pkecr) throws OperationCanceledException {
		if (debug) {
			if (currentMail.getExtendedProperties() != null) {
				System.out.println("Msg composed on [" + currentMail.getExtendedProperties().getProperty("vaultletmail.message.composition.os", "os unknown") + "]");
			}
			else {
				System.out.println("Msg composed on [os unknown]");
			}
			
			System.out.println("Message decrypted and rendered on [" + OSUtils.getOs() + "]");
		}
			
		services.logException("Cross platform encryption/decrytion bug Exception:", pkecr);
		
		if (debug) {
			try {
				System.out.println("currentVMail [" + new String(VaultletMailSerializer.serialize(currentMail)) + "]");
			}
			catch (Exception e) {
				services.logException("Unable to serialize message with cross platform encryption/decrytion bug:", e);
			}
		}

		showMessage(VaultletSuiteUtils.buildLocalizedText("vm.data.hash.wrong.count", "vm.data.hash.wrong.", resourceBundle2, ""), resourceBundle2.getString("vm.data.hash.wrong.title"));
		throw new OperationCanceledException();
	}

	/**
	 * This method rewrites currentMail and currentMetaData, not any message passed to
	 * getDecryptedContent2, so the returned notice matches that message only when it is
	 * currentMail. The notice text then stays in place, and later decryption requests for it take
	 * the early return.
	 */
	private byte[] handleRsaOverflowBug(Exception pkecr) throws OperationCanceledException {
		
		services.logException("RSA decryption overflow Exception in getDecryptedContent(...)", pkecr);
		
		if (debug) {
			if (currentMail.getExtendedProperties() != null) {
				System.out.println("handleBorkedDecryptionDueToRSAOverflowBug(): Msg composed on [" + currentMail.getExtendedProperties().getProperty("vaultletmail.message.composition.os", "os unknown") + "]");
			}
			else {
				System.out.println("handleBorkedDecryptionDueToRSAOverflowBug(): Msg composed on [os unknown]");
			}
			
			System.out.println("handleBorkedDecryptionDueToRSAOverflowBug(): Message decrypted and rendered on [" + OSUtils.getOs() + "]");
			try {
				System.out.println("currentVMail [" + new String(VaultletMailSerializer.serialize(currentMail)) + "]");
			}
			catch (Exception e) {
				services.logException("handleBorkedDecryptionDueToRSAOverflowBug(): Unable to serialize message with RSA decryption overflow bug:", e);
				
			}

			if (debug) {
				System.out.println("handleBorkedDecryptionDueToRSAOverflowBug(): currentVMail.getTypeId() [" + currentMail.getTypeId() + "]");
			}
			
			if (currentMail.getTypeId() == 5) {
				System.out.println("handleBorkedDecryptionDueToRSAOverflowBug(): The currently borked msg is a SENDER'S COPY");
					
			}
			else {
				System.out.println("handleBorkedDecryptionDueToRSAOverflowBug(): The currently borked msg is NOT a senders copy!?!");
			}
			
			System.out.println("handleBorkedDecryptionDueToRSAOverflowBug(): currentVMail.getSystemRecipients().length [" + currentMail.getSystemRecipients().length + "]");
			System.out.println("handleBorkedDecryptionDueToRSAOverflowBug(): currentVMail.getTos().length [" + currentMail.getTos().length + "]");
			System.out.println("handleBorkedDecryptionDueToRSAOverflowBug(): currentVMail.getCcs().length [" + currentMail.getCcs().length + "]");
			
			String tmpSystemRecips[] = currentMail.getSystemRecipients();
			for (int i = 0; i < tmpSystemRecips.length; i++) {
				System.out.println("systemRecipients[" + i + "] [" + tmpSystemRecips[i] + "]");
			}
			
			String tmpToAccts[] = currentMail.getTos();
			for (int i = 0; i < tmpToAccts.length; i++) {
				System.out.println("tos[" + i + "] [" + tmpToAccts[i] + "]");
			}
			
			String tmpCcAccts[] = currentMail.getCcs();
			for (int i = 0; i < tmpCcAccts.length; i++) {
				System.out.println("ccs[" + i + "] [" + tmpCcAccts[i] + "]");
			}
			
		}
		
		StringBuffer tmpBuff = new StringBuffer(128);
		tmpBuff.append(resourceBundle2.getString("vm.decryption.problems.session.log.poster.prompt.1"));
		tmpBuff.append(resourceBundle2.getString("vm.decryption.problems.session.log.poster.prompt.11"));
		tmpBuff.append(resourceBundle2.getString("vm.decryption.problems.session.log.poster.prompt.12"));
		tmpBuff.append(resourceBundle2.getString("vm.decryption.problems.session.log.poster.prompt.13"));
		tmpBuff.append(resourceBundle2.getString("vm.decryption.problems.session.log.poster.prompt.14"));

		if (services.prioritizesSecurity()) {
			tmpBuff.append(resourceBundle2.getString("vm.decryption.problems.session.log.poster.prompt.5"));
		}
		else {
			tmpBuff.append(resourceBundle2.getString("vm.decryption.problems.session.log.poster.prompt.6"));
		}
		
		boolean postSessionContext = false;

		// Users who prioritise security are asked first, and the session log is posted only if
		// they agree. Everyone else is only told, and the log is always posted.
		if (services.prioritizesSecurity()) {
			boolean showDebugInformationAndClearKey = false;
			boolean debugInfoAndKeyRequested = confirmWithDefault(tmpBuff.toString(), resourceBundle2.getString("vm.decryption.problems.session.log.poster.prompt.title"), 1, true);
			if (debugInfoAndKeyRequested) {
				showDebugInformationAndClearKey = true;
			}

			if (showDebugInformationAndClearKey) {
				postSessionContext = true;
			}
		}

		else if (! services.prioritizesSecurity() ) {
			postSessionContext = true;

			showMessage(tmpBuff.toString(), resourceBundle2.getString("vm.decryption.problems.session.log.poster.prompt.title"), true);
		}

		if (postSessionContext) {
			services.postSessionLogToBugTracker2("RSA decryption overflow Exception in VaultletMail.getDecryptedContent(...)", false);
		}
		
		// If swapping in the notice fails, the error is only logged, and the bytes returned below
		// come from whatever content currentMail still holds.
		try {
			// replace the undecryptable content with a plain-text notice
			currentMail.setEncrypted(false);
			currentMail.setExceptionMessage("613");

			currentMail.setContent( new String( resourceBundle2.getString("vm.rsa.overflow.error.data.is.corrupted.msg").getBytes("UTF-8"), "UTF-8") );

			currentMetaData.updateFromData(currentMail);
		}
		catch(Exception e) {
			services.logException("Unable to swap out corrupted, undecryptable content in handleBorkedDecryptionDueToRSAOverflowBug()", e);
		}
		
		byte[] returnBytes = null;
		try {
			returnBytes = currentMail.getContent().getBytes("UTF-8");

		} catch (UnsupportedEncodingException use) {
			services.logException("UnsupportedEncodingException where there shouldn't be any (we're using UTF-8)", use);
			returnBytes = currentMail.getContent().getBytes();
			return returnBytes;
		}

		return returnBytes;
	}
}
