package com.lannotia.vaultletsuite.vaultletmail;

import com.lannotia.lib.moonbounce.interfaces.RSASignedGenericEncryptorIF;

import java.io.File;
import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Access Point for Tracking Attachment File Data
 *
 */
public class AttachmentFile extends File {
	private String attachmentName = null;
	/**
	 * Kept as passed in. It is unrelated to length(), which reads the file on disk.
	 */
	private long originalSize     = 0;
	private byte[] data           = null;	
	private int flags = 0;		
	/**
	 * Nothing signs an attachment file before it is encrypted, so the encryptor gets no signature.
	 */
	private byte[] signature = new byte[0];
	private int signatureVersionId = RSASignedGenericEncryptorIF.NO_SIGNATURE_VERSION_PROVIDED;

	/**
	 * Constructor - call on File Super-Class, cache additional data for Att File info
	 * 
	 * @param pathname can be attachment File Name.
	 * @param attachmentName - Actual name of the attachment.
	 * @param originalSize - size of the attachment.
	 */
	public AttachmentFile (String pathname, String attachmentName, long originalSize) {
		super(pathname);
		this.attachmentName = attachmentName;
		this.originalSize = originalSize;		
	}
	
	/**
	 * Gets the Name of the Att File instance
	 * 
	 * @return the attachmentName of the present File instance
	 */
	public final String getAttachmentName() {
		return this.attachmentName;
	}

	/**
	 * Gets the original size of the Att File instance
	 * 
	 * @return the originalSize of the present File instance
	 */
	public final long getOriginalLength() {
		return this.originalSize;
	}

	/**
	 * Sets the data of the Att File instance
	 * 
	 */
	public final void setData(byte[] data) {
		// Stores the caller's array itself, so later changes to that array show through getData.
		this.data = data;
	}

	/**
	 * Gets current data of the Att File instance
	 * 
	 * @return data of attachment instance.
	 */
	public final byte[] getData() {
		return this.data;
	}
	
	public final void setFlags(int f) {
		this.flags = f;
	}

	public final int getFlags() {
		return this.flags;
	}

	public final byte[] getSignature() {
		return this.signature;
	}

	public final int getSignatureVersionId() {
		return this.signatureVersionId;
	}

	@Override
	public String toString () {
		ResourceBundle resBun = ResourceBundle.getBundle("VaultletMailBundle");
		// Reports the on-disk length(), not originalSize. File.length() is 0 when the file does
		// not exist.
		Object[] messageArguments = {this.getAbsolutePath(), length()};
		// The bundle is looked up on every call. A missing bundle or key throws
		// MissingResourceException.
		MessageFormat formatter = new MessageFormat(resBun.getString("attachment.file.to.string"));
		return formatter.format(messageArguments);
	}
} // AttachmentFile class
