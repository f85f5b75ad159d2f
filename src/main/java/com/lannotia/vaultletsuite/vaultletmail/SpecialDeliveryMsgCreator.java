/*
 * Builds a two-layer mail message: an inner message with the subject, body, addresses and
 * attachments is serialized, gzipped and encrypted under a random common key, and an outer message
 * carries a bracket-tagged envelope holding that ciphertext plus the common key wrapped once per
 * recipient. Callers inject all inputs through the setters, then call generateKeys, then
 * encryptLargeAttachments when large files exist, then prepareMessages, and finally wipeKeys.
 * encryptLargeAttachments encrypts each large file to disk under a transient RSA key pair whose
 * private key is sealed with a copy of the attachment key and attached to the inner message.
 * prepareMessages also appends an encrypted locator carrying a random challenge secret and, when
 * large attachments exist, the attachment key. The three key arrays are the state shared between
 * these calls.
 */
package com.lannotia.vaultletsuite.vaultletmail;

import com.lannotia.lib.io.GzipUtil;
import com.lannotia.lib.io.IOUtil;
import com.lannotia.lib.moonbounce.RSAKeyGenerator;
import com.lannotia.lib.moonbounce.RSAKeyGeneratorQueue;
import com.lannotia.lib.moonbounce.RSAKeyPair;
import com.lannotia.lib.moonbounce.digests.DigestUtils;
import com.lannotia.lib.moonbounce.exceptions.FatalCryptoException;
import com.lannotia.lib.moonbounce.exceptions.InvalidPassphraseException;
import com.lannotia.lib.moonbounce.factories.RSAKeyFactory;
import com.lannotia.lib.moonbounce.interfaces.RSAPrivateKeyIF;
import com.lannotia.lib.moonbounce.interfaces.RSAPublicKeyIF;
import com.lannotia.lib.moonbounce.interfaces.RSASignedFileEncryptorIF;
import com.lannotia.lib.moonbounce.pbe.PBEWithSHA256AndAESEncryptor;
import com.lannotia.lib.moonbounce.wipers.ArrayWiper;
import com.lannotia.lib.moonbounce.wipers.StringWiper;
import com.lannotia.vaultletsuite.SignedEncryptorFactory;
import com.lannotia.vaultletsuite.ejb.interfaces.VaultletMailData;
import com.lannotia.vaultletsuite.exceptions.OperationCanceledException;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Properties;

import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

public class SpecialDeliveryMsgCreator {
	/**
	 * Debug prints progress to standard out; verbose is only checked together with debug and adds
	 * attachment listings and locator details.
	 */
	private boolean debug=false;
	private boolean verbose = false;
	/**
	 * Passed to the file-stream encryptor created in encryptLargeAttachments, independent of the
	 * debug flag.
	 */
	private boolean encryptorDebug=false;
	
	/**
	 * The inner message becomes the encrypted payload; the outer message carries the envelope, the
	 * list of encrypted attachment files and the challenge token.
	 */
	private VaultletMailData outerMessage;
	private VaultletMailData innerMessage;
	private String subject;
	private String body;

	/**
	 * Empty until generateKeys fills them, so the length checks in encryptLargeAttachments and
	 * prepareMessages reject use before key generation.
	 */
	private byte [] commonKey=new byte[0];
	private byte [] attachmentKey=new byte[0];
	/**
	 * Same bytes as attachmentKey but a separate array; it becomes the passphrase of the transient
	 * private key in encryptLargeAttachments.
	 */
	private byte [] keyPassphrase=new byte[0];
	
	private RSAPublicKeyIF senderPublicKey;
	private RSAPrivateKeyIF senderPrivateKey;
	/**
	 * Indexed in step with addressBook and recipientPassphrases in prepareMessages, so both of
	 * those need at least as many entries as this array.
	 */
	private RSAPublicKeyIF [] recipientPublicKeys;
	/**
	 * Compared by reference, not by equality, against each recipient key to choose the key type
	 * written for that recipient.
	 */
	private RSAPublicKeyIF ibePublicKey;
	/**
	 * A single passphrase encryptor reused for the inner message, passphrase-wrapped recipient
	 * keys and the locator; prepareMessages resets it and clears its passphrase before returning.
	 */
	private PBEWithSHA256AndAESEncryptor encryptor;
	private VaultletMailSigner signer;

	/**
	 * Dereferenced without a null check once large attachments exist, so it must be set before
	 * encryptLargeAttachments.
	 */
	private SignedEncryptorFactory encryptorFactory=null;
	
	/**
	 * Supplies the name and address written for each recipient key; entry i describes
	 * recipientPublicKeys[i].
	 */
	private ABEntry [] addressBook;
	
	/**
	 * These three lists are copied unchanged into both the inner and the outer message.
	 */
	private String [] bccAddresses;
	private String [] toAddresses;
	private String [] ccAddresses;
	/**
	 * An empty string selects the plain key type for an IBE key; every entry up to the key count
	 * must be non-null because its length is read.
	 */
	private String [] recipientPassphrases;
	
	
	/**
	 * Large files are encrypted to separate files on disk, inline files are embedded as Base64
	 * inside the inner message; prepareMessages reads the length of both arrays, so both must be
	 * non-null, although an empty array is fine.
	 */
	private AttachmentFile [] attachmentFiles;
	private AttachmentFile [] inlineAttachmentFiles;
	
	/**
	 * Overwritten with UTF-8 during prepareMessages, so the value set here never reaches the
	 * output.
	 */
	private String suggestedCharset;
	
	/**
	 * When true, prepareMessages leaves the inner message unsigned and zeroes its signing fields.
	 */
	private boolean constrained;
	/**
	 * Copied onto the outer message only for types other than 10, and only when that message has
	 * neither a self-destruct time nor an expiration of its own.
	 */
	private long expirationMillis;
	
	
	/**
	 * Consulted when working out the MIME content type of each large and inline attachment.
	 */
	private Properties mailProperties;
	
	/**
	 * Feeds the inline RSA key generator and the 32-byte challenge secret in prepareMessages, so
	 * it must be set before that call.
	 */
	private SecureRandom random;
	/**
	 * Both are required for every outer type except 10, where they are written into the encrypted
	 * locator.
	 */
	private String retainingServiceName;
	private String retainingServiceUrl;
	
	/**
	 * Written into the encrypted locator only when large attachments exist.
	 */
	private String downloaderUrl;
	
