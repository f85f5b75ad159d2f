/*
 * Holds one mail record as a plain mutable bean: a public no-argument constructor plus a final
 * get/set pair per field, with no validation, derived values or logic between them. Callers fill
 * an instance through the setters and read it back through the getters. Because each method
 * touches only its own field, no call order is required and any field may be left unset. The
 * fields cover routing ids, address lists, content and MIME data, encryption and signing
 * references, view and time limits, sizes, and a challenge exchange.
 */
package com.lannotia.vaultletsuite.ejb.interfaces;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Properties;

/**
 * One mail: the bean that VaultletMailSerializer writes with XMLEncoder and the mail proxy queues.
 */
public class VaultletMailData
   implements Serializable
{
   /**
    * Primitive fields start at 0 or false and never read as null. An unset id therefore looks the
    * same as a stored 0, and a caller cannot tell the two apart from this bean.
    */
   private long id;
   private int version;
   private long originId;
   private long destinationId;
   private long refersToId;
   private long senderId;
   private long recipientId;
   /**
    * This single recipient string is separate from the tos array. Setting one never updates the
    * other, so the two can disagree.
    */
   private String recipient;
   private int typeId;
   private int subtypeId;
   private int statusId;
   /**
    * Each address array and its names array (froms and fromNames, tos and toNames, and so on) are
    * stored independently. Nothing here checks that their lengths match or that index i of one
    * belongs with index i of the other; keeping them aligned is up to the caller.
    */
   private String[] froms;
   private String[] fromNames;
   private String[] tos;
   private String[] toNames;
   private String[] ccs;
   private String[] ccNames;
   private String[] bccs;
   private String[] bccNames;
   private String[] replyTos;
   private String[] replyToNames;
   private String[] systemRecipients;
   /**
    * This is one flat array of strings. No format or name/value pairing is enforced here.
    */
   private String[] headers;
   private String subject;
   private String content;
   private String contentType;
   private String encoding;
   private String messageId;
   /**
    * This is kept apart from content, and no method here converts between the two or keeps them
    * consistent.
    */
   private String oddBytesContent;
   /**
    * Because the list is a raw ArrayList, any element type is accepted and readers must cast what
    * they take out. For Java serialization of the whole bean to succeed, every element it holds
    * must itself be serializable.
    */
   private ArrayList bodyParts;
   /**
    * This is null until set, so readers must check it before calling getProperty. Keys and values
    * are expected to be strings, as Properties lookups assume.
    */
   private Properties extendedProperties;
   /**
    * The flag and the key ids and signatures below are set separately. Nothing keeps the flag
    * consistent with whether a key id was supplied.
    */
   private boolean encrypted;
   private int encryptionVersionId;
   private long encryptingKeyPairId;
   private String encryptingKeySignature;
   private String signature;
   private int signatureVersionId;
   private long signingKeyPairId;
   private String signingKeySignature;
   private boolean receiptRequested;
   private boolean scopeControl;
   /**
    * Both counters are plain ints with no bounds. Nothing here compares views against maxViews or
    * stops views from passing it; any limit must be enforced by the caller.
    */
   private int maxViews;
   private int views;
   /**
    * Each of these long values defaults to 0 until set. No method here relates one timestamp to
    * another, so an expiration earlier than the creation value is accepted.
    */
   private long creationMillis;
   private long modificationMillis;
   private long lastAccessMillis;
   private long expirationMillis;
   private long selfDestructMillis;
   private long inTrashSinceMillis;
   /**
    * Both sizes are ints, so they top out at Integer.MAX_VALUE. Neither is computed from content
    * here; they hold only what a caller stores.
    */
   private int payloadSize;
   private int contentSize;
   private int bbe;
   private String exceptionMessage;
   private String challengeToken;
   private String challengeQuestion;
   private String challengeAnswer;
   private String challengeResponse;
   private String challengeComment;
   private int challengeResponseCount;
   private boolean challengeSuccessful;
   private long challengeExpirationMillis;

   /**
    * Leaves every field at its default of 0, false or null. Bean decoders need a public
    * no-argument constructor to create an instance before replaying the setters.
    */
   public VaultletMailData()
   {
   }

   /**
    * Every accessor is final, so a subclass cannot change how a property is stored or read.
    */
   public final long getId()
   {
      return id;
   }

   public final void setId(long id)
   {
      this.id = id;
   }

   public final int getVersion()
   {
      return version;
   }

   public final void setVersion(int version)
   {
      this.version = version;
   }

   public final long getOriginId()
   {
      return originId;
   }

   public final void setOriginId(long originId)
   {
      this.originId = originId;
   }

   public final long getDestinationId()
   {
      return destinationId;
   }

   public final void setDestinationId(long destinationId)
   {
      this.destinationId = destinationId;
   }

   public final long getRefersToId()
   {
      return refersToId;
   }

   public final void setRefersToId(long refersToId)
   {
      this.refersToId = refersToId;
   }

   public final long getSenderId()
   {
      return senderId;
   }

   public final void setSenderId(long senderId)
   {
      this.senderId = senderId;
   }

   public final long getRecipientId()
   {
      return recipientId;
   }

   public final void setRecipientId(long recipientId)
   {
      this.recipientId = recipientId;
   }

   public final String getRecipient()
   {
      return recipient;
   }

   public final void setRecipient(String recipient)
   {
      this.recipient = recipient;
   }

   public final int getTypeId()
   {
      return typeId;
   }

   public final void setTypeId(int typeId)
   {
      this.typeId = typeId;
   }

   public final int getSubtypeId()
   {
      return subtypeId;
   }

   public final void setSubtypeId(int subtypeId)
   {
      this.subtypeId = subtypeId;
   }

   public final int getStatusId()
   {
      return statusId;
   }

   public final void setStatusId(int statusId)
   {
      this.statusId = statusId;
   }

   /**
    * Returns the stored array itself, not a copy, so writing into the returned array changes this
    * bean as well.
    */
   public final String[] getFroms()
   {
      return froms;
   }

   /**
    * Stores the caller's reference without copying it, so later changes the caller makes to that
    * array show through this bean.
    */
   public final void setFroms(String[] froms)
   {
      this.froms = froms;
   }

   public final String[] getFromNames()
   {
      return fromNames;
   }

   public final void setFromNames(String[] fromNames)
   {
      this.fromNames = fromNames;
   }

   public final String[] getTos()
   {
      return tos;
   }

   public final void setTos(String[] tos)
   {
      this.tos = tos;
   }

   public final String[] getToNames()
   {
      return toNames;
   }

   public final void setToNames(String[] toNames)
   {
      this.toNames = toNames;
   }

   public final String[] getCcs()
   {
      return ccs;
   }

   public final void setCcs(String[] ccs)
   {
      this.ccs = ccs;
   }

   public final String[] getCcNames()
   {
      return ccNames;
   }

   public final void setCcNames(String[] ccNames)
   {
      this.ccNames = ccNames;
   }

   public final String[] getBccs()
   {
      return bccs;
   }

   public final void setBccs(String[] bccs)
   {
      this.bccs = bccs;
   }

   public final String[] getBccNames()
   {
      return bccNames;
   }

   public final void setBccNames(String[] bccNames)
   {
      this.bccNames = bccNames;
   }

   public final String[] getReplyTos()
   {
      return replyTos;
   }

   public final void setReplyTos(String[] replyTos)
   {
      this.replyTos = replyTos;
   }

   public final String[] getReplyToNames()
   {
      return replyToNames;
   }

   public final void setReplyToNames(String[] replyToNames)
   {
      this.replyToNames = replyToNames;
   }

   public final String[] getSystemRecipients()
   {
      return systemRecipients;
   }

   public final void setSystemRecipients(String[] systemRecipients)
   {
      this.systemRecipients = systemRecipients;
   }

   public final String[] getHeaders()
   {
      return headers;
   }

   public final void setHeaders(String[] headers)
   {
      this.headers = headers;
   }

   public final String getSubject()
   {
      return subject;
   }

   public final void setSubject(String subject)
   {
      this.subject = subject;
   }

   public final String getContent()
   {
      return content;
   }

   public final void setContent(String content)
   {
      this.content = content;
   }

   public final String getContentType()
   {
      return contentType;
   }

   public final void setContentType(String contentType)
   {
      this.contentType = contentType;
   }

   public final String getEncoding()
   {
      return encoding;
   }

   public final void setEncoding(String encoding)
   {
      this.encoding = encoding;
   }

   public final String getMessageId()
   {
      return messageId;
   }

   public final void setMessageId(String messageId)
   {
      this.messageId = messageId;
   }

   public final String getOddBytesContent()
   {
      return oddBytesContent;
   }

   public final void setOddBytesContent(String oddBytesContent)
   {
      this.oddBytesContent = oddBytesContent;
   }

   /**
    * Returns the live list, so adding or removing parts through the returned reference changes
    * this bean directly.
    */
   public final ArrayList getBodyParts()
   {
      return bodyParts;
   }

   public final void setBodyParts(ArrayList bodyParts)
   {
      this.bodyParts = bodyParts;
   }

   public final Properties getExtendedProperties()
   {
      return extendedProperties;
   }

   public final void setExtendedProperties(Properties extendedProperties)
   {
      this.extendedProperties = extendedProperties;
   }

   /**
    * Boolean properties here use a get prefix rather than is. Bean introspection accepts getX for
    * a boolean, so each of these still pairs with its setter as one property.
    */
   public final boolean getEncrypted()
   {
      return encrypted;
   }

   public final void setEncrypted(boolean encrypted)
   {
      this.encrypted = encrypted;
   }

   public final int getEncryptionVersionId()
   {
      return encryptionVersionId;
   }

   public final void setEncryptionVersionId(int encryptionVersionId)
   {
      this.encryptionVersionId = encryptionVersionId;
   }

   public final long getEncryptingKeyPairId()
   {
      return encryptingKeyPairId;
   }

   public final void setEncryptingKeyPairId(long encryptingKeyPairId)
   {
      this.encryptingKeyPairId = encryptingKeyPairId;
   }

   public final String getEncryptingKeySignature()
   {
      return encryptingKeySignature;
   }

   public final void setEncryptingKeySignature(String encryptingKeySignature)
   {
      this.encryptingKeySignature = encryptingKeySignature;
   }

   public final String getSignature()
   {
      return signature;
   }

   public final void setSignature(String signature)
   {
      this.signature = signature;
   }

   public final int getSignatureVersionId()
   {
      return signatureVersionId;
   }

   public final void setSignatureVersionId(int signatureVersionId)
   {
      this.signatureVersionId = signatureVersionId;
   }

   public final long getSigningKeyPairId()
   {
      return signingKeyPairId;
   }

   public final void setSigningKeyPairId(long signingKeyPairId)
   {
      this.signingKeyPairId = signingKeyPairId;
   }

   public final String getSigningKeySignature()
   {
      return signingKeySignature;
   }

   public final void setSigningKeySignature(String signingKeySignature)
   {
      this.signingKeySignature = signingKeySignature;
   }

   public final boolean getReceiptRequested()
   {
      return receiptRequested;
   }

   public final void setReceiptRequested(boolean receiptRequested)
   {
      this.receiptRequested = receiptRequested;
   }

   public final boolean getScopeControl()
   {
      return scopeControl;
   }

   public final void setScopeControl(boolean scopeControl)
   {
      this.scopeControl = scopeControl;
   }

   public final int getMaxViews()
   {
      return maxViews;
   }

   public final void setMaxViews(int maxViews)
   {
      this.maxViews = maxViews;
   }

   public final int getViews()
   {
      return views;
   }

   public final void setViews(int views)
   {
      this.views = views;
   }

   public final long getCreationMillis()
   {
      return creationMillis;
   }

   public final void setCreationMillis(long creationMillis)
   {
      this.creationMillis = creationMillis;
   }

   public final long getModificationMillis()
   {
      return modificationMillis;
   }

   public final void setModificationMillis(long modificationMillis)
   {
      this.modificationMillis = modificationMillis;
   }

   public final long getLastAccessMillis()
   {
      return lastAccessMillis;
   }

   public final void setLastAccessMillis(long lastAccessMillis)
   {
      this.lastAccessMillis = lastAccessMillis;
   }

   public final long getExpirationMillis()
   {
      return expirationMillis;
   }

   public final void setExpirationMillis(long expirationMillis)
   {
      this.expirationMillis = expirationMillis;
   }

   public final long getSelfDestructMillis()
   {
      return selfDestructMillis;
   }

   public final void setSelfDestructMillis(long selfDestructMillis)
   {
      this.selfDestructMillis = selfDestructMillis;
   }

   public final long getInTrashSinceMillis()
   {
      return inTrashSinceMillis;
   }

   public final void setInTrashSinceMillis(long inTrashSinceMillis)
   {
      this.inTrashSinceMillis = inTrashSinceMillis;
   }

   public final int getPayloadSize()
   {
      return payloadSize;
   }

   public final void setPayloadSize(int payloadSize)
   {
      this.payloadSize = payloadSize;
   }

   public final int getContentSize()
   {
      return contentSize;
   }

   public final void setContentSize(int contentSize)
   {
      this.contentSize = contentSize;
   }

   public final int getBbe()
   {
      return bbe;
   }

   public final void setBbe(int bbe)
   {
      this.bbe = bbe;
   }

   public final String getExceptionMessage()
   {
      return exceptionMessage;
   }

   public final void setExceptionMessage(String exceptionMessage)
   {
      this.exceptionMessage = exceptionMessage;
   }

   /**
    * The matching getter is declared at the end of the class. Declaration order does not matter to
    * introspection, so the two methods still form one challengeToken property.
    */
   public final void setChallengeToken(String challengeToken)
   {
      this.challengeToken = challengeToken;
   }

   public final String getChallengeQuestion()
   {
      return challengeQuestion;
   }

   public final void setChallengeQuestion(String challengeQuestion)
   {
      this.challengeQuestion = challengeQuestion;
   }

   public final String getChallengeAnswer()
   {
      return challengeAnswer;
   }

   public final void setChallengeAnswer(String challengeAnswer)
   {
      this.challengeAnswer = challengeAnswer;
   }

   public final String getChallengeResponse()
   {
      return challengeResponse;
   }

   public final void setChallengeResponse(String challengeResponse)
   {
      this.challengeResponse = challengeResponse;
   }

   public final String getChallengeComment()
   {
      return challengeComment;
   }

   public final void setChallengeComment(String challengeComment)
   {
      this.challengeComment = challengeComment;
   }

   public final int getChallengeResponseCount()
   {
      return challengeResponseCount;
   }

   public final void setChallengeResponseCount(int challengeResponseCount)
   {
      this.challengeResponseCount = challengeResponseCount;
   }

   public final boolean getChallengeSuccessful()
   {
      return challengeSuccessful;
   }

   public final void setChallengeSuccessful(boolean challengeSuccessful)
   {
      this.challengeSuccessful = challengeSuccessful;
   }

   public final long getChallengeExpirationMillis()
   {
      return challengeExpirationMillis;
   }

   public final void setChallengeExpirationMillis(long challengeExpirationMillis)
   {
      this.challengeExpirationMillis = challengeExpirationMillis;
   }

   /**
    * Returns null until setChallengeToken has been called.
    */
   public final String getChallengeToken()
   {
      return challengeToken;
   }
}
