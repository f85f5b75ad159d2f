/*
 * Sends a composed message on a background thread, moving a progress dialog forward from two step
 * counters. run() can first store new address-book entries, then splits recipients into
 * local-domain and external groups and fetches special-delivery keys for the external group when
 * that toggle is on. It then builds one message per internal recipient plus at most one shared
 * external message, queues each with the mail service and posts its attachments. Last it builds
 * the sender's copy, either kept locally through a fetched remote copy or queued by
 * queueSenderCopy. All shared state lives on the composer frame, and the finally block in run()
 * dismisses the dialog and deletes attachment data on every path.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import com.lannotia.lib.io.GzipUtil;
import com.lannotia.lib.moonbounce.exceptions.FatalCryptoException;
import com.lannotia.lib.moonbounce.interfaces.RSAPublicKeyIF;
import com.lannotia.lib.soap.SoapException;
import com.lannotia.usermgr.exceptions.KeyPairException;
import com.lannotia.usermgr.exceptions.NonExistentUserAccountException;
import com.lannotia.vaultletsuite.VaultletSuiteUtils;
import com.lannotia.vaultletsuite.VaultletSuiteVars;
import com.lannotia.vaultletsuite.ejb.interfaces.VaultletMailData;
import com.lannotia.vaultletsuite.exceptions.DuplicateAddressException;
import com.lannotia.vaultletsuite.exceptions.InvalidTimestampException;
import com.lannotia.vaultletsuite.exceptions.OperationCanceledException;
import com.lannotia.vaultletsuite.rpc.KSoapGlobalKeyServiceProxy;
import com.lannotia.vaultletsuite.vaultletmail.ABEntry;
import com.lannotia.vaultletsuite.vaultletmail.AttachmentFile;
import com.lannotia.vaultletsuite.vaultletmail.SpecialDeliveryMsgCreator;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailAttachmentUtils;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailFactory;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailMetaData2;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailSerializer;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailUtils;
import com.lannotia.vaultletsuite.vsmgr.j2se.BasicServicesMgr;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.ResourceBundle;
import java.util.Vector;

import org.bouncycastle.util.encoders.Base64;

final class ThreadedMailSender extends Thread {

	/**
	 * Source of every input and the target of every progress, dialog and state call; the thread
	 * owns none of this state itself.
	 */
	private VaultletMailComposerFrame composer;
	/**
	 * Denominator for progress percentages, as completedSteps * 100 / totalSteps; it starts at 10
	 * and grows by one per new address and by two per message. Example: three messages and no new
	 * addresses give 10 + 6 = 16, so five completed steps show 500 / 16 = 31%.
	 */
	private int totalSteps = 10;
	/**
	 * Incremented before each percentage is computed, so the first update after the key fetch
	 * shows 1 * 100 / totalSteps rather than 0.
	 */
	private int completedSteps = 0;
	
	/**
	 * Stores the frame only; no work happens until the thread is started and run() executes.
	 */
	public ThreadedMailSender(VaultletMailComposerFrame mailComposerFrame) {
		this.composer = mailComposerFrame;
	}
	
	@Override
	public final void run() {
		// Set only after every step has finished without throwing; the finally block uses it to
		// discard the composition on success or to restore the account state on failure.
		boolean didSendSuccessfully = false;
		
		if (composer.debug) {
			System.out.println("ThreadedMailSender.run() called...");
		}
				
		// Empty arrays stay in place when special delivery is off; the special-delivery branch
		// replaces them with arrays indexed like externalABEntries.
		RSAPublicKeyIF[] sdKeys = new RSAPublicKeyIF[0];
		String[] passPhrases = new String[0];
		
		try {
			
			// The dialog opens at 0% before any work is done, so cancellation through
			// composer.isCancelled() is available from the first step.
			composer.displayProgressDialog(
				composer.messages.getString("vmc.send.status.title"),
				composer.messages.getString("vmc.send.status.msg.1"),
				0,
				true,
				true,
				true
			);
			
			// New entries are counted before any are inserted, so totalSteps already holds one
			// step per insert before the first percentage is shown. Example: two new To entries
			// and one new Cc entry raise totalSteps from 10 to 13.
			if (composer.autoAddAddresses) {
				if (composer.debug) { System.out.println("mail IS sendable, reviewing recipient list for new addresses..."); }
				int newAddressCount = 0;
				
				newAddressCount += countNewAddresses(composer.toEntries);
				newAddressCount += countNewAddresses(composer.ccEntries);
				newAddressCount += countNewAddresses(composer.bccEntries);

				if (newAddressCount > 0) {
					totalSteps += newAddressCount;

					if (composer.debug) { System.out.println("attempting to add [" + newAddressCount + "] addresses BEFORE sending"); }
					// completedSteps is still 0 here, so this update shows 0% with the
					// address-posting text.
					composer.showProgress(
						(completedSteps * 100) / totalSteps,
						composer.messages.getString("vm.posting.ab.entries.status.msg")
					);
					
					// Inserts run in To, Cc, Bcc order; a cancel or an unknown internal account in
					// any list stops the whole send before any message is built.
					insertNewAddresses(composer.toEntries);
					insertNewAddresses(composer.ccEntries);
					insertNewAddresses(composer.bccEntries);					
				}
				else {
					if (composer.debug) { System.out.println("no new addresses found to add before sending"); }
				}
			}
			else {
				if (composer.debug) { System.out.println("mail IS sendable, skipping auto add of addresses because autoAddAddresses [" + composer.autoAddAddresses + "]"); }
			}

			String[] headerFromArray = new String[1];
			String[] headerFromNameArray = new String[1];

			// All three lookups split the same To, Cc and Bcc lists by composer.localDomain; the
			// internal and external entry arrays decide how many messages are built below.
			String[] virtualInternalAddresses = VaultletMailUtils.getSystemRecipientAddresses(composer.localDomain, composer.toEntries, composer.ccEntries, composer.bccEntries);
			ABEntry[] internalABEntries = VaultletMailUtils.getSystemRecipientEntries(composer.localDomain, composer.toEntries, composer.ccEntries, composer.bccEntries);
			ABEntry[] externalABEntries = VaultletMailUtils.getExternalRecipientEntries(composer.localDomain, composer.toEntries, composer.ccEntries, composer.bccEntries);

			// Addresses and names come back as parallel arrays per list; the debug loops index the
			// address array by the name array's length.
			String[] visibleToAddresses = VaultletMailUtils.getEmailAddresses(composer.toEntries);
			String[] visibleToNames = VaultletMailUtils.getNames(composer.toEntries);

			String[] visibleCcAddresses = VaultletMailUtils.getEmailAddresses(composer.ccEntries);
			String[] visibleCcNames = VaultletMailUtils.getNames(composer.ccEntries);

			String[] bccAddresses = VaultletMailUtils.getEmailAddresses(composer.bccEntries);
			String[] bccNames = VaultletMailUtils.getNames(composer.bccEntries);
			
			if (composer.debug) {
				for (int i = 0; i < visibleToNames.length; i++) {
					System.out.println("toNames [" + i + "] [" + visibleToNames[i] + "] toAddresses [" + visibleToAddresses[i] + "]");
				}

				for (int i = 0; i < visibleCcNames.length; i++) {
					System.out.println("ccNames [" + i + "] [" + visibleCcNames[i] + "] ccAddresses [" + visibleCcAddresses[i] + "]");
				}

				for (int i = 0; i < bccNames.length; i++) {
					System.out.println("bccNames [" + i + "] [" + bccNames[i] + "] bccAddresses [" + bccAddresses[i] + "]");
				}
			}
			
			// Special delivery is refused when any Bcc recipient exists; the send is cancelled
			// before any key fetch or message is created.
			if (composer.specialDeliveryToggle.isSelected() && bccAddresses.length > 0) {
				composer.showMessage(
					composer.messages.getString("vmc.bcc.cannot.receive.sd.msgs.msg"),
					composer.messages.getString("vmc.bcc.cannot.receive.sd.msgs.title")
				);
				throw new OperationCanceledException();
			}

			VaultletMailData[] vmails;
			
//			Determine the total number of messages to MIME and send
			if (composer.allInternal) {
				// Each internal recipient gets its own message, so the array holds exactly
				// internalABEntries.length slots.
				vmails = new VaultletMailData[internalABEntries.length];

				if (composer.debug) {
					System.out.println("preparing to send [" + vmails.length + "] messages to all INTERNAL Recipients");
				}
			}
			else if (composer.allExternal) {
				// All external recipients share one message, stored in the single slot.
				vmails = new VaultletMailData[1];
				
				if (composer.debug) {
					System.out.println("preparing to send [" + vmails.length + "] messages to all EXTERNAL Recipients");
				}
			}
			else {
				// Internal messages fill the first slots and the last slot is kept for the shared
				// external message written further down.
				vmails = new VaultletMailData[internalABEntries.length + 1];

				if (composer.debug) {
					System.out.println("preparing to send [" + vmails.length + "] messages to MIXED internal/external recipients");
				}
			}
			
			// Each external recipient needs a public key for special delivery; keys and pass
			// phrases are gathered here before any message is built.
			if (composer.specialDeliveryToggle.isSelected()) {
				composer.setWaiting(true);
				
				sdKeys = new RSAPublicKeyIF[externalABEntries.length];
				passPhrases = new String[externalABEntries.length];

				// Kept outside the try so both catch blocks can name the address whose lookup
				// failed.
				String currentAddress = "";

				KSoapGlobalKeyServiceProxy keyServer = composer.servicesMgr.getGlobalKeyProxy();

				for (int i = 0; i < externalABEntries.length; i++) {
					
					try {
						currentAddress = externalABEntries[i].getEmailAddress();
						// A recipient with its own key needs no pass phrase, so an empty string is
						// stored at the same index.
						sdKeys[i] = keyServer.getPublicKeyByEmail(currentAddress);
						passPhrases[i] = "";
					}
					catch (KeyPairException keyPairException) {
						if (composer.debug) { System.out.println("externalRecipientABEntries[" + i + "] [" + externalABEntries[i] + "] doesn't have a valid keypair"); }
			
						Object[] messageArguments = { currentAddress };
						// Verbose output is turned off while the prompt or message is shown; the
						// finally block restores it to composer.debug whether the loop continues
						// or throws.
						VaultletSuiteUtils.setVerbose(false);
							
						if (
							(!composer.halfLifeEditor.hasAnyLimit()) &&
							(!composer.scopeButton.isSelected())
						) {
							String warningMessage =
								VaultletSuiteUtils.buildLocalizedText(
									"vmc.send.special.delivery.with.system.public.key.count",
									"vmc.send.special.delivery.with.system.public.key.msg.",
									composer.messages,
									BasicServicesMgr.getHtmlParagraphOpen()
								);
		
							// without a recipient key, the user supplies a pass phrase and the system public key is used
							warningMessage =
								composer.promptTextSized(
									MessageFormat.format(warningMessage, messageArguments),
									composer.messages.getString("vmc.send.special.delivery.with.system.public.key.title"),
									"",
									true,
									600,
									300
								);
		
							// The system public key stands in for the missing recipient key, and
							// the text the user typed becomes that recipient's pass phrase at the
							// same index.
							sdKeys[i] = BasicServicesMgr.getSystemPublicKey().getPublicKey();
							passPhrases[i] = new String(warningMessage);
						}
						else {
							String warningMessage =
								VaultletSuiteUtils.buildLocalizedText(
									"vmc.send.first.special.delivery.with.constraints.limitations.count",
									"vmc.send.first.special.delivery.with.constraints.limitations.msg.",
									composer.messages,
									BasicServicesMgr.getHtmlParagraphOpen()
								);
		
							composer.showMessageSized(
								MessageFormat.format(warningMessage, messageArguments),
								composer.messages.getString("vmc.send.first.special.delivery.with.constraints.limitations.title"),
								0,
								true,
								600,
								300
							);
		
							// Cancelling here abandons every key already fetched; no message has
							// been built yet.
							throw new OperationCanceledException();
						}
					}
					catch (SoapException soapException) {
						Object[] messageArguments = { currentAddress };
	
						composer.showMessage(
							MessageFormat.format(
								composer.messages.getString("vmc.special.delivery.public.key.fetch.problems.msg"),
								messageArguments
							),
							composer.messages.getString("vmc.special.delivery.public.key.fetch.problems.title")
						);
								
						throw new OperationCanceledException("unable to fetch ibe public key: " + soapException.getMessage());
					}
					finally {
						VaultletSuiteUtils.setVerbose(composer.debug);
					}
				}
				
				// Reached only when every external recipient has a key or a pass phrase.
				composer.setWaiting(false);
			}
			
			ABEntry currentABEntry = null;
			
			// Each message takes two steps: one while it is built or prepared and one while it is
			// queued. Example: with vmails.length 3, the shift adds 3 << 1 = 6 steps.
			totalSteps += (vmails.length << 1);
			
			if (composer.debug) { System.out.println("mail IS sendable, zipping and signing attachments..."); }
			if (composer.isCancelled()) throw new OperationCanceledException("user bailed");

			composer.setProgressValue((++completedSteps * 100) / totalSteps);

			// Stored on the composer because the special-delivery creator and both sender-copy
			// paths sign with composer.signingKeyPair.
			composer.signingKeyPair = composer.servicesMgr.getPrivateKeyWithPassphrase();
			composer.signingKeyPair.setDebug(composer.debugCrypto);

			composer.setWaiting(true);

			// A positive count triggers up to three clock resyncs before anything is uploaded.
			// Example: a count of 5 gives min(5, 3) = 3 attempts, and a count of 1 gives one.
			int preemptiveReset = 0;
			preemptiveReset = composer.getPreemptiveResyncCount();
			
			if (preemptiveReset > 0) {
				int maxAttempts = Math.min(preemptiveReset, 3);
				
				try {
					if (composer.debug) { System.out.println("PREEMPTIVE_TIME_STAMP_RESET... PREEMPTIVE_TIME_STAMP_RESET... PREEMPTIVE_TIME_STAMP_RESET... PREEMPTIVE_TIME_STAMP_RESET... "); }

					for (int attempt = 0; attempt < maxAttempts; attempt++) {
						if (composer.isCancelled()) {
							throw new OperationCanceledException("User canceled synchronization process BEFORE attachment posting");
						}
						
						if (composer.debug) { System.out.println("Resynching client/server time BEFORE attempting to send LARGE or INLINED attachments [" + attempt + "]"); }
						composer.servicesMgr.pauseTimeMonitor();
						composer.userMgrProxy.primeServerTimeCache(false);
					}

					if (composer.debug) { System.out.println("PREEMPTIVE_TIME_STAMP_RESET... PREEMPTIVE_TIME_STAMP_RESET... PREEMPTIVE_TIME_STAMP_RESET... PREEMPTIVE_TIME_STAMP_RESET... "); }
				}
				catch (OperationCanceledException e) {
					throw e;
				}
				catch (Exception e) {
					composer.servicesMgr.logException("Unable to pre-emptively re-synch client and server clocks", e);
				}
			}
			
			composer.setWaiting(false);

			composer.setProgressValue((++completedSteps * 100) / totalSteps);

			if (composer.debug) { System.out.println("mail IS sendable, building VaultletMailData..."); }
			if (composer.isCancelled()) throw new OperationCanceledException("user bailed");

			composer.setProgressValue((++completedSteps * 100) / totalSteps);
			
			// One server timestamp is passed to every populateMail call below, so all messages and
			// the sender's copy carry the same time.
			long timestamp = composer.mailServiceProxy.getCachedServerTime();

			// Without anonymity the sender is the account name followed by the local domain, with
			// the user's first and last name; with anonymity the composer's own header and label
			// arrays replace both one-element arrays.
			if (!composer.anonymityAccepted) {
				headerFromArray[0] = composer.userMgrProxy.getUserAccount() + composer.localDomain;
				headerFromNameArray[0] = composer.userMgrProxy.getCurrentUser().getFirstName() + " " + composer.userMgrProxy.getCurrentUser().getLastName();					
			}
			else {
				headerFromArray = composer.headerValues;
				headerFromNameArray = composer.senderLabelKeys;
			}
			
			// Holds the id returned by the most recent queue call; the sender's copy refers to it
			// when composeMode is 0.
			long baseMessageId = 0;

//			If we have internal recipients, construct ONE MIME msg for each
			for (int i = 0; i < internalABEntries.length; i++) {
				if (composer.isCancelled()) throw new OperationCanceledException("user bailed");
			
				composer.setProgressValue((++completedSteps * 100) / totalSteps);

				currentABEntry = internalABEntries[i];

				if (composer.debug) { System.out.println("instantiating mail for currentABEntry (internal) [" + currentABEntry.getEmailAddress() + "]"); }
				
				VaultletMailData vmail = VaultletMailFactory.createMailData();
				
				if (composer.debug) { System.out.println("vmail.getVersion() [" + vmail.getVersion() + "]"); }

				vmails[i] = vmail;

				composer.populateMail(
					vmail,
					timestamp,
					currentABEntry,
					visibleToAddresses,
					visibleToNames,
					headerFromArray,
					headerFromNameArray,
					visibleCcAddresses,
					visibleCcNames,
					virtualInternalAddresses
				);
				
				vmail.setSubtypeId(1);

				if (composer.isCancelled()) throw new OperationCanceledException("user bailed");
				composer.attachFiles(vmail, currentABEntry, composer.pendingAttachments);
				if (composer.isCancelled()) throw new OperationCanceledException("user bailed");
			}

			if (composer.isCancelled()) throw new OperationCanceledException("user bailed");
			
			composer.setProgressValue((++completedSteps * 100) / totalSteps);
			
			// When neither flag holds the array has no slot reserved for an external message, so
			// none is built.
			if (composer.allExternal || composer.mixedRecipients) {
//			If we have external recipients, construct a single msg for all of them
				String charsetPrefix = composer.computeCharsetPrefix();				
				// The charset is chosen from the trimmed body text and is used by both the
				// special-delivery and the plain external branch.
				String suggestedCharset = composer.computeSuggestedCharset(composer.bodyArea.getText().trim(), charsetPrefix);

				if (composer.debug) System.out.println("instantiating mail object for *all* external recipients");
				
				VaultletMailData vmail2 = VaultletMailFactory.createMailData();
				
				if (composer.debug) { System.out.println("vmail.getVersion() [" + vmail2.getVersion() + "]"); }

				vmails[vmails.length - 1] = vmail2;

				// The first external entry is used to populate the shared message, so at least one
				// external entry must exist here.
				currentABEntry = externalABEntries[0];
				
				composer.populateMail(vmail2, timestamp, currentABEntry, visibleToAddresses, visibleToNames, headerFromArray, headerFromNameArray, visibleCcAddresses, visibleCcNames, virtualInternalAddresses);

				// if SD, first create the inner message and assign id numbers to all the fields...
				if (composer.specialDeliveryToggle.isSelected()) {
					if (composer.debug) { System.out.println("instantiating and initializing *INNER* msg for *ALL* external SD recipients..."); }
					// The inner message is populated with the same arguments as the outer one and
					// marked subtype 3.
					VaultletMailData vmailSDInner = VaultletMailFactory.createMailData();				
					composer.populateMail(vmailSDInner, timestamp, currentABEntry, visibleToAddresses, visibleToNames, headerFromArray, headerFromNameArray, visibleCcAddresses, visibleCcNames, virtualInternalAddresses);
					vmailSDInner.setSubtypeId(3);
					if (composer.debug) { System.out.println("instantiating and initializing *INNER* msg for *ALL* external SD recipients... Done!"); }

					// The type ids set here decide later handling: 9 or 10 routes the message
					// through queueSpecialDeliveryForDelivery, and only type 9 external messages
					// are recorded as sent rather than queued. Example: no half-life, no scope and
					// no receipt give type 10 with status 400.
					if (!composer.halfLifeEditor.hasAnyLimit() && !composer.scopeButton.isSelected() && !composer.receiptButton.isSelected()) {
						if (composer.debug) { System.out.println("we're handling a SpecialDelivery msg w/o ANY KIND of constraint"); }
						vmail2.setTypeId(10);
						vmail2.setStatusId(400);
					}
					else {
						if (composer.debug) {
							System.out.println("we're handling a SpecialDelivery msg WITH constraint(s):");
							System.out.println("halfLifeEditor.hasAnyLimit() [" + composer.halfLifeEditor.hasAnyLimit() + "]");
							System.out.println("              btn_scopeControl.isSelected() [" + composer.scopeButton.isSelected() + "]");
							System.out.println("            btn_requestReceipt.isSelected() [" + composer.receiptButton.isSelected() + "]");
						}

						vmail2.setTypeId(9);
						vmail2.setStatusId(0);
					}

					SpecialDeliveryMsgCreator specialDeliveryMsgCreator = new SpecialDeliveryMsgCreator();
					
					// bootstrap...
					specialDeliveryMsgCreator.setDebug(composer.debug);
					// Setters run before generateKeys(), and encryption and message preparation
					// run after it; wipeKeys() comes last, once prepareMessages() has used the
					// keys.
					specialDeliveryMsgCreator.setEncryptorDebug(composer.servicesMgr.isDebugCrypto());

					// set the minimal required state to lock down the INNER and OUTER msgs...
					specialDeliveryMsgCreator.setMessages(vmail2, vmailSDInner);
					specialDeliveryMsgCreator.setSubjectAndBody(composer.subjectField.getText(), composer.bodyArea.getText());

					// then set the FULL required state to complete the specialDeliveryMsgCreator (need INNER and OUTER msgs to build outer msg)...
					specialDeliveryMsgCreator.setSenderKeyPair(composer.publicKey, composer.signingKeyPair);
					specialDeliveryMsgCreator.setRecipientKeys(sdKeys);
					specialDeliveryMsgCreator.setRecipientPassphrases(passPhrases);
					specialDeliveryMsgCreator.setIbePublicKey(BasicServicesMgr.getSystemPublicKey().getPublicKey());
					specialDeliveryMsgCreator.setEncryptor(composer.passwordEncryptor);
					specialDeliveryMsgCreator.setSigner(composer.mailSigner);
					specialDeliveryMsgCreator.setEncryptorFactory(composer.encryptorFactory);
					specialDeliveryMsgCreator.setAddressBook(externalABEntries);
					specialDeliveryMsgCreator.setAddressLists(bccAddresses, headerFromArray, visibleToAddresses, new String[0], visibleCcAddresses, new String[0]);
					
					// The pending attachments, gzipped and signed as a mail's are, are passed together
					// with an empty second attachment array.
					specialDeliveryMsgCreator.setAttachments(composer.prepareAttachments(composer.signingKeyPair), new AttachmentFile[0]);
					
					specialDeliveryMsgCreator.setSuggestedCharset(suggestedCharset);
					specialDeliveryMsgCreator.setMailProperties(composer.servicesMgr.getProperties());
					// Expiration is the cached server time plus the deletion interval. Example: a
					// seven-day interval adds 604800000 ms to the server time.
					specialDeliveryMsgCreator.setExpirationMillis(composer.userMgrProxy.getCachedServerTime() + composer.servicesMgr.getConvenienceDeletionIntervalMillis());
					specialDeliveryMsgCreator.setKeyGeneratorQueue(composer.keyGenQueue);
					specialDeliveryMsgCreator.setRandom(composer.random);
					specialDeliveryMsgCreator.setRetainingServiceName(composer.servicesMgr.getVaultletMailServiceName());
					specialDeliveryMsgCreator.setRetainingServiceUrl(composer.servicesMgr.getVaultletMailServiceUrl());
					specialDeliveryMsgCreator.setDownloaderUrl(composer.servicesMgr.getSpecialDeliveryAttachmentDownloaderUrl());

					// now lock down the msgs...
					specialDeliveryMsgCreator.generateKeys();

					composer.setWaiting(true);

					if (composer.debug) { System.out.println("calling specialDeliveryMsgCreator.encryptLargeAttachments()..."); }
					// Large attachments are encrypted into files under the local contacts root
					// before the messages themselves are prepared.
					specialDeliveryMsgCreator.encryptLargeAttachments(composer.servicesMgr.getLocalVaultletContactsRoot());
					if (composer.debug) { System.out.println("calling specialDeliveryMsgCreator.encryptLargeAttachments()... Done!"); }

					if (composer.debug) { System.out.println("calling specialDeliveryMsgCreator.prepareSpecialDeliveryMessage()..."); }
					specialDeliveryMsgCreator.prepareMessages();
					if (composer.debug) {
						System.out.println("calling specialDeliveryMsgCreator.prepareSpecialDeliveryMessage()... Done!");
						System.out.println("OUTER SD msg getStatusId() AFTER calling msg.prepareSpecialDeliveryMessage() [" + vmail2.getStatusId() + "]");
					}

					// Nothing after this point needs the generated keys; the outer message already
					// holds the prepared content.
					specialDeliveryMsgCreator.wipeKeys();
				}
				else {
					// Without special delivery the shared message gets names, Bcc data and the
					// pending attachments directly, and is marked subtype 4.
					composer.populateExternalMail(vmail2, suggestedCharset, visibleToNames, visibleCcNames, bccNames, bccAddresses, headerFromNameArray, composer.pendingAttachments);
					vmail2.setSubtypeId(4);
				}				
			}
			
			if (composer.isCancelled()) throw new OperationCanceledException("user bailed");
			composer.setWaiting(true);
			
			// The root and upload URL are read once and reused for every recipient message and for
			// the sender's copy.
			String attachmentsRoot = composer.servicesMgr.getLocalVaultletContactsRoot();
			String attachmentPostURL = composer.servicesMgr.getAttachmentUploaderUrl();
			
			if (composer.debug) { System.out.println("uploaderUrl [" + attachmentPostURL + "]"); }
			
			// The first argument becomes the 1-based message number and the second the total.
			// Example: the second of three messages formats with {2, 3}.
			Object[] messageArguments = { new Integer(0), new Integer(vmails.length) };

			for (int i = 0; i < vmails.length; i++) {
				if (composer.isCancelled()) throw new OperationCanceledException("user bailed");

				messageArguments[0] = new Integer(i + 1);
				composer.showProgress(
					(++completedSteps * 100) / totalSteps,
					MessageFormat.format(
					composer.messages.getString("vmc.send.status.msg.2"),
					messageArguments
				));
				
				// This is the array element itself, not a duplicate, so the Bcc lists and ids set
				// below land on the stored message.
				VaultletMailData vmailCopy = vmails[i];
				
				String domain = VaultletMailUtils.getDomainPart(vmailCopy.getRecipient());

				try {
					VaultletMailAttachmentUtils.addAttachmentParts(vmailCopy, composer.pendingAttachments, true);

					boolean isInBcc = composer.isRecipientBcc(vmailCopy.getRecipient());

					// An internal recipient on the Bcc list gets a Bcc list holding only its own
					// address.
					if (domain.equals(composer.localDomain) && isInBcc) {
						vmailCopy.setBccs(new String[]{ vmailCopy.getRecipient() });
						System.out.println("INTERNAL recipients IS in bcc list [" + vmailCopy.getRecipient() + "]");
					}
					else {
						// The last slot of any send that is not all-internal holds the external
						// message, which gets the full Bcc address and name lists.
						if (!composer.allInternal && (i == vmails.length - 1)) {
							System.out.println("EXTERNAL recipients ARE in bcc list");

							vmailCopy.setBccs(bccAddresses);
							VaultletMailUtils.setBccNames(vmailCopy, bccNames, "UTF-8");
						}
						else {
							System.out.println("Recipient is NOT in bcc list [" + vmailCopy.getRecipient() + "]");
						}
					}

					// Types 9 and 10 are assigned only in the special-delivery branch above, so
					// only that message takes the special-delivery queue.
					boolean isIBE =
						(vmailCopy.getTypeId() == 10) ||
						(vmailCopy.getTypeId() == 9);

					if (isIBE) {
						if (composer.debug) { System.out.println("Attempting to queueSpecialDeliveryForDelivery(...), msg [" + (i + 1) + "] of [" + vmails.length + "]..."); }
						baseMessageId = composer.mailServiceProxy.queueSpecialDeliveryForDelivery(vmailCopy);
						if (composer.debug) { System.out.println("Attempting to queueSpecialDeliveryForDelivery(...), msg [" + (i + 1) + "] of [" + vmails.length + "]... Done!"); }
					}
					else {
						if (composer.debug) { System.out.println("Attempting to queueMailForDelivery(...), msg [" + (i + 1) + "] of [" + vmails.length + "]..."); }
						baseMessageId = composer.mailServiceProxy.queueMailForDelivery2(vmailCopy);
						if (composer.debug) { System.out.println("Attempting to queueMailForDelivery(...), msg [" + (i + 1) + "] of [" + vmails.length + "]... Done!"); }
					}
			
					// The server-assigned id is needed before attachments are posted, since
					// postAttachments sends it along with the recipient.
					vmailCopy.setId(baseMessageId);

					try {
						if (composer.debug) { System.out.println("attempting to post attachments..."); }
						// The last argument is false for special-delivery messages, whose large
						// attachments were already encrypted by the creator.
						composer.postAttachments(
							vmailCopy.getId(),
							vmailCopy.getRecipient(),
							vmailCopy.getBodyParts(),
							attachmentsRoot,
							attachmentPostURL,
							!isIBE
						);

						if (composer.debug) { System.out.println("attempting to post attachments... Done!"); }
					}
					catch (InvalidTimestampException timestampException) {
						composer.showMessage(
							composer.messages.getString("vmc.problems.posting.attachments.to.server.due.to.invalid.timestamp.msg"),
							composer.messages.getString("vmc.problems.posting.attachments.to.server.due.to.invalid.timestamp.title")
						);
						
						try {
							composer.showProgress(
								(completedSteps * 100) / totalSteps,
								ResourceBundle.getBundle("VSBasicServicesMgrBundle").getString("resynchronizing.system.time.msg")
							);

							for (int attempt = 0; attempt < 3; attempt++) {
								if (composer.isCancelled()) {
									throw new OperationCanceledException("User canceled synchronization process called AFTER failed attachment posting");
								}
								
								composer.servicesMgr.pauseTimeMonitor();
								composer.userMgrProxy.primeServerTimeCache(false);
							}
						}
						catch (Exception exception) {
							;
						}
						
						throw new OperationCanceledException(
							"Unable to post sender's copies of attachment(s) to server due to INVALID DIGEST TIME STAMP"
						);
					}

					catch (IOException ioException) {
						composer.showMessage(
							composer.messages.getString("vmc.problems.posting.attachments.to.server.msg"),
							composer.messages.getString("vmc.problems.posting.attachments.to.server.title")
						);
						
						throw new OperationCanceledException("Unable to post recipients's copies of attachment(s) to server: " + ioException.getMessage());
					}

					// External messages other than type 9 are marked as queued; internal and type
					// 9 messages get metadata saved under the local queued folder and are marked
					// as sent.
					if (!domain.equals(composer.localDomain) && (vmailCopy.getTypeId() != 9)) {
						composer.updateQueuedState(true);
					}
					else {
						composer.mailFrame.queueMetaData(
							new VaultletMailMetaData2(
								vmailCopy,
								composer.servicesMgr.getAuthenticatedUser2().getId(),
								composer.servicesMgr.getUserAccount(),
								composer.servicesMgr.getLocalVaultletUserRoot(VaultletSuiteVars.cfsQueuedDirName),
								true,
								true
							)
						);
						composer.updateSentState(true);
					}
				}
				catch (OperationCanceledException operationCanceledException) {
					composer.setAccountState(true);
					throw operationCanceledException;
				}
				catch(Exception exception) {

					if (composer.debug) { exception.printStackTrace(); }
					
					composer.showMessage(
						composer.messages.getString("vmc.message.problems.queueing.recipients.mail.msg") + exception.getMessage(),
						composer.messages.getString("vmc.message.problems.queueing.recipients.mail.title")
					);

					if (vmailCopy.getId() > 0) {
						try { composer.mailServiceProxy.fastDeleteMessages(new Vector(Collections.singletonList(new Long(vmailCopy.getId())))); }
						catch(Exception exception2) {
							if (composer.debug) { System.out.println("Unable to retract a posted msg from server: " + exception2.getMessage()); }
						}
					}

					throw new OperationCanceledException();
				}
			}

			composer.setWaiting(false);
			
			// All recipient messages are queued at this point; what remains is the sender's copy.
			composer.showProgress(
				(++completedSteps * 100) / totalSteps,
				composer.messages.getString("vmc.send.status.msg.3")
			);

//			no sender's copy when scope control or half-life is on and the user opted out of it
			boolean sendersCopy = true;
			
			if (
				(composer.scopeButton.isSelected() || composer.halfLifeButton.isSelected()) &&
				composer.skipSenderCopyItem.isSelected()
			) {
				sendersCopy = false;
			}
			
			if (sendersCopy) {
				VaultletMailData senderVmail = VaultletMailFactory.createMailData();
				
				ABEntry senderABEntry = new ABEntry();
				
				senderABEntry.setId(composer.servicesMgr.getAuthenticatedUser2().getId());
				senderABEntry.setEmailAddress(composer.servicesMgr.getAuthenticatedUser2().getEmail());

				// currentABEntry here is the last entry set above: the last internal entry, or the
				// first external one when an external message was built.
				composer.populateMail(senderVmail, timestamp, currentABEntry, visibleToAddresses, visibleToNames, headerFromArray, headerFromNameArray, visibleCcAddresses, visibleCcNames, virtualInternalAddresses);
				
				// with attachments, the sender's copy is kept only in the local sent folder
				if (composer.rememberSizeItem.isSelected() && (composer.pendingAttachments.length > 0)) {
					// A new composition refers to the id of the last queued message; otherwise the
					// copy refers to the id of the message being edited.
					if (composer.composeMode == 0) {
						senderVmail.setRefersToId(baseMessageId);
					}
					else {
						senderVmail.setRefersToId(composer.mailData.getId());
					}				
					
					senderVmail.setId(baseMessageId);
					senderVmail.setRecipientId(composer.userMgrProxy.getAuthenticatedUserId());

					// Status 102 marks this local-only copy; queueSenderCopy uses status 100 for
					// the remote path.
					senderVmail.setStatusId(102);
					senderVmail.setTypeId(5);
					senderVmail.setSubtypeId(computeSubtypeId());

					// The false flag here differs from the true passed for recipient messages and
					// in queueSenderCopy.
					VaultletMailAttachmentUtils.addAttachmentParts(senderVmail, composer.pendingAttachments, false);
					
					senderVmail.setContentType("text/plain; charset=UTF-8;");

					if (composer.debug) { System.out.println("COPY FOR SENDER of mail's charset [" + senderVmail.getContentType() + "]"); }

					byte[] bodyContent = composer.bodyArea.getText().trim().getBytes("UTF-8");
					byte[] subject = composer.subjectField.getText().trim().getBytes("UTF-8");

					// The subject is stored as Base64 of its UTF-8 bytes. Example: "Hi" is bytes
					// 0x48 0x69, stored as "SGk=".
					senderVmail.setSubject(new String(Base64.encode(subject), "UTF-8"));

					VaultletMailUtils.setToNames(senderVmail, visibleToNames, "UTF-8");
					VaultletMailUtils.setCcNames(senderVmail, visibleCcNames, "UTF-8");
					VaultletMailUtils.setFromNames(senderVmail, headerFromNameArray, "UTF-8");
					senderVmail.setBccs(bccAddresses);
						
					try {
						if (composer.isCancelled()) throw new OperationCanceledException("user bailed");
						if (composer.debug) { System.out.println("updating progress dialog in processLocalCopyForSender() 1..."); }

						composer.setProgressValue(++completedSteps * 100 / totalSteps);

						// bbe counts only the body's UTF-8 bytes on this path. Example: "héllo"
						// counts 6 bytes, since é takes two bytes in UTF-8.
						int bbe = bodyContent.length;
						senderVmail.setBbe(bbe);
						
						senderVmail.setSigningKeyPairId(composer.signingKeyPair.getId());
						senderVmail.setSigningKeySignature(composer.publicKey.getFingerprint());
						senderVmail.setEncryptingKeyPairId(composer.publicKey.getId());
						senderVmail.setEncryptingKeySignature(composer.publicKey.getFingerprint());
						senderVmail.setEncryptionVersionId(composer.publicKey.getKeyVersion());

						if (composer.isCancelled()) throw new OperationCanceledException("user bailed");
						if (composer.debug) { System.out.println("updating progress dialog in processLocalCopyForSender() 4..."); }
						
						composer.setProgressValue(++completedSteps * 100 / totalSteps);
						// The plain body is signed before it is gzipped and encrypted, so the
						// signature covers the readable text.
						composer.mailSigner.signData(senderVmail, composer.signingKeyPair, bodyContent);
						senderVmail.setSignatureVersionId(composer.mailSigner.getSignatureVersion());
						
						if (composer.isCancelled()) throw new OperationCanceledException("user bailed");
						if (composer.debug) { System.out.println("updating progress dialog in processLocalCopyForSender() 5..."); }
						composer.setProgressValue(++completedSteps * 100 / totalSteps);
						
						// The body is gzipped, encrypted with the sender's own public key, then
						// Base64-encoded into the content field.
						composer.publicKey.setInput(GzipUtil.zip(bodyContent));						
						senderVmail.setContent(new String(Base64.encode(composer.publicKey.encrypt()), "UTF-8"));
						
						senderVmail.setEncrypted(true);						

						composer.userMgrProxy.addBytesEncrypted(composer.publicKey.getId(), bbe);

						if (composer.isCancelled()) throw new OperationCanceledException("user bailed");
						composer.setProgressValue(++completedSteps * 100 / totalSteps);
						composer.setWaiting(true);

						if (composer.debug) { System.out.println("attempting to post TEMPORARY REMOTE copy of message for sender..."); }
						// The copy is queued on the server only so it can be fetched back in
						// server form; the remote copy is deleted at the end of this block.
						senderVmail.setId(composer.mailServiceProxy.queueMailForDelivery2(senderVmail));
						if (composer.debug) { System.out.println("attempting to post TEMPORARY REMOTE copy of message for sender... Done!"); }
											
						if (composer.debug) { System.out.println("Fetching posted REMOTE copy..."); }
						byte[] streamedMessage = composer.mailServiceProxy.getSentCopyOfMailById(senderVmail.getId());
						VaultletMailData fetchedVmail = VaultletMailSerializer.deserialize(streamedMessage);
						if (composer.debug) { System.out.println("Fetching posted REMOTE copy... Done!"); }
						
						if (composer.debug) { System.out.println("updating progress dialog in processLocalCopyForSender() 6..."); }
						
						composer.setWaiting(true);
						// Attachments are encrypted into the fetched copy, which is then
						// serialized and stored under the local cache root.
						composer.encryptAttachments2(fetchedVmail, composer.pendingAttachments, composer.publicKey, composer.signingKeyPair, true, false);

						if (composer.debug) { System.out.println("updating progress dialog in processLocalCopyForSender() 7..."); }
						
						composer.setWaiting(false);
						
						byte[] serializedFetchedVmail = VaultletMailSerializer.serialize(fetchedVmail);
						
						if (composer.debug) { System.out.println("Inserted fetched remote copy into LOCAL sent folder..."); }

						VaultletMailMetaData2 qMeta = new VaultletMailMetaData2(
							serializedFetchedVmail,
							composer.servicesMgr.getAuthenticatedUser2().getId(),
							composer.servicesMgr.getUserAccount(),
							composer.servicesMgr.getLocalVaultletCacheRoot(),
							true,
							true
						);

						composer.mailFrame.forwardMessage(qMeta);
						if (composer.debug) { System.out.println("Inserted fetched remote copy into LOCAL sent folder... Done!"); }
												
						if (composer.debug) { System.out.println("Final Step: Attempting to delete posted REMOTE copy..."); }
						// The remote copy is deleted only after the local insert has succeeded; a
						// failure before this leaves it on the server and cancels the send.
						composer.mailServiceProxy.fastDeleteMessages(new Vector(Collections.singletonList(new Long(fetchedVmail.getId()))));
						if (composer.debug) { System.out.println("Final Step: Attempting to delete posted REMOTE copy... Done!"); }
						
						composer.updateCompletionState(true);						
					}

					catch (OperationCanceledException oce) {
						throw oce;
					}
					
					catch(Exception exception) {
						exception.printStackTrace();
						
						Object[] arguments = { exception.getMessage() };
						
						composer.showMessage(
							MessageFormat.format(
								composer.messages.getString("vmc.message.problems.queueing.senders.copy.msg"),
								arguments
							),
							composer.messages.getString("vmc.message.problems.queueing.senders.copy.title")
						);
	
						throw new OperationCanceledException("Unable to make, sign, encrypt or queue for delivery a LOCAL copy for sender: " + exception.getMessage());
					}
					finally {
						composer.setWaiting(false);
					}
				
					composer.showInformation(
						composer.messages.getString("vmc.sender.copy.with.large.attachments.saved.locally.msg"),
						composer.messages.getString("vmc.sender.copy.with.large.attachments.saved.locally.title")
					);

				}
				else {
					// completedSteps and totalSteps are passed by value, so progress made inside
					// queueSenderCopy does not change this thread's fields.
					queueSenderCopy(senderVmail, baseMessageId, completedSteps, totalSteps, visibleToNames, headerFromNameArray, visibleCcNames, bccNames, bccAddresses, attachmentsRoot, attachmentPostURL);
				}
			}
			
			else {
				if (composer.debug) { System.out.println("Skipping creation of Sender's copy for this msg, alerting user..."); }

				// The notice appears only when BasicServicesMgr.isEnglishOrSpanish() is true;
				// completion is recorded either way.
				if (BasicServicesMgr.isEnglishOrSpanish()) {
					composer.showInformation(
						composer.messages.getString("vmc.senders.copy.not.kept.msg"),
						composer.messages.getString("vmc.senders.copy.not.kept.title")
					);
				}
				
				composer.updateCompletionState(true);
			}
			
			didSendSuccessfully = true;
			
		}

		catch (FatalCryptoException cryptoException) {	

			if (composer.debug) { System.out.println("IOException: " + cryptoException.getMessage()); }
			Object[] messageArguments = { cryptoException.getMessage() };
			composer.setBusy(false);
			composer.showMessage(
				MessageFormat.format(
					composer.messages.getString("vmc.private.key.crypto.problem.msg"),
					messageArguments
				),
				composer.messages.getString("vmc.private.key.crypto.problem.title")
			);			

		}
		
		catch (IOException e) {	

			if (composer.debug) { System.out.println("IOException: " + e.getMessage()); }
			Object[] messageArguments = { e.getMessage() };
			composer.setBusy(false);
			composer.showMessage(
				MessageFormat.format(
					composer.messages.getString("vmc.private.key.io.problem.msg"),
					messageArguments
				),
				composer.messages.getString("vmc.private.key.io.problem.title")
			);			

		}

		catch (OperationCanceledException oce) {

			if (composer.debug) { System.out.println("OperationCanceledException: " + oce.getMessage()); }
	
			// The stack trace is printed only outside production builds.
			if (!composer.servicesMgr.isProductionVersion()) {
				oce.printStackTrace();
			}
			
			composer.setBusy(false);
			composer.setAccountState(true);

			if (composer.internalSent && !composer.externalSent) {
				composer.showMessage(
					composer.messages.getString("vmc.send.canceled.status.report.internal.only.msg"),
					composer.messages.getString("vmc.send.canceled.status.report.title")
				);
			}
			
			else if (composer.externalSent && !composer.internalSent) {
				composer.showMessage(
					composer.messages.getString("vmc.send.canceled.status.report.external.only.msg"),
					composer.messages.getString("vmc.send.canceled.status.report.title")
				);
			}
			
			else if (composer.externalSent && composer.internalSent) {
				composer.showMessage(
					composer.messages.getString("vmc.send.canceled.status.report.internal.and.external.msg"),
					composer.messages.getString("vmc.send.canceled.status.report.title")
				);
			}
		}

		catch (Exception operationNotCanceledException) {

			if (composer.debug) { System.out.println("Exception: " + operationNotCanceledException.getMessage()); }
			Object[] messageArguments = { operationNotCanceledException.getMessage() };
			composer.setBusy(false);
			composer.showMessage(
				MessageFormat.format(
					composer.messages.getString("vmc.private.key.io.problem.msg"),
					messageArguments
				),
				composer.messages.getString("vmc.private.key.io.problem.title")
			);			

		}
		
		finally {
			composer.dismiss();
			composer.setBusy(false);
			VaultletMailAttachmentUtils.deleteAttachments(composer.attachmentData);

			if (didSendSuccessfully) {
				composer.discardComposition(false);
			}
			else {
				composer.setAccountState(true);
			}
		}
	}

	/**
	 * Builds, signs, encrypts and queues the sender's copy, posts its attachments, then fetches
	 * the server copy and hands it to mailFrame.sendMessage for the local Sent folder. completed
	 * and total are local copies of the caller's counters. Every failure reaches the caller as
	 * OperationCanceledException, after a message for non-cancel errors.
	 */
	private void queueSenderCopy(VaultletMailData vmailCopy, long parentMsgId, int completed, int total, String[] visibleToNames, String[] headerFromNameArray, String[] visibleCcNames, String[] bccNames, String[] bccAddresses, String attachmentsRoot, String attachmentPostURL) throws UnsupportedEncodingException, OperationCanceledException, FatalCryptoException {
		// A new composition refers to the last queued recipient message; otherwise the copy refers
		// to the message being edited.
		if (composer.composeMode == 0) {
			vmailCopy.setRefersToId(parentMsgId);
		}
		else {
			vmailCopy.setRefersToId(composer.mailData.getId());
		}				
		
		vmailCopy.setRecipientId(composer.userMgrProxy.getAuthenticatedUserId());

		// Status 100 and type 5 mark a sender's copy; the subtype follows the recipient mix from
		// computeSubtypeId().
		vmailCopy.setStatusId(100);
		vmailCopy.setTypeId(5);
		vmailCopy.setSubtypeId(computeSubtypeId());

		VaultletMailAttachmentUtils.addAttachmentParts(vmailCopy, composer.pendingAttachments, true);
		
		vmailCopy.setContentType("text/plain; charset=UTF-8;");

		if (composer.debug) { System.out.println("COPY FOR SENDER of mail's charset [" + vmailCopy.getContentType() + "]"); }

		byte[] bodyContent = composer.bodyArea.getText().trim().getBytes("UTF-8");
		// Subject and body are read again from the fields, trimmed and encoded as UTF-8, matching
		// the local-copy path in run().
		byte[] subject = composer.subjectField.getText().trim().getBytes("UTF-8");

		vmailCopy.setSubject(new String(Base64.encode(subject), "UTF-8"));

		VaultletMailUtils.setToNames(vmailCopy, visibleToNames, "UTF-8");
		VaultletMailUtils.setCcNames(vmailCopy, visibleCcNames, "UTF-8");
		VaultletMailUtils.setBccNames(vmailCopy, bccNames, "UTF-8");
		VaultletMailUtils.setFromNames(vmailCopy, headerFromNameArray, "UTF-8");
		vmailCopy.setBccs(bccAddresses);
		
		try {
			if (composer.isCancelled()) throw new OperationCanceledException("user bailed");

			composer.setProgressValue((++completed * 100) / total);			

			int bbe = bodyContent.length;
			// Unlike the local-only path, bbe here adds the byte count returned by
			// encryptAttachments2 to the body length. Example: a 120-byte body and a return of
			// 4000 give bbe 4120.
			bbe += composer.encryptAttachments2(vmailCopy, composer.pendingAttachments, composer.publicKey, composer.signingKeyPair, false, false);
			
			vmailCopy.setBbe(bbe);
			
			vmailCopy.setSigningKeyPairId(composer.signingKeyPair.getId());
			vmailCopy.setSigningKeySignature(composer.publicKey.getFingerprint());
			vmailCopy.setEncryptingKeyPairId(composer.publicKey.getId());
			vmailCopy.setEncryptingKeySignature(composer.publicKey.getFingerprint());
			vmailCopy.setEncryptionVersionId(composer.publicKey.getKeyVersion());
			
			if (composer.isCancelled()) throw new OperationCanceledException("user bailed");
			composer.setProgressValue((++completed * 100) / total);			
			// The plain body is signed before the gzip and encryption below, the same order as in
			// run().
			composer.mailSigner.signData(vmailCopy, composer.signingKeyPair, bodyContent);
			vmailCopy.setSignatureVersionId(composer.mailSigner.getSignatureVersion());
			
			if (composer.isCancelled()) throw new OperationCanceledException("user bailed");
			composer.setProgressValue((++completed * 100) / total);
			composer.publicKey.setInput(GzipUtil.zip(bodyContent));						
			vmailCopy.setContent(new String(Base64.encode(composer.publicKey.encrypt()), "UTF-8"));						
			vmailCopy.setEncrypted(true);						

			composer.userMgrProxy.addBytesEncrypted(composer.publicKey.getId(), bbe);

			if (composer.isCancelled()) throw new OperationCanceledException("user bailed");

			composer.setProgressValue((++completed * 100) / total);
			
			composer.setWaiting(true);

			if (composer.debug) { System.out.println("attempting to post copies of message for sender..."); }
			vmailCopy.setId(composer.mailServiceProxy.queueMailForDelivery2(vmailCopy));
			if (composer.debug) { System.out.println("attempting to post copies of message for sender... Done! id [" + vmailCopy.getId() + "]"); }
	
			if (composer.isCancelled()) throw new OperationCanceledException("user bailed");

			composer.setProgressValue((++completed * 100) / total);			

			try {
				if (composer.debug) { System.out.println("attempting to post copies of sender's attachments..."); }
				// The first From address is used as the upload recipient, so getFroms() must hold
				// at least one entry.
				composer.postAttachments(
					vmailCopy.getId(),
					vmailCopy.getFroms()[0],
					vmailCopy.getBodyParts(),
					attachmentsRoot,
					attachmentPostURL,
					true
				);
				if (composer.debug) { System.out.println("attempting to post copies of sender's attachments... Done!"); }
			}
			catch (InvalidTimestampException timestampException) {
				composer.showMessage(
					composer.messages.getString("vmc.problems.posting.attachments.to.server.due.to.invalid.timestamp.msg"),
					composer.messages.getString("vmc.problems.posting.attachments.to.server.due.to.invalid.timestamp.title")
				);
				
				try {
					composer.showProgress(
						(completed * 100) / total,
						ResourceBundle.getBundle("VSBasicServicesMgrBundle").getString("resynchronizing.system.time.msg")
					);

					for (int attempt = 0; attempt < 3; attempt++) {
						if (composer.isCancelled()) {
							throw new OperationCanceledException("User canceled synchronization process called after failed attachment posting");
						}
						
						composer.userMgrProxy.primeServerTimeCache(false);
						composer.servicesMgr.pauseTimeMonitor();
					}
				}
				catch (Exception exception) {
					;
				}
				
				throw new OperationCanceledException(
					"Unable to post sender's copies of attachment(s) to server due to INVALID DIGEST TIME STAMP"
				);
			}

			catch (IOException ioException) {
				composer.showMessage(
					composer.messages.getString("vmc.problems.posting.attachments.to.server.msg"),
					composer.messages.getString("vmc.problems.posting.attachments.to.server.title")
				);
				
				throw new OperationCanceledException("Unable to post sender's copies of attachment(s) to server: " + ioException.getMessage());
			}

			// Completion is recorded before the copy is fetched; a failure in the fetch or in
			// sendMessage still reaches the generic handler and becomes a cancellation.
			composer.setWaiting(false);
			composer.updateCompletionState(true);
						
			if (composer.debug) { System.out.println("Fetching posted remote copy..."); }
			byte[] streamedMessage = composer.mailServiceProxy.getSentCopyOfMailById(vmailCopy.getId());
			if (composer.debug) { System.out.println("Fetching posted remote copy... Done!"); }
			
			if (composer.debug) { System.out.println("Inserting fetched REMOTE copy into local cache 'Sent' folder..."); }

			// The streamed server copy is stored under the local Sent folder root rather than the
			// cache root used by the local-only path.
			VaultletMailMetaData2 qMeta = new VaultletMailMetaData2(
				streamedMessage,
				composer.servicesMgr.getAuthenticatedUser2().getId(),
				composer.servicesMgr.getUserAccount(),
				composer.servicesMgr.getLocalVaultletUserRoot(VaultletSuiteVars.cfsSentDirName),
				true,
				true
			);
			
			if (composer.debug) { System.out.println("Sender's copy vmailCopy.getSubtypeId(), POST queueing [" + qMeta.getSubtypeId() + "]"); }

			composer.mailFrame.sendMessage(qMeta);
			if (composer.debug) { System.out.println("Inserting fetched REMOTE copy into local cache 'Sent' folder... Done!"); }
		}

		catch (OperationCanceledException oce) {
			throw oce;
		}
		
		catch(Exception exception) {
			exception.printStackTrace();
			
			Object[] arguments = { exception.getMessage() };
			
			composer.showMessage(
				MessageFormat.format(
					composer.messages.getString("vmc.message.problems.queueing.senders.copy.msg"),
					arguments
				),
				composer.messages.getString("vmc.message.problems.queueing.senders.copy.title")
			);

			throw new OperationCanceledException("Unable to make, sign, encrypt or queue for delivery a copy for sender: " + exception.getMessage());
		}
	}

	/**
	 * Maps the recipient mix and special-delivery toggle to the sender copy's subtype, checked in
	 * this order. Example: mixed recipients without special delivery return 5, all-internal
	 * returns 1, and any state matching none of the checks returns 0.
	 */
	private int computeSubtypeId() {
		if (
			(composer.mixedRecipients || composer.allExternal) &&
			(composer.specialDeliveryToggle.isSelected())
		) {
			return 3;
		}
		else if (
			(composer.allExternal) &&
			(!composer.specialDeliveryToggle.isSelected())
		) {
			return 4;
		}
		else if (
			(composer.mixedRecipients) &&
			(!composer.specialDeliveryToggle.isSelected())
		) {
			return 5;
		}
		else if (composer.allInternal) {
			return 1;
		}
		else {
			return 0;
		}
	}

	/**
	 * Counts entries still flagged as new; run() uses the total only to size totalSteps before
	 * inserting, and an empty array counts 0.
	 */
	private int countNewAddresses(ABEntry[] addresses) {
		int newAddressCount = 0;
		
		for (int i = 0; i < addresses.length; i++) {
			if (addresses[i].isNew()) {
				if (composer.debug) { System.out.println("addresses[" + i + "] in countNewAddressees() [" + addresses[i].toDetailedString() + "] is considered NEW?"); }
				newAddressCount++;
			}
		}
		
		return newAddressCount;
	}

	/**
	 * Stores each entry still flagged new through the mail service, adds it to the address book
	 * manager and clears its flag. A cancel or an unknown internal account stops the send; other
	 * failures are logged and the loop goes on.
	 */
	private void insertNewAddresses(ABEntry[] addresses) throws OperationCanceledException {
		if (composer.debug) { System.out.println("attemptToInsertNewAddresses() called..."); }

		for (int i = 0; i < addresses.length; i++) {
			if (composer.isCancelled()) {
				throw new OperationCanceledException("user bailed from new address insert w/in mail send process");
			}

			// Gives other threads a turn between entries while this loop works.
			yield();
			
			if (addresses[i].isNew()) {
				try {
					// One step per new entry, matching the count countNewAddresses added to
					// totalSteps.
					composer.setProgressValue(++completedSteps * 100 / totalSteps);
					if (composer.debug) { System.out.println("attempting to insert new address [" + addresses[i] + "]..."); }

					// Only addresses in the service's email domain get a recipient id, looked up
					// from the account name: the address less the domain ("bob@" for
					// "bob@@" and the domain, which no account has).
					if (addresses[i].getEmailAddress().endsWith(composer.servicesMgr.getEmailDomain())) {
						String address = addresses[i].getEmailAddress();
						// The cut keeps address.length() minus the domain length characters.
						// Example: a 20-character address under a 12-character domain keeps its
						// first 8 characters.
						addresses[i].setRecipientId(composer.userMgrProxy.fetchUserId(address.substring(0, address.length() - composer.servicesMgr.getEmailDomain().length())));
					}

					addresses[i].setId(composer.mailServiceProxy.insertAddressBookEntry(addresses[i]));

					// The flag is cleared only after the insert returns an id, so a failed entry
					// stays new and is not added to the manager.
					addresses[i].setIsNew(false);
					composer.addressBookManager.addElement(addresses[i]);

					if (composer.debug) { System.out.println("attempting to insert new address [" + addresses[i] + "]... Done!"); }
				}

				catch (DuplicateAddressException e) {
					composer.servicesMgr.log("NON-FATAL-ERROR: Duplicate Address Exception encountered on auto insert of new address w/in VMC.attemptToInsertNewAddresses()");
				}

				catch (NonExistentUserAccountException neuae) {
					Object[] messageArguments = { addresses[i].getEmailAddress() };
					composer.showMessage(
						MessageFormat.format(
							composer.messages.getString("vmc.send.error.invalid.internal.address.msg"),
							messageArguments
						),
						composer.messages.getString("vmc.send.error.invalid.internal.address.title")
					);
					
					throw new OperationCanceledException();
				}
				
				catch (Exception e) {
					composer.servicesMgr.logException("Unable to add 'new' address", e);
				}
			}
		}
	}
	
}