	/**
	 * Optional; when set, encryptLargeAttachments takes a ready key pair from it instead of
	 * generating one inline.
	 */
	private RSAKeyGeneratorQueue keyGeneratorQueue;
	
	
	public final void setDebug(boolean debug) {
		this.debug=debug;
	
	}


	public final void setVerbose(boolean verbose) {
		this.verbose=verbose;
	
	}


	public final void setEncryptorDebug(boolean encryptorDebug) {
		this.encryptorDebug=encryptorDebug;
		
	}
	
	
	public final void setRandom(SecureRandom random) {
		this.random = random;
		
	}
	
	
	public final void setRetainingServiceName(String retainingServiceName) {
		this.retainingServiceName = retainingServiceName;	
		
	}
	
	
	public final void setRetainingServiceUrl(String retainingServiceUrl) {
		this.retainingServiceUrl = retainingServiceUrl;
		
	}

	
	public final void setDownloaderUrl(String downloaderUrl) {
		this.downloaderUrl = downloaderUrl;
	}
	
	
	/**
	 * Both messages must be set before encryptLargeAttachments or prepareMessages, which fill
	 * their fields and append to the inner message's existing body parts.
	 */
	public final void setMessages(VaultletMailData outerMessage,VaultletMailData innerMessage) {
		this.outerMessage = outerMessage;
		this.innerMessage = innerMessage;
	}
	
	
	public final void setSubjectAndBody(String subject, String body) {
		this.subject = subject;
		this.body = body;
	}

	
	/**
	 * The public key generates the random keys and supplies the fingerprint; the private key signs
	 * and its id is recorded as the signing key pair.
	 */
	public final void setSenderKeyPair(RSAPublicKeyIF senderPublicKey, RSAPrivateKeyIF senderPrivateKey) {
		this.senderPublicKey = senderPublicKey;
		this.senderPrivateKey = senderPrivateKey;
	}

	
	public final void setRecipientKeys(RSAPublicKeyIF [] recipientPublicKeys) {
		this.recipientPublicKeys = recipientPublicKeys;
	}

	
	public final void setRecipientPassphrases(String [] recipientPassphrases){
		this.recipientPassphrases=recipientPassphrases;
		
	}
	
	
	public final void setIbePublicKey(RSAPublicKeyIF ibePublicKey) {
		this.ibePublicKey = ibePublicKey;
	}

	
	public final void setKeyGeneratorQueue(RSAKeyGeneratorQueue keyGeneratorQueue){
		this.keyGeneratorQueue=keyGeneratorQueue;
	}
	
	
	public final void setEncryptor(PBEWithSHA256AndAESEncryptor encryptor) {
		this.encryptor = encryptor;
	}

	
	public final void setSigner(VaultletMailSigner signer) {
		this.signer = signer;
	}

	
	public final void setAddressBook(ABEntry [] addressBook) {
		this.addressBook = addressBook;
	}

	
	/**
	 * Keeps the bcc, to and cc lists that prepareMessages copies into both messages.
	 */
	public final void setAddressLists(String [] bccAddresses, String [] fromAddresses, String [] toAddresses, String [] replyToAddresses, String [] ccAddresses, String [] extraAddresses) {
		this.bccAddresses = bccAddresses;
		this.toAddresses = toAddresses;
		this.ccAddresses = ccAddresses;
	}

	
	public final void setAttachments(AttachmentFile [] attachmentFiles, AttachmentFile [] inlineAttachmentFiles) {
		this.attachmentFiles = attachmentFiles;
		this.inlineAttachmentFiles = inlineAttachmentFiles;
	}

	
	public final void setSuggestedCharset(String suggestedCharset) {
		this.suggestedCharset=suggestedCharset;
	}
	
	
	public final void setConstrained(boolean constrained) {
		this.constrained = constrained;
	}

	
	public final void setExpirationMillis(long expirationMillis) {
		this.expirationMillis=expirationMillis;
	}
	
