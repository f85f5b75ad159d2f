/*
 * Holds the data of one attachment as a serializable object: the attachment content as a string,
 * plus its content type, file name, size and serialization type. The setters fill these fields and
 * the getters return them. isTransientKey decides its answer from the content type alone, and
 * toString prints only the type and the size.
 */
package com.lannotia.vaultletsuite.vaultletmail;

import java.io.Serializable;

public class Attachment implements Serializable {

	private String attachment = null;
	private String attachmentContentType = null;
	private String attachmentFileName = null;
	/**
	 * The size is an int, so any value set here must fit in an int.
	 */
	private int attachmentFileSize = 0;
	private int attachmentSerializationType = 0;

	public Attachment() {
	} // Attachment

	public void setAttachment(String attachment) {
		this.attachment = attachment;
	} // setAttachment

	public void setAttachmentContentType(String attachmentContentType) {
		this.attachmentContentType = attachmentContentType;
	} // setAttachmentContentType

	public void setAttachmentFileName(String attachmentFileName) {
		this.attachmentFileName = attachmentFileName;
	} // setAttachmentFileName

	public void setAttachmentFileSize(int attachmentFileSize) {
		this.attachmentFileSize = attachmentFileSize;
	} // setAttachmentFileSize

	public void setAttachmentSerializationType(int attachmentSerializationType) {
		this.attachmentSerializationType = attachmentSerializationType;
	} // setAttachmentSerializationType

	public String getAttachment() {
		return this.attachment;
	} // getAttachment

	/**
	 * Determines whether or not this attachment is a transient key
	 * attachment, judged by its content type.
	 * 
	 * @return True if IS Transient Key Attachment, otherwise false.
	 */
	public final boolean isTransientKey() {
		// Both substrings must appear in the content type, in any position and in either order. A
		// null content type returns false here and does not throw.
		if (attachmentContentType != null && attachmentContentType.contains("application/sd-unconstrained-attachment-key")) {
			if (attachmentContentType.contains("transient.key")) {
				return true;
			}
		}
		return false;
	} // isTransientKey()

	public String getAttachmentContentType() {
		return this.attachmentContentType;
	} // getAttachmentContentType

	public String getAttachmentFileName() {
		return this.attachmentFileName;
	} // getAttachmentFileName

	public int getAttachmentFileSize() {
		return this.attachmentFileSize;
	} // getAttachmentFileSize

	public int getAttachmentSerializationType() {
		return this.attachmentSerializationType;
	} // getAttachmentSerializationType

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		// A null content type is appended as the text "null". For example, type "text/plain" with
		// size 12 prints as text/plain size="12 bytes".
		buf.append(this.attachmentContentType);
		buf.append(" size=\"");
		buf.append(this.attachmentFileSize);
		buf.append(" bytes\"");
		return buf.toString();
	} // toString

} // Attachment Class