	public final void setMailProperties(Properties mailProperties) {
		this.mailProperties = mailProperties;
	}
	
	
	/**
	 * Zeroes the keys in place; the arrays keep their length, so the non-empty checks elsewhere
	 * still pass afterwards, and generateKeys must be called again before another message is
	 * built.
	 */
	public final void wipeKeys(){
		ArrayWiper.zeroArray(commonKey);
		ArrayWiper.zeroArray(attachmentKey);
		ArrayWiper.zeroArray(keyPassphrase);
	}

	
	/**
	 * Draws two independent random keys from the sender's public key; without a sender public key
	 * nothing is generated and the existing keys stay as they were.
	 */
	public final void generateKeys() throws FatalCryptoException{
		if (senderPublicKey == null){
			throw(new FatalCryptoException("Sender's public key not found, can't initialize the recipient's common key"));
		}
		
		commonKey = senderPublicKey.generateRandomKey();
		attachmentKey = senderPublicKey.generateRandomKey();
		
		
		// Copying into a fresh array means the attachmentKey array itself is never handed to the
		// transient private key as its passphrase.
		keyPassphrase = new byte[attachmentKey.length];
		
		System.arraycopy(attachmentKey, 0, keyPassphrase, 0, attachmentKey.length);
	}

	
	public final void setEncryptorFactory(SignedEncryptorFactory encryptorFactory) {
		this.encryptorFactory=encryptorFactory;
	}

	
	/**
	 * Encrypts each large attachment to a hashed file name in the given directory, records it in
	 * both messages' attachment lists, and attaches the sealed transient private key to the inner
	 * message only. It returns the sum of the source files' lengths, or 0 with both messages
	 * untouched when there are no large attachments.
	 */
	public final int encryptLargeAttachments(String outgoingSdAttachmentDirectory) throws IOException,OperationCanceledException,FatalCryptoException {
		if (debug) {
			System.out.println("encryptSerializedAttachments() called...");
		}


		// Both keys must have come from generateKeys; the attachment key is needed at the end to
		// seal the transient private key.
		if (commonKey == null || commonKey.length==0 || attachmentKey == null || attachmentKey.length ==0 ){
			throw(new FatalCryptoException("IBE key(s) not properly intialized"));
		}

		if (attachmentFiles == null || attachmentFiles.length == 0) {
			if (debug) {
				System.out.println("NO large SD Attachments detected.  NOTHING to do");
			}

			return 0;
		}

		// Collects only the encrypted files for the outer message, while the inner list also gets
		// the sealed key.
		ArrayList bodyParts =new ArrayList(attachmentFiles.length);
		
		// The inner message's existing body parts are extended rather than replaced; a null list
		// starts a new one.
		ArrayList comprehensiveInnerMessageAttachmentList = this.innerMessage.getBodyParts();
		
		if (comprehensiveInnerMessageAttachmentList == null){
			comprehensiveInnerMessageAttachmentList = new ArrayList();
		}
		
		RSAKeyPair rsaKeyPair;
		RSAPrivateKeyIF genericPrivateKey;
		RSAPublicKeyIF genericPublicKey;
		
		
		// One transient key pair serves every attachment in this call, either generated now from
		// the shared random source or taken from the queue.
		if (keyGeneratorQueue==null){
			if (debug){
				System.out.println("Large SD Attachments: Initializing keypair generator...");
			}
			
			RSAKeyGenerator keyGenerator = new RSAKeyGenerator(random);
			keyGenerator.setDebug(debug);
			
			if (debug){
				System.out.println("Large SD Attachments: Initializing keypair generator... Done!");
			}
			
			if (debug){
				System.out.println("Large SD Attachments: generating keys...");
			}
			
			long generatorTimeInMillis= System.currentTimeMillis();
			keyGenerator.generatePKPair();
			
			RSAKeyFactory keyFactory = new RSAKeyFactory();
			genericPrivateKey = keyFactory.getPrivateKey(keyGenerator,random);
			genericPrivateKey.setDebug(debug);
			
			genericPublicKey = keyFactory.getPublicKey(keyGenerator,random);
			genericPublicKey.setDebug(debug);

			if (debug) {
				System.out.println("Large SD Attachments: generating keys... FINISHED in [" + (System.currentTimeMillis()-generatorTimeInMillis) + "]ms");
			}
		}else{
			if (debug){
				System.out.println("Using rsaKeyGeneratorQueue to speed up key fetch... ");
			}
			
			
			long generatorTimeInMillis= System.currentTimeMillis();
						
			rsaKeyPair = keyGeneratorQueue.getKeyPair();
			genericPrivateKey = rsaKeyPair.getPrivateKey();
			genericPrivateKey.setDebug(debug);
			
			genericPublicKey = rsaKeyPair.getPublicKey();
			genericPublicKey.setDebug(debug);

			if (debug) {
				System.out.println("Using rsaKeyGeneratorQueue to speed up key fetch... FINISHED in [" + (System.currentTimeMillis()-generatorTimeInMillis) + "]ms");
			}
		}
		
		// One file-stream encryptor is obtained once and reused for every attachment, reset after
		// each file.
		RSASignedFileEncryptorIF encryptor = this.encryptorFactory.getSignedEncryptorForFileStreams(4);
		
		
		encryptor.setDebug(encryptorDebug);
		
		long currentTimeMillis;
		int totalOutgoingAttachmentSize=0;

		// Derived from the outer message's type id rather than from the constrained field, and it
		// decides only the serialization type of each attachment.
		boolean isConstrained=this.outerMessage.getTypeId()==9;

		StringBuffer cipherTextLargeAttachmentFileNameBuffer;
		for (int i = 0; i < attachmentFiles.length; i++) {
			

			Attachment currentAttachment = new Attachment();

			if (isConstrained) {
				if (debug) {
					System.out.println("zippedAttachmentsToBeSerialized [" + i + "] isConstrained [" + isConstrained + "] setting type to [" + 2 + "]");
				}

				currentAttachment.setAttachmentSerializationType(2);
			} else {
				if (debug) {
					System.out.println("zippedAttachmentsToBeSerialized [" + i + "] isConstrained [" + isConstrained + "] setting type to [" + 1 + "]");
				}

				currentAttachment.setAttachmentSerializationType(1);
			}

			// The original length is cast to int, so the recorded size is exact only for files
			// below 2^31 bytes.
			currentAttachment.setAttachmentFileSize((int) attachmentFiles[i].getOriginalLength());

			
			String mimeContentType = VaultletMailUtils.getMimeContentType(attachmentFiles[i], mailProperties);
			
			
			currentAttachment.setAttachmentContentType(mimeContentType);
				
			// The destination name is directory, separator, timestamp, a dash, the 64-character
			// SHA-256 hex of a descriptive string, and ".vf4".
			currentTimeMillis=System.currentTimeMillis();
			StringBuffer destinationFileName=new StringBuffer(outgoingSdAttachmentDirectory);
			destinationFileName.append(File.separator);
			destinationFileName.append(currentTimeMillis);
			destinationFileName.append("-");
			
			// For the second of two files the descriptive string reads
			// sender-to-recipient-2-of-2-at-millis-was-name, built from the outer message's ids;
			// only its hash reaches the disk.
			cipherTextLargeAttachmentFileNameBuffer=new StringBuffer(128);
			cipherTextLargeAttachmentFileNameBuffer.append(outerMessage.getSenderId());
			cipherTextLargeAttachmentFileNameBuffer.append("-to-");
			cipherTextLargeAttachmentFileNameBuffer.append(outerMessage.getRecipientId());
			
			cipherTextLargeAttachmentFileNameBuffer.append("-");
			cipherTextLargeAttachmentFileNameBuffer.append(i+1);
			cipherTextLargeAttachmentFileNameBuffer.append("-of-");
			cipherTextLargeAttachmentFileNameBuffer.append(attachmentFiles.length);
			cipherTextLargeAttachmentFileNameBuffer.append("-at-");
			cipherTextLargeAttachmentFileNameBuffer.append(currentTimeMillis);
			cipherTextLargeAttachmentFileNameBuffer.append("-was-");
			cipherTextLargeAttachmentFileNameBuffer.append(attachmentFiles[i].getName());
			
			byte [] fileNameSha256Hash = DigestUtils.getSHA256Hash(cipherTextLargeAttachmentFileNameBuffer.toString().getBytes("UTF8"));
			String stringHexifiedFileNameSha256Hash		=	new String(Hex.encode(fileNameSha256Hash),"UTF8");			

			if (debug){
				System.out.println("obfuscatedFileName ["+stringHexifiedFileNameSha256Hash+"] was ["+cipherTextLargeAttachmentFileNameBuffer.toString()+"]");
			}

			destinationFileName.append(stringHexifiedFileNameSha256Hash);
			
			
			// These key ids are set on every pass with the same values; the transient public key's
			// version becomes the outer encryption version.
			outerMessage.setSigningKeyPairId(senderPrivateKey.getId());
			outerMessage.setEncryptingKeyPairId(0l);
			outerMessage.setEncryptionVersionId(genericPublicKey.getKeyVersion());
			
		
			// The total uses each source file's length, not the size of the encrypted output.
			totalOutgoingAttachmentSize+=(int)attachmentFiles[i].length();
			
			destinationFileName.append(".vf4");

			File transcodedOutgoingSdAttachmentFile = new File(destinationFileName.toString());
			
			// Each file is encrypted to the transient public key and signed with the sender's
			// private key, reusing the signature and version already stored on the attachment
			// file.
			encryptor.setInputFile(attachmentFiles[i]);
			encryptor.setOutputFile(transcodedOutgoingSdAttachmentFile);
			encryptor.setPublicKey(genericPublicKey);
			encryptor.setPrivateKey(senderPrivateKey);
			
			encryptor.setSignature(attachmentFiles[i].getSignature());
			encryptor.setSignatureVersionId(attachmentFiles[i].getSignatureVersionId());
			
			// Resetting after each file keeps input, output and keys from carrying over into the
			// next iteration.
			encryptor.encrypt();
			encryptor.reset();
			
						
			// Only the encrypted file's hashed name is stored; the same Attachment object goes
			// into both lists.
			currentAttachment.setAttachmentFileName(transcodedOutgoingSdAttachmentFile.getName());

			comprehensiveInnerMessageAttachmentList.add(currentAttachment); //adding the SD attachment file to the inner message's attachment list
			bodyParts.add(currentAttachment); 								//adding the SD attachment file to the outer message's attachment list
		}

		
		

		//the transient private key is protected with the copy of the attachment key
		genericPrivateKey.setPassphrase(keyPassphrase);
		
		
		if (debug){
			System.out.println("encrypting generic private key...");
		}
		
		// A rejected passphrase is rethrown as FatalCryptoException, so callers see one failure
		// type for attachment encryption.
		try {
			genericPrivateKey.encryptPrivateKey();
		} catch (InvalidPassphraseException invalidPassphraseException) {
			throw(new FatalCryptoException("Unable to encrypt SpecialDelivery attachments"));
		}
		
		
		if (debug){
			System.out.println("encrypting generic private key... FINISHED!");
		}
		
		// The sealed private key is Base64 text attached only to the inner message, so it can be
		// reached only after the inner message has been decrypted.
		byte[] genericPrivateKeyCiphertext = genericPrivateKey.getEncryptedPrivateKey();

		
		
		Attachment currentAttachment = new Attachment();
		currentAttachment.setAttachmentSerializationType(0);
		currentAttachment.setAttachment(new String(Base64.encode(genericPrivateKeyCiphertext),"UTF-8"));
		
		// The recorded size is the length of the Base64 text in characters, not the raw ciphertext
		// length.
		currentAttachment.setAttachmentFileSize(currentAttachment.getAttachment().length());
		currentAttachment.setAttachmentFileName("transient.key");
		
		
		// Produces application/sd-unconstrained-attachment-key; name="transient.key";
		// charset="UTF-8"; as the content type.
		StringBuffer attachmentContentTypeBuffer=new StringBuffer("application/sd-unconstrained-attachment-key");
		attachmentContentTypeBuffer.append("; name=\"");
		attachmentContentTypeBuffer.append("transient.key");
		attachmentContentTypeBuffer.append("\"; charset=\"");
		attachmentContentTypeBuffer.append("UTF-8");
		attachmentContentTypeBuffer.append("\";");
		
		currentAttachment.setAttachmentContentType(attachmentContentTypeBuffer.toString());
		
		
		if (debug){
			System.out.println("attachment.getAttachmentContentType() ["+currentAttachment.getAttachmentContentType()+"]");
			System.out.println("attachment.getAttachment() ["+currentAttachment.getAttachment()+"]");
		}
		
		
		
		//adding the encrypted private key to the inner message's attachment list
		comprehensiveInnerMessageAttachmentList.add(currentAttachment);
		
		
		
		//wipe sensitive material
		genericPrivateKey.reset();
		// Both transient keys are reset only after the sealed private key bytes have been taken
		// out above.
		genericPublicKey.reset();
		
		// Lists both attachment lists only when debug and verbose are both on.
		if (debug && verbose) {
			for (int i = 0; i < comprehensiveInnerMessageAttachmentList.size(); i++) {
				Attachment attachment = (Attachment) comprehensiveInnerMessageAttachmentList.get(i);
	
				System.out.println("comprehensiveInnerMessageAttachmentList [" + (i + 1) + "]"
						+ " of [" + comprehensiveInnerMessageAttachmentList.size() + "]"
						+ " type [" + attachment.getAttachmentSerializationType() + "]"
						+ " name [" + attachment.getAttachmentFileName()
						+ "] mime/content [" + attachment.getAttachmentContentType() + "]");
			}
			
			for (int i = 0; i < bodyParts.size(); i++) {
				Attachment attachment = (Attachment)bodyParts.get(i);
	
				System.out.println("serializedAttachmentsList [" + (i + 1) + "]"
						+ " of [" + bodyParts.size() + "]"
						+ " type [" + attachment.getAttachmentSerializationType() + "]"
						+ " name [" + attachment.getAttachmentFileName()
						+ "] mime/content [" + attachment.getAttachmentContentType() + "]");
			}
		}

		// setBodyParts is needed even when the list came from getBodyParts, to cover the case
		// where the inner message had none.
		this.innerMessage.setBodyParts(comprehensiveInnerMessageAttachmentList);
		this.outerMessage.setBodyParts(bodyParts);
		
		return totalOutgoingAttachmentSize;
	}

	
	/**
	 * Fills both messages: encrypts the inner message under the common key, wraps that key for
	 * each recipient, and builds the envelope and locator in the outer message. The common-key
	 * check and the buffer-size estimate run before the try block, so their failures propagate
	 * directly; anything failing inside is rethrown as IOException, and the finally block zeroes
	 * the temporary buffers and resets the encryptor in every case.
	 */
	public final void prepareMessages() throws UnsupportedEncodingException, IOException,FatalCryptoException {
		if (commonKey == null || commonKey.length==0) {
			throw(new FatalCryptoException("IBE key not properly intialized"));
		}

		//initializing temporary buffers
		byte [] innerMessageBody16Bytes=new byte[0];
		byte [] innerMessageSubject16Bytes=new byte[0];
		byte [] serializedInnerMessageBytes = new byte[0];
		byte [] zippedSerializedInnerMessageBytes = new byte[0];
		byte [] encryptedZippedSerializedInnerMessageBytes = new byte[0];

		String encryptedZippedSerializedInnerMessageHexBytes="";
		
		byte [] specialDeliveryXmlBytes=new byte[0];

		// The estimate only sizes the buffer's initial capacity: two 10,000-byte inline files and
		// three recipients give 20,000 + 3,072 + 4,096 = 27,168 characters, and the buffer still
		// grows if needed.
		int estimatedStringBufferSize=0;
		for (int i = 0; i < inlineAttachmentFiles.length; i++) {
			estimatedStringBufferSize+=(int)inlineAttachmentFiles[i].length();
		}

		
		estimatedStringBufferSize+=1024*recipientPublicKeys.length;
		estimatedStringBufferSize+=4096;

		StringBuffer specialDeliveryXmlBuffer = new StringBuffer(estimatedStringBufferSize);
		
		if (debug){
			System.out.println("size of newly allocated specialDeliveryXmlBuffer ["+estimatedStringBufferSize+"]");
		}
		
		try {
				
			ABEntry currentABEntry;
			RSAPublicKeyIF recipientPublicKey;
			String recipientPassphrase;
			
			
			// The inner message is always text/plain UTF-8, so the body and subject are encoded as
			// UTF-8 before Base64.
			innerMessage.setContentType("text/plain; charset=UTF-8;");
			
			// The trimmed raw body bytes are kept because the signature below covers them rather
			// than the Base64 text.
			innerMessageBody16Bytes = body.trim().getBytes("UTF-8");
		
			if (debug){
				System.out.println("innerMessage.getContentType() ["+innerMessage.getContentType()+"]");
			}
			
		
			String base64EncodedInnerMessageBody = new String(Base64.encode(innerMessageBody16Bytes),"UTF-8");
			
			innerMessage.setContent(base64EncodedInnerMessageBody);
		
			innerMessageSubject16Bytes = subject.trim().getBytes("UTF-8");
			
			String base64EncodedInnerMessageSubject = new String(Base64.encode(innerMessageSubject16Bytes),"UTF-8");
			
			innerMessage.setSubject(base64EncodedInnerMessageSubject);

			//copy the address lists into the inner message
			innerMessage.setTos(toAddresses);
			
			
			innerMessage.setCcs(ccAddresses);
			
			
			innerMessage.setBccs(bccAddresses);

			
			// Inline attachments are added before serialization so they travel inside the
			// encrypted inner message.
			addInlineAttachments(innerMessage,inlineAttachmentFiles);
			
		
			
			// Unconstrained messages are signed with the sender's private key and carry its
			// fingerprint; constrained ones get zeroed signing fields.
			if (!constrained) {
				innerMessage.setSigningKeyPairId(senderPrivateKey.getId());
				
				signer.signData(innerMessage,senderPrivateKey,innerMessageBody16Bytes); //signs the inner message body with the sender's private key
				
				innerMessage.setSignatureVersionId(signer.getSignatureVersion());
				innerMessage.setSigningKeySignature(senderPublicKey.getFingerprint());

			} else {
				innerMessage.setSigningKeyPairId(0);
				innerMessage.setSignatureVersionId(0);
				innerMessage.setSigningKeySignature("");
			}
			
			
			// The inner message is marked unencrypted with zeroed key fields; encryption is
			// applied below to its serialized bytes as a whole.
			innerMessage.setEncrypted(false);
			innerMessage.setEncryptingKeySignature("");
			innerMessage.setEncryptingKeyPairId(0);
			innerMessage.setEncryptionVersionId(0);
		
			
			
			// Serialize, then gzip, then encrypt with the common key; the compression happens
			// before encryption.
			serializedInnerMessageBytes=VaultletMailSerializer.serialize(innerMessage);
			zippedSerializedInnerMessageBytes=GzipUtil.zip(serializedInnerMessageBytes);

		
			
			
			encryptor.setPassphrase(commonKey);
			encryptor.setInput(zippedSerializedInnerMessageBytes);
			
			encryptedZippedSerializedInnerMessageBytes=encryptor.doEncryption();
			
			// This hex form is used only for type 10, where the whole ciphertext goes into the
			// envelope.
			encryptedZippedSerializedInnerMessageHexBytes = new String(Hex.encode(encryptedZippedSerializedInnerMessageBytes),"UTF-8");
			

			//the outer message always uses UTF-8, whatever charset was suggested
			if (debug){
				System.out.println("overiding suggestedExternalCharset ["+suggestedCharset+"] using ["+"UTF-8"+"] instead...");
			}
			suggestedCharset = "UTF-8";
			
			outerMessage.setContentType("text/plain; charset="+suggestedCharset+";");

			if (debug){
				System.out.println("outerMessage.getContentType() ["+outerMessage.getContentType()+"]");
			}
			
			// The charset is now UTF-8, so the outer subject ends up as the same Base64 text as
			// the inner subject.
			innerMessageSubject16Bytes=subject.trim().getBytes(suggestedCharset);

			base64EncodedInnerMessageSubject=new String(Base64.encode(innerMessageSubject16Bytes),"UTF-8");
			outerMessage.setSubject(base64EncodedInnerMessageSubject);

			outerMessage.setTos(toAddresses);

			outerMessage.setCcs(ccAddresses);

			outerMessage.setBccs(bccAddresses);
			
			
			


			// The outer message carries no signature or encryption metadata of its own.
			outerMessage.setSigningKeyPairId(0);
			outerMessage.setSignatureVersionId(0);
			outerMessage.setSigningKeySignature("");
			outerMessage.setEncrypted(false);
			outerMessage.setEncryptingKeySignature("");
			outerMessage.setEncryptingKeyPairId(0);
			outerMessage.setEncryptionVersionId(0);
		
			
			// The envelope uses square brackets where XML uses angle brackets; its elements follow
			// a fixed order of header, version, type, pp, sig, name, from, key count, one block
			// per recipient, content, then a type-specific tail.
			specialDeliveryXmlBuffer.append("[?xml version=\"1.0\" encoding=\"");
			specialDeliveryXmlBuffer.append("UTF-8");
			specialDeliveryXmlBuffer.append("\"?]");
		
			specialDeliveryXmlBuffer.append("[vmsd]");
			
			specialDeliveryXmlBuffer.append("[ver]");
			specialDeliveryXmlBuffer.append(3);
			specialDeliveryXmlBuffer.append("[/ver]");
			specialDeliveryXmlBuffer.append("[type]");
			
			specialDeliveryXmlBuffer.append(outerMessage.getTypeId());
			specialDeliveryXmlBuffer.append("[/type]");
			
			
			specialDeliveryXmlBuffer.append("[pp]");
			
			specialDeliveryXmlBuffer.append(new String(Hex.encode("".getBytes()),"UTF-8"));
			specialDeliveryXmlBuffer.append("[/pp]");
			
			specialDeliveryXmlBuffer.append("[sig]");
			
			specialDeliveryXmlBuffer.append(new String(Hex.encode("".getBytes()),"UTF-8"));
			specialDeliveryXmlBuffer.append("[/sig]");
			
			specialDeliveryXmlBuffer.append("[name]");
			
			// The sender's first display name is written as hex and the first from address as raw
			// text, so the outer message needs at least one from entry.
			String [] froms = VaultletMailUtils.getFromNames(outerMessage,"UTF-8");
			specialDeliveryXmlBuffer.append(new String(Hex.encode(froms[0].getBytes("UTF-8"))));
			specialDeliveryXmlBuffer.append("[/name]");
			
			specialDeliveryXmlBuffer.append("[from]");
			specialDeliveryXmlBuffer.append(outerMessage.getFroms()[0]);
			specialDeliveryXmlBuffer.append("[/from]");
			
			// One argument array is reused per recipient, so index 0 yields tags such as
			// [key0meta]; MessageFormat formats the Integer with the locale's grouping, which only
			// shows from index 1000 on.
			Object [] formatArguments = new Object[1];
			specialDeliveryXmlBuffer.append("[key-count]");
			specialDeliveryXmlBuffer.append(recipientPublicKeys.length);
			specialDeliveryXmlBuffer.append("[/key-count]");

			// Index i ties together addressBook[i], recipientPassphrases[i] and
			// recipientPublicKeys[i]; currentABEntry is only read by the debug output.
			for (int i = 0; i < recipientPublicKeys.length; i++) {
				currentABEntry=addressBook[i];
				formatArguments[0] = new Integer(i);
				
				recipientPublicKey = recipientPublicKeys[i];
				recipientPassphrase = recipientPassphrases[i];
				
				specialDeliveryXmlBuffer.append(MessageFormat.format("[key{0}meta]", formatArguments));
				
				specialDeliveryXmlBuffer.append(MessageFormat.format("[key{0}name]", formatArguments));
				specialDeliveryXmlBuffer.append(addressBook[i].getName());
				specialDeliveryXmlBuffer.append(MessageFormat.format("[/key{0}name]", formatArguments));
				
				specialDeliveryXmlBuffer.append(MessageFormat.format("[key{0}address]", formatArguments));
				specialDeliveryXmlBuffer.append(addressBook[i].getEmailAddress());
				specialDeliveryXmlBuffer.append(MessageFormat.format("[/key{0}address]", formatArguments));

				specialDeliveryXmlBuffer.append(MessageFormat.format("[key{0}type]", formatArguments));

				// A key that is not the same object as ibePublicKey gets type 1 whatever its
				// passphrase; the IBE key gets 0 or 2 depending on whether its passphrase is
				// empty.
				if (recipientPublicKey == ibePublicKey && recipientPassphrase.length()==0){
					if (debug) {
						System.out.println("IBE type ["+0+"]");
					}

					specialDeliveryXmlBuffer.append(0);//IBE key without a passphrase
				}else if (recipientPublicKey == ibePublicKey && recipientPassphrase.length()>0){
					if (debug) {
						System.out.println("IBE type ["+2+"]");
					}

					specialDeliveryXmlBuffer.append(2);//IBE key additionally protected by a passphrase
				}else{	
					if (debug) {
						System.out.println("IBE type ["+1+"]");
					}

					specialDeliveryXmlBuffer.append(1);
				}
				
				specialDeliveryXmlBuffer.append(MessageFormat.format("[/key{0}type]", formatArguments));
				specialDeliveryXmlBuffer.append(MessageFormat.format("[key{0}ver]", formatArguments));
				specialDeliveryXmlBuffer.append(recipientPublicKey.getKeyVersion());
				specialDeliveryXmlBuffer.append(MessageFormat.format("[/key{0}ver]", formatArguments));
				specialDeliveryXmlBuffer.append(MessageFormat.format("[key{0}id]", formatArguments));
				specialDeliveryXmlBuffer.append(recipientPublicKey.getId());
				specialDeliveryXmlBuffer.append(MessageFormat.format("[/key{0}id]", formatArguments));

				specialDeliveryXmlBuffer.append(MessageFormat.format("[key{0}]", formatArguments));
				
				byte [] ibeEncryptedKey;
				
				// The common key is always wrapped by the recipient's public key; for the
				// passphrase IBE case that result is encrypted again with the passphrase, which
				// leaves the recipient passphrase set on the shared encryptor.
				if (recipientPublicKey == ibePublicKey && recipientPassphrase.length() > 0) {
					byte [] ibeCommonKeyInitializationVector = recipientPublicKey.encryptRandomKey(commonKey);	//encrypt the key with the IBE public key
					
					encryptor.setPassphrase(recipientPassphrase.getBytes("UTF-8")); //an IBE corresponding to a passphrase, use the passphrase received to encrypt the key
					encryptor.setInput(ibeCommonKeyInitializationVector);		
								
					ibeEncryptedKey=encryptor.doEncryption();//encrypt the key again, using the user-supplied passphrase					
				}else{
					ibeEncryptedKey=recipientPublicKey.encryptRandomKey(commonKey);//encrypt the key only with the recipient's public key
				}
				
				if (debug){
					System.out.println("        currentABEntry ["+currentABEntry.getEmailAddress()+"]");
					System.out.println("ibePlainTextKey.length ["+commonKey.length+"]");
					System.out.println("ibeEncryptedKey.length ["+ibeEncryptedKey.length+"]");
				}

				specialDeliveryXmlBuffer.append(new String(Hex.encode(ibeEncryptedKey),"UTF-8"));

				specialDeliveryXmlBuffer.append(MessageFormat.format("[/key{0}]", formatArguments));
				
				specialDeliveryXmlBuffer.append(MessageFormat.format("[/key{0}meta]", formatArguments));
			}

			// Only the SHA-256 hash of the 32 random bytes is put on the outer message; the secret
			// itself, 64 hex characters, travels only inside the encrypted locator.
			byte [] challengeSecret = new byte[32];
			
			random.nextBytes(challengeSecret);
			
			byte [] challengeToken = DigestUtils.getSHA256Hash(challengeSecret);
			
			String hexHash = new String(Hex.encode(challengeToken),"UTF-8");
			
			String hexSecret = new String(Hex.encode(challengeSecret),"UTF-8");

			// The token is set when there are large attachments or the outer type is 9;
			// attachmentFiles must be non-null here.
			if (attachmentFiles.length > 0 || outerMessage.getTypeId()==9){
				outerMessage.setChallengeToken(hexHash);
			}

			
			specialDeliveryXmlBuffer.append("[content]");

			
			// Type 10 embeds the full hex ciphertext; other types embed only the odd-byte part,
			// whose even-byte counterpart becomes the outer content further down.
			if (outerMessage.getTypeId()==10){
				specialDeliveryXmlBuffer.append(encryptedZippedSerializedInnerMessageHexBytes);
			}else{
				specialDeliveryXmlBuffer.append(ByteArraySplitter.toHexOddBytes(encryptedZippedSerializedInnerMessageBytes,"UTF-8"));
			}
			
			specialDeliveryXmlBuffer.append("[/content]");
			
			
			// The type 10 tail is a zero id followed by a locator that is empty unless large
			// attachments exist, and then the closing vmsd tag.
			if (outerMessage.getTypeId()==10){
				specialDeliveryXmlBuffer.append("[id]");					
				specialDeliveryXmlBuffer.append(0);
				specialDeliveryXmlBuffer.append("[/id]");


				// The locator holds the challenge secret, the downloader URL and the hex
				// attachment key in angle-bracket tags, encrypted with the common key, so any
				// recipient who unwraps the common key can fetch and decrypt the large
				// attachments.
				if (attachmentFiles.length>0){//write the encrypted attachment locator
					StringBuffer retainedUnconstrainedAttachmentLocatorBuffer=new StringBuffer(256);
					retainedUnconstrainedAttachmentLocatorBuffer.append("<radc>");
					retainedUnconstrainedAttachmentLocatorBuffer.append(hexSecret);
					retainedUnconstrainedAttachmentLocatorBuffer.append("</radc>");

					if (debug && verbose){
						System.out.println("specialDeliveryAttachmentDownloaderUrl ["+downloaderUrl+"]");
					}
					retainedUnconstrainedAttachmentLocatorBuffer.append("<radu>");
					retainedUnconstrainedAttachmentLocatorBuffer.append(downloaderUrl);
					retainedUnconstrainedAttachmentLocatorBuffer.append("</radu>");


					if (debug && verbose){
						System.out.println("attachmentPlainTextKey.length ["+attachmentKey.length+"]");
					}
				
					retainedUnconstrainedAttachmentLocatorBuffer.append("<rak>");
					retainedUnconstrainedAttachmentLocatorBuffer.append(new String(Hex.encode(attachmentKey),"UTF-8"));
					retainedUnconstrainedAttachmentLocatorBuffer.append("</rak>");

					byte [] retainedAttachmentPlainText = retainedUnconstrainedAttachmentLocatorBuffer.toString().getBytes("UTF-8");
						
					// The common key is set again because the recipient loop may have left a
					// recipient passphrase on the encryptor.
					encryptor.setPassphrase(commonKey);
					encryptor.setInput(retainedAttachmentPlainText);
					
					byte [] encryptedLocator = encryptor.doEncryption();
					
					String encryptedLocatorString = new String(Hex.encode(encryptedLocator),"UTF-8");
					
					specialDeliveryXmlBuffer.append("[rcl]");
					specialDeliveryXmlBuffer.append(encryptedLocatorString);
					specialDeliveryXmlBuffer.append("[/rcl]");

					if (debug && verbose) {
						System.out.println("   retainedUnconstrainedAttachmentLocatorBuffer.length() [" + retainedUnconstrainedAttachmentLocatorBuffer.length() + "]");
						System.out.println("                encryptedLocatorString.length() [" + encryptedLocatorString.length() + "]");
						System.out.println("                encryptedLocatorString          [" + encryptedLocatorString + "]");
					}
				}else{ //NO retained attachment ciphertext locator available
					specialDeliveryXmlBuffer.append("[rcl]");
					specialDeliveryXmlBuffer.append("");
					specialDeliveryXmlBuffer.append("[/rcl]");
				}

				specialDeliveryXmlBuffer.append("[/vmsd]");
			}else{
				// These checks throw inside the try block, so callers receive them as IOException.
				if (retainingServiceName == null || retainingServiceUrl == null) {
					throw (new IllegalArgumentException("SpecialDelivery server location is currently unknown"));
				}else if (random == null){
					throw (new IllegalArgumentException("SpecialDelivery challenge generator is currently not running"));
				}

				// This locator always carries the challenge secret and the retaining service name
				// and URL, and adds the downloader URL and attachment key only when large
				// attachments exist.
				StringBuffer retainedContentLocatorBuffer = new StringBuffer(512);
				retainedContentLocatorBuffer.append("<rcc>");
				retainedContentLocatorBuffer.append(hexSecret);
				retainedContentLocatorBuffer.append("</rcc>");

				if (attachmentFiles.length>0){
					if (debug && verbose) {
						System.out.println("specialDeliveryAttachmentDownloaderUrl [" + downloaderUrl + "]");
					}

					retainedContentLocatorBuffer.append("<radu>");
					retainedContentLocatorBuffer.append(downloaderUrl);
					retainedContentLocatorBuffer.append("</radu>");

					if (debug && verbose) {
						System.out.println("attachmentPlainTextKey.length [" + attachmentKey.length + "]");
					}

					retainedContentLocatorBuffer.append("<rak>");
					retainedContentLocatorBuffer.append(new String(Hex.encode(attachmentKey), "UTF-8"));
					retainedContentLocatorBuffer.append("</rak>");
				}

				if (debug && verbose) {
					System.out.println("retainingServiceName [" + retainingServiceName + "]");
				}
				retainedContentLocatorBuffer.append("<rcsn>");
				retainedContentLocatorBuffer.append(retainingServiceName);
				retainedContentLocatorBuffer.append("</rcsn>");

				if (debug && verbose) {
					System.out.println("retainingServiceUrl [" + retainingServiceUrl + "]");
				}

				retainedContentLocatorBuffer.append("<rcsu>");
				retainedContentLocatorBuffer.append(retainingServiceUrl);
				retainedContentLocatorBuffer.append("</rcsu>");

				byte [] retainedContentLocatorPlainBytes = retainedContentLocatorBuffer.toString().getBytes("UTF-8");

				encryptor.setPassphrase(commonKey);
				encryptor.setInput(retainedContentLocatorPlainBytes);
					
				byte [] encryptedLocator = encryptor.doEncryption();
					
				String encryptedLocatorString = new String(Hex.encode(encryptedLocator),"UTF-8");

				specialDeliveryXmlBuffer.append("[rcl]");
				specialDeliveryXmlBuffer.append(encryptedLocatorString);
				specialDeliveryXmlBuffer.append("[/rcl]");
	
				if (debug && verbose) {
					System.out.println("retainedContentLocatorBuffer.length() [" + retainedContentLocatorBuffer.length() + "]");
					System.out.println("encryptedLocatorString.length() [" + encryptedLocatorString.length() + "]");
					System.out.println("encryptedLocatorString          [" + encryptedLocatorString + "]");
				}

			}

			// The charset is UTF-8 at this point, so these bytes are the UTF-8 form of the whole
			// envelope.
			specialDeliveryXmlBytes = specialDeliveryXmlBuffer.toString().getBytes(suggestedCharset);

			VaultletMailUtils.insertLineBreaks(specialDeliveryXmlBuffer.toString(),74);

			// Type 10 puts the complete envelope into the outer content; every other type splits
			// the ciphertext between the content and the odd-bytes field.
			if (outerMessage.getTypeId()==10){
				if (debug){
					System.out.println("wrapping SDLite for external transmission...");
				}
				
				//wraps the document at 74 characters per line for external transmission
				outerMessage.setContent(VaultletMailUtils.insertLineBreaks(specialDeliveryXmlBuffer.toString(),74));
			}else{ 
				if (debug){
					System.out.println("wrapping AND splitting SD msgs for external transmission...");
				}
				
				// The even-byte hex goes into the content, and the envelope, which embeds the
				// odd-byte hex, goes into the odd-bytes field.
				outerMessage.setContent(ByteArraySplitter.toHexEvenBytes(encryptedZippedSerializedInnerMessageBytes,"UTF-8"));
				outerMessage.setOddBytesContent(new String(specialDeliveryXmlBytes,suggestedCharset));
				
				
				// A default expiration is applied only when the outer message has neither a
				// self-destruct time nor an expiration already.
				if (outerMessage.getSelfDestructMillis()==0 && outerMessage.getExpirationMillis()==0){
					outerMessage.setExpirationMillis(expirationMillis);
				}
			}
			
		} catch (Exception mex) {
			// Crypto, argument and encoding failures all reach the caller as IOException carrying
			// only the original message text.
			mex.printStackTrace();
			throw (new IOException("Unable to prepare SpecialDelivery message: " + mex.getMessage()));
		} finally {
			// Temporaries are zeroed whether or not preparation succeeded; arrays that were never
			// filled are still the empty arrays set at the start.
			ArrayWiper.zeroArray(innerMessageBody16Bytes);
			ArrayWiper.zeroArray(innerMessageSubject16Bytes);
			ArrayWiper.zeroArray(serializedInnerMessageBytes);
			ArrayWiper.zeroArray(encryptedZippedSerializedInnerMessageBytes);
			ArrayWiper.zeroArray(zippedSerializedInnerMessageBytes);
			ArrayWiper.zeroArray(specialDeliveryXmlBuffer);
			ArrayWiper.zeroArray(specialDeliveryXmlBytes);

			// A failed string wipe is logged and swallowed so the encryptor below is still reset.
			try {
				StringWiper.zeroThisString(encryptedZippedSerializedInnerMessageHexBytes);
			} catch (IllegalAccessException illegalAccessException) {
				if (debug){
					System.out.println("unable to wipe special delivery inner msg string");
				}
				illegalAccessException.printStackTrace();
			}

			// After this the shared encryptor holds neither the common key nor any recipient
			// passphrase.
			encryptor.reset();
			encryptor.resetPassphrase();
		}
	}

	/**
	 * Appends one Base64 attachment per inline file to the message's body parts, creating the list
	 * when the message has none; the files array must be non-null, and setBodyParts is called in
	 * both cases so a newly created list is stored.
	 */
	private void addInlineAttachments(VaultletMailData vmd,AttachmentFile [] legacyAttachments) throws IOException,FatalCryptoException {
		ArrayList comprehensiveAttachmentList=vmd.getBodyParts();
		
		if (comprehensiveAttachmentList==null){
			comprehensiveAttachmentList = new ArrayList(legacyAttachments.length);
		}else{
			comprehensiveAttachmentList.ensureCapacity(comprehensiveAttachmentList.size()+legacyAttachments.length);
		}

        for (int i = 0; i < legacyAttachments.length; i++) {

            Attachment currentAttachment = new Attachment();
			currentAttachment.setAttachmentSerializationType(0);//marks an inline attachment
			// The size is the original length cast to int, while the embedded content is the
			// Base64 of the bytes actually read from the file.
			currentAttachment.setAttachmentFileSize((int)legacyAttachments[i].getOriginalLength());
			
			
			String mimeContentType = VaultletMailUtils.getMimeContentType(legacyAttachments[i],mailProperties);
			
			
			currentAttachment.setAttachmentContentType(mimeContentType);
	            
			// Each file is read fully into memory before encoding, so large files cost their whole
			// size plus the Base64 text.
			byte [] currentAttachmentBytes  = IOUtil.readBytesFromFile(legacyAttachments[i]);
			currentAttachment.setAttachment(new String(Base64.encode(currentAttachmentBytes)));
			
			
			// Unlike large attachments, inline ones keep their own file name.
			currentAttachment.setAttachmentFileName(legacyAttachments[i].getName());

			comprehensiveAttachmentList.add(currentAttachment);
		}

		vmd.setBodyParts(comprehensiveAttachmentList);
	}
}
