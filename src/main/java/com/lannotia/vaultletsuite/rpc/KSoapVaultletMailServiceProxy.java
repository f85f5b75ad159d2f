/*
 * Wraps a remote SOAP mail service as plain Java calls, covering address book entries, mail
 * listing, deletion, trash, view and status updates, and queuing mail for delivery. Every public
 * method builds a SoapObject named after the remote operation and adds positional arguments "in0",
 * "in1" and so on. It then passes the request through the inherited httpTransport in the order
 * setMethod, call, getResponseBody, and reads the "<operation>Return" property from the reply. All
 * but queueDropBoxMailForDelivery2 put a fresh doDigestGeneration result in "in0". SOAP faults
 * become SoapException, and a few fault types become specific checked exceptions through isType.
 */
package com.lannotia.vaultletsuite.rpc;

import com.lannotia.lib.exceptions.MaximumInputExceededException;
import com.lannotia.lib.io.GzipUtil;
import com.lannotia.lib.ksoap.KSoapProxy3;
import com.lannotia.lib.moonbounce.interfaces.RSASignatureVerifierIF;
import com.lannotia.lib.soap.SoapException;
import com.lannotia.vaultletsuite.ejb.interfaces.VaultletMailData;
import com.lannotia.vaultletsuite.exceptions.DuplicateAddressException;
import com.lannotia.vaultletsuite.exceptions.FinderException;
import com.lannotia.vaultletsuite.exceptions.MailExpiredException;
import com.lannotia.vaultletsuite.exceptions.OperationCanceledException;
import com.lannotia.vaultletsuite.vaultletmail.ABEntry;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailSerializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import org.bouncycastle.util.encoders.Base64;
import org.ksoap.SoapFault;
import org.ksoap.SoapObject;

/**
 * Every request goes through the same inherited httpTransport field: setMethod stores the request
 * on it, call sends it, and getResponseBody reads the reply back. Concurrent calls on one instance
 * therefore share that one transport object. Only the three queue methods synchronize on the
 * instance. The inherited debug flag turns on console tracing, and the logging flag turns on
 * updateStats.
 */
public class KSoapVaultletMailServiceProxy extends KSoapProxy3 {

	/**
	 * Passes the endpoint URL, service name and verifier unchanged to KSoapProxy3. The service
	 * name later serves as the namespace of each SoapObject built below.
	 */
	public KSoapVaultletMailServiceProxy(
		String httpTransportUrl,
		String serviceName,
		RSASignatureVerifierIF verifier) {

		super (httpTransportUrl, serviceName, verifier);
	}


	/**
	 * Sends one address book entry and returns the id the service reports for it as a Long under
	 * "insertAddressBookEntryReturn". A fault typed "duplicate.address" becomes
	 * DuplicateAddressException. Every other fault is rethrown as the SoapException built from its
	 * fault string.
	 */
	public final long insertAddressBookEntry(ABEntry argEntry)
		throws DuplicateAddressException, IOException, SoapException {
		
		try {
			final String methodName = "insertAddressBookEntry";
			if (debug) {
				System.out.println("calling ksoap methodName: " + methodName);
			}
			
			SoapObject soapReq = new SoapObject(super.serviceName, methodName);
			
			// A new digest is produced for every request rather than kept between calls, and it
			// always takes slot in0, ahead of the call's own arguments.
			soapReq.addProperty("in0", doDigestGeneration());
			// The entry travels as the seven-string Vector produced by serializeAddressBookEntry,
			// so the service must read the fields in that positional order.
			soapReq.addProperty("in1", serializeAddressBookEntry(argEntry));
	
			super.httpTransport.setMethod(soapReq);
				
			// Transport failures surface as IOException and pass straight out, because only
			// SoapFault is caught below.
			super.httpTransport.call();
			
			// Stats are updated only after call returns without an exception, so failed calls are
			// never counted.
			if (super.logging) {
				updateStats(methodName);
			}

			SoapObject iSoapResp = (SoapObject) super.httpTransport.getResponseBody();
						
			// If the reply carries no value under this key, longValue throws NullPointerException,
			// and this method does not catch it.
			Long idBox = (Long) iSoapResp.getProperty(methodName + "Return");
			
			return idBox.longValue();
		}
		catch (SoapFault fault) {
			// The fault string is turned into a SoapException first so that its isType check can
			// pick out the one fault type that gets its own exception.
			SoapException bizEx = new SoapException(fault.faultstring);
			
			if (bizEx.isType("duplicate.address")) {
				throw new DuplicateAddressException();
			}
			
			throw bizEx;
		}
	}

	
	/**
	 * Looks up the id of the address book entry with the given email address and returns the Long
	 * from "getAddressBookEntryIdReturn". Every fault here becomes a plain SoapException, with no
	 * type-specific mapping.
	 */
	public final long getAddressBookEntryId(String argEmailAddress)
		throws DuplicateAddressException, IOException, SoapException {
		
		try {
			final String methodName = "getAddressBookEntryId";
			if (debug) {
				System.out.println("calling ksoap methodName: " + methodName);
			}
			
			SoapObject soapReq = new SoapObject(super.serviceName, methodName);
			
			soapReq.addProperty("in0", doDigestGeneration());
			soapReq.addProperty("in1", argEmailAddress);
	
			super.httpTransport.setMethod(soapReq);
				
			super.httpTransport.call();
			
			if (super.logging) {
				updateStats(methodName);
			}

			SoapObject iSoapResp = (SoapObject) super.httpTransport.getResponseBody();
						
			Long idBox = (Long) iSoapResp.getProperty(methodName + "Return");
			
			return idBox.longValue();
		}
		catch (SoapFault fault) {
			throw new SoapException(fault.faultstring);
		}
	}

	
	/**
	 * Asks the service to remove one attachment from a mail. The mail id is boxed as Long in in1
	 * and the attachment index as Integer in in2. The index is sent as given, with no range check
	 * here.
	 */
	public final void deleteAttachment(long argMailId, int argAttachmentIndex)
		throws IOException, SoapException {
				
		try {
			final String methodName = "deleteAttachment";
			if (debug) {
				System.out.println("calling ksoap methodName: " + methodName);
			}
			
			SoapObject soapReq = new SoapObject(super.serviceName, methodName);
						
			soapReq.addProperty("in0", doDigestGeneration());
			soapReq.addProperty("in1", new Long(argMailId));
			soapReq.addProperty("in2", new Integer(argAttachmentIndex));
	
			super.httpTransport.setMethod(soapReq);

			super.httpTransport.call();
			
			if (super.logging) {
				updateStats(methodName);
			}

			// The reply body is fetched but not used. The method returns normally only when no
			// fault was raised.
			super.httpTransport.getResponseBody();
		}
		catch (SoapFault fault) {
			throw new SoapException(fault.faultstring);
		}
	}

	
	/**
	 * Deletes the address book entry with the given id. A "record.not.found" fault becomes
	 * FinderException, and any other fault is rethrown as SoapException.
	 */
	public final void deleteAddressBookEntry(long argEntryId)
		throws IOException, SoapException, FinderException {
		
		try {
			final String methodName = "deleteAddressBookEntry";
			if (debug) {
				System.out.println("calling ksoap methodName: " + methodName);
			}
			
			SoapObject soapReq = new SoapObject(super.serviceName, methodName);
			
			soapReq.addProperty("in0", doDigestGeneration());
			soapReq.addProperty("in1", new Long(argEntryId));
	
			super.httpTransport.setMethod(soapReq);
				
			super.httpTransport.call();
			
			if (super.logging) {
				updateStats(methodName);
			}

			super.httpTransport.getResponseBody();
		}
		catch (SoapFault fault) {
			SoapException se = new SoapException(fault.faultstring);
			
			// Throws only when the type matches. Otherwise it returns, and the generic exception
			// is rethrown on the next step.
			throwFinderIfRecordNotFound(se);
			
			throw se;
		}
	}

	
	/**
	 * Sends the full entry in the same seven-slot layout as insertAddressBookEntry, so the id
	 * travels in slot 0 together with the changed fields. "record.not.found" is mapped to
	 * FinderException in the same way as for delete.
	 */
	public final void updateAddressBookEntry(ABEntry argEntry)
		throws IOException, SoapException, FinderException {
		
		try {
			final String methodName = "updateAddressBookEntry";
			if (debug) {
				System.out.println("calling ksoap methodName: " + methodName);
			}
			
			SoapObject soapReq = new SoapObject(super.serviceName, methodName);
			
			soapReq.addProperty("in0", doDigestGeneration());
			soapReq.addProperty("in1", serializeAddressBookEntry(argEntry));
			
			super.httpTransport.setMethod(soapReq);

			super.httpTransport.call();
			
			if (super.logging) {
				updateStats(methodName);
			}

			super.httpTransport.getResponseBody();
		}
		catch (SoapFault fault) {
			SoapException se = new SoapException(fault.faultstring);
			
			throwFinderIfRecordNotFound(se);
			
			throw se;
		}
	}

	
	/**
	 * Fetches every address book entry and rebuilds each one as an ABEntry. Fields are read from
	 * each returned SoapObject by property name rather than by position. An empty reply Vector
	 * gives an empty list.
	 */
	public final ArrayList getAddressBookEntries() throws IOException, SoapException {
		
		try {
			final String methodName = "getAddressBookEntries";
			if (debug) {
				System.out.println("calling ksoap methodName: " + methodName);
			}
			
			SoapObject soapReq = new SoapObject(super.serviceName, methodName);
			
			soapReq.addProperty("in0", doDigestGeneration());
	
			super.httpTransport.setMethod(soapReq);
				
			super.httpTransport.call();
			
			if (super.logging) {
				updateStats(methodName);
			}

			SoapObject iSoapResp = (SoapObject) super.httpTransport.getResponseBody();

			// The list is presized to the reply size, so for 3 entries the loop fills exactly 3
			// slots in the same order the service returned them.
			Vector v = (Vector) iSoapResp.getProperty(methodName + "Return");
			
			ArrayList entries = new ArrayList(v.size());
					
			for (int i = 0; i < v.size(); i++) {

				SoapObject entry = (SoapObject) v.elementAt(i);
				
				ABEntry e = new ABEntry();

				// Each field is cast to its boxed type before it is set. A value of another type,
				// such as an Integer where a Long is expected, throws ClassCastException.
				e.setId((Long) entry.getProperty("id"));
				e.setOwnerId((Long) entry.getProperty("ownerId"));
				e.setRecipientId((Long) entry.getProperty("recipientId"));
				e.setStatusId((Integer) entry.getProperty("statusId"));
				
				e.setEmailAddress((String) entry.getProperty("emailAddress"));
				// The name and notes are stored through the encoded setters exactly as received,
				// with no decoding in this class.
				e.setEncodedName((String) entry.getProperty("name"));
				e.setEncodedNotes((String) entry.getProperty("notes"));
				
				entries.add(e);
			}
											
			return entries;
		}
		catch (SoapFault fault) {
			throw new SoapException(fault.faultstring);
		}
	}


	/**
	 * Flattens an entry into a seven-element Vector of strings in the order id, ownerId,
	 * recipientId, name, email address, statusId, notes. This is not the order in which
	 * getAddressBookEntries reads fields back, which is by name. Numbers become decimal text, so
	 * an id of 42 is sent as "42".
	 */
	private Vector serializeAddressBookEntry(ABEntry vaultletMail) {
		if (debug) {
			System.out.println("serializeAddressBookEntry() called...");
		}
	
		Vector argList = null;
	
		int index = 0;
		
		// The capacity of 7 matches the seven fields added below. Index-based adds starting at 0
		// append in sequence, so the order of the lines below is the wire order.
		argList = new Vector(7);

		argList.add((index++), Long.toString(vaultletMail.getId()));
		argList.add((index++), Long.toString(vaultletMail.getOwnerId()));
		argList.add((index++), Long.toString(vaultletMail.getRecipientId()));
		argList.add((index++), vaultletMail.getEncodedName());
		argList.add((index++), vaultletMail.getEmailAddress());
		argList.add((index++), Integer.toString(vaultletMail.getStatusId()));
		argList.add((index++), vaultletMail.getEncodedNotes());
	
		return argList;
	}
	
	
	/**
	 * Sends the caller's Vector of mail ids unchanged as in1 for deletion. The element types and
	 * their count are left to the caller, and nothing is returned.
	 */
	public final void fastDeleteMessages(Vector argMailIds)
		throws IOException, SoapException {
		
		try {
			final String methodName = "fastDeleteMessages";
			if (debug) {
				System.out.println("calling ksoap methodName: " + methodName);
			}

			SoapObject soapReq = new SoapObject(super.serviceName, methodName);
			
			soapReq.addProperty("in0", doDigestGeneration());
			soapReq.addProperty("in1", argMailIds);
	
			super.httpTransport.setMethod(soapReq);
				
			super.httpTransport.call();
			
			if (super.logging) {
				updateStats(methodName);
			}

			super.httpTransport.getResponseBody();
		}
		catch (SoapFault fault) {
			throw new SoapException(fault.faultstring);
		}
	}

	
	/**
	 * Asks the service to trim messages down to the given maximum count and returns the ids it
	 * removed.
	 */
	public final long[] deleteExcessMessagesByCount(int argMaxMessageCount)
		throws IOException, SoapException {
		
		try {
			final String methodName = "deleteExcessMessagesByCount";
			if (debug) {
				System.out.println("calling ksoap methodName: " + methodName);
			}
			
			SoapObject soapReq = new SoapObject(super.serviceName, methodName);
			
			soapReq.addProperty("in0", doDigestGeneration());
			soapReq.addProperty("in1", new Integer(argMaxMessageCount));
	
			super.httpTransport.setMethod(soapReq);
				
			super.httpTransport.call();
			
			if (super.logging) {
				updateStats(methodName);
			}

			SoapObject iSoapResp = (SoapObject) super.httpTransport.getResponseBody();
						
			Vector v = (Vector) iSoapResp.getProperty(methodName + "Return");
			
			// Each element must be a Long. For example, a reply Vector holding 5 and 9 becomes the
			// array {5, 9}, and an empty reply gives a zero-length array.
			long[] ids = new long[v.size()];
					
			for (int i = 0; i < v.size(); i++) {
				ids[i] = ((Long) v.elementAt(i)).longValue();
			}
										
			return ids;
		}
		catch (SoapFault fault) {
			throw new SoapException(fault.faultstring);
		}
	}

	
	/**
	 * Sends a date threshold as a Long and returns the ids of the messages the service removed.
	 * The units of the threshold are not interpreted here.
	 */
	public final long[] deleteExcessMessagesByDate(long argDeleteThresholdDate)
		throws IOException, SoapException {
		
		try {
			final String methodName = "deleteExcessMessagesByDate";
			if (debug) {
				System.out.println("calling ksoap methodName: " + methodName);
			}
			
			SoapObject soapReq = new SoapObject(super.serviceName, methodName);
			
			soapReq.addProperty("in0", doDigestGeneration());
			soapReq.addProperty("in1", new Long(argDeleteThresholdDate));
	
			super.httpTransport.setMethod(soapReq);
				
			super.httpTransport.call();
			
			if (super.logging) {
				updateStats(methodName);
			}

			SoapObject iSoapResp = (SoapObject) super.httpTransport.getResponseBody();
						
			Vector v = (Vector) iSoapResp.getProperty(methodName + "Return");
			
			long[] ids = new long[v.size()];
					
			for (int i = 0; i < v.size(); i++) {
				ids[i] = ((Long) v.elementAt(i)).longValue();
			}
										
			return ids;
		}
		catch (SoapFault fault) {
			throw new SoapException(fault.faultstring);
		}
	}

	
	/**
	 * Sends a space threshold and a count limit as two Long arguments and returns the removed ids,
	 * converted the same way as the other deleteExcess methods.
	 */
	public final long[] deleteExcessMessagesBySize(long argMaxSourceSpaceThreshold, long argMaxMessageCount)
		throws IOException, SoapException {
		
		try {
			final String methodName = "deleteExcessMessagesBySize";
			if (debug) {
				System.out.println("calling ksoap methodName: " + methodName);
			}
			
			SoapObject soapReq = new SoapObject(super.serviceName, methodName);
	
			soapReq.addProperty("in0", doDigestGeneration());
			soapReq.addProperty("in1", new Long(argMaxSourceSpaceThreshold));
			soapReq.addProperty("in2", new Long(argMaxMessageCount));
	
			super.httpTransport.setMethod(soapReq);
				
			super.httpTransport.call();
			
			if (super.logging) {
				updateStats(methodName);
			}

			SoapObject iSoapResp = (SoapObject) super.httpTransport.getResponseBody();
						
			Vector v = (Vector) iSoapResp.getProperty(methodName + "Return");
			
			long[] ids = new long[v.size()];
					
			for (int i = 0; i < v.size(); i++) {
				ids[i] = ((Long) v.elementAt(i)).longValue();
			}
										
			return ids;
		}
		catch (SoapFault fault) {
			throw new SoapException(fault.faultstring);
		}
	}

	
	/**
	 * Sends only the digest, so the request carries no arguments of its own, and ignores the
	 * reply.
	 */
	public final void purgeTrashbin()
		throws IOException, SoapException {
		
		try {
			final String methodName = "purgeTrashbin";
			if (debug) {
				System.out.println("calling ksoap methodName: " + methodName);
			}
			
			SoapObject soapReq = new SoapObject(super.serviceName, methodName);
	
			soapReq.addProperty("in0", doDigestGeneration());
	
			super.httpTransport.setMethod(soapReq);
				
			super.httpTransport.call();
			
			if (super.logging) {
				updateStats(methodName);
			}

			super.httpTransport.getResponseBody();
		}
		catch (SoapFault fault) {
			throw new SoapException(fault.faultstring);
		}
	}

	
	/**
	 * Sends the caller's id Vector unchanged as in1 and returns nothing. As with
	 * fastDeleteMessages, the element types are set by the caller.
	 */
	public final void moveToTrash(Vector argMailIds)
		throws IOException, SoapException {
			
		try {
			final String methodName = "moveToTrash";
			if (debug) {
				System.out.println("calling ksoap methodName: " + methodName);
			}
			
			SoapObject soapReq = new SoapObject(super.serviceName, methodName);
			
			soapReq.addProperty("in0", doDigestGeneration());
			soapReq.addProperty("in1", argMailIds);
	
			super.httpTransport.setMethod(soapReq);

			super.httpTransport.call();
			
			if (super.logging) {
				updateStats(methodName);
			}

			super.httpTransport.getResponseBody();
		}
		catch (SoapFault fault) {
			throw new SoapException(fault.faultstring);
		}
	}

	
	/**
	 * Returns the content string for one mail exactly as the service sent it, without decoding it
	 * here. A "mail.expired" fault becomes MailExpiredException.
	 */
	public final String getSpecialDeliveryContent(long argMailId)
		throws IOException, SoapException, MailExpiredException {
		
		try {
			final String methodName = "getSpecialDeliveryContent";
			if (debug) {
				System.out.println("calling ksoap methodName: " + methodName);
				// The mail id is printed only when debug tracing is on. This is the only method
				// here that logs an argument.
				System.out.println("mailId [" + argMailId + "]");
			}
			
			SoapObject soapReq = new SoapObject(super.serviceName, methodName);
			
			soapReq.addProperty("in0", doDigestGeneration());
			soapReq.addProperty("in1", new Long(argMailId));
	
			super.httpTransport.setMethod(soapReq);
				
			super.httpTransport.call();
			
			if (super.logging) {
				updateStats(methodName);
			}

			SoapObject iSoapResp = (SoapObject) super.httpTransport.getResponseBody();
			
			// A missing value comes back as null and is returned as null, because no conversion
			// touches it.
			String b64Content = (String) iSoapResp.getProperty(methodName + "Return");
			
			return b64Content;
		}
		catch (SoapFault fault) {
			SoapException bizEx = new SoapException(fault.faultstring);
			
			if (bizEx.isType("mail.expired")) {
				throw new MailExpiredException();
			}
			
			throw bizEx;
		}
	}

	
	/**
	 * Sends one mail id and ignores the reply. Every fault becomes a plain SoapException.
	 */
	public final void startSelfDestructTimer(long argMailId)
		throws IOException, SoapException {
			
		try {
			final String methodName = "startSelfDestructTimer";
			if (debug) {
				System.out.println("calling ksoap methodName: " + methodName);
			}
			
			SoapObject soapReq = new SoapObject(super.serviceName, methodName);
			
			soapReq.addProperty("in0", doDigestGeneration());
			soapReq.addProperty("in1", new Long(argMailId));
	
			super.httpTransport.setMethod(soapReq);

			super.httpTransport.call();
			
			if (super.logging) {
				updateStats(methodName);
			}

			super.httpTransport.getResponseBody();
		}
		catch (SoapFault fault) {
			throw new SoapException(fault.faultstring);
		}
	}

	
	/**
	 * Sends one mail id and ignores the reply. A fault typed "operation.canceled" becomes
	 * OperationCanceledException through throwIfOperationCanceled, and any other fault becomes
	 * SoapException.
	 */
	public final void attemptToIncrementViews(long argMailId)
		throws IOException, SoapException, OperationCanceledException {
				
		try {
			final String methodName = "attemptToIncrementViews";
			if (debug) {
				System.out.println("calling ksoap methodName: " + methodName);
			}
			
			SoapObject soapReq = new SoapObject(super.serviceName, methodName);
			
			soapReq.addProperty("in0", doDigestGeneration());
			soapReq.addProperty("in1", new Long(argMailId));
	
			super.httpTransport.setMethod(soapReq);

			super.httpTransport.call();
			
			if (super.logging) {
				updateStats(methodName);
			}

			super.httpTransport.getResponseBody();
		}
		catch (SoapFault fault) {
			SoapException me = new SoapException(fault.faultstring);
			
			throwIfOperationCanceled(me);
			
			throw me;
		}
	}

	
	/**
	 * Uses the same request shape and fault mapping as attemptToIncrementViews, under a different
	 * remote operation name.
	 */
	public final void attemptToMarkAsDeletedBySender(long argMailId)
		throws IOException, SoapException, OperationCanceledException {
				
		try {
			final String methodName = "attemptToMarkAsDeletedBySender";
			if (debug) {
				System.out.println("calling ksoap methodName: " + methodName);
			}
			
			SoapObject soapReq = new SoapObject(super.serviceName, methodName);
			
			soapReq.addProperty("in0", doDigestGeneration());
			soapReq.addProperty("in1", new Long(argMailId));
	
			super.httpTransport.setMethod(soapReq);

			super.httpTransport.call();
			
			if (super.logging) {
				updateStats(methodName);
			}

			super.httpTransport.getResponseBody();
		}
		catch (SoapFault fault) {
			SoapException me = new SoapException(fault.faultstring);
			
			throwIfOperationCanceled(me);
			
			throw me;
		}
	}

	
	/**
	 * Uses the same request shape and fault mapping as attemptToIncrementViews, under a different
	 * remote operation name.
	 */
	public final void attemptToMarkAsDeliveredToRecipient(long argMailId)
		throws IOException, SoapException, OperationCanceledException {
				
		try {
			final String methodName = "attemptToMarkAsDeliveredToRecipient";
			if (debug) {
				System.out.println("calling ksoap methodName: " + methodName);
			}
			
			SoapObject soapReq = new SoapObject(super.serviceName, methodName);
			
			soapReq.addProperty("in0", doDigestGeneration());
			soapReq.addProperty("in1", new Long(argMailId));
	
			super.httpTransport.setMethod(soapReq);

			super.httpTransport.call();
			
			if (super.logging) {
				updateStats(methodName);
			}

			super.httpTransport.getResponseBody();
		}
		catch (SoapFault fault) {
			SoapException me = new SoapException(fault.faultstring);
			
			throwIfOperationCanceled(me);
			
			throw me;
		}
	}

	
	/**
	 * Sends a mail id as Long and a status id as Integer. A fault typed "invalid.access" becomes
	 * java.lang.IllegalAccessException carrying the fault message, and any other fault becomes
	 * SoapException.
	 */
	public final void updateMailStatusForRecipient(long argMailId, int argMailStatusId)
		throws IOException, SoapException, IllegalAccessException {
		
		try {
			final String methodName = "updateMailStatusForRecipient";
			if (debug) {
				System.out.println("calling ksoap methodName: " + methodName);
			}
			
			SoapObject soapReq = new SoapObject(super.serviceName, methodName);
			
			soapReq.addProperty("in0", doDigestGeneration());
			soapReq.addProperty("in1", new Long(argMailId));
			soapReq.addProperty("in2", new Integer(argMailStatusId));
	
			super.httpTransport.setMethod(soapReq);

			super.httpTransport.call();
			
			if (super.logging) {
				updateStats(methodName);
			}

			super.httpTransport.getResponseBody();
		}
		catch (SoapFault fault) {
			SoapException bizEx = new SoapException(fault.faultstring);
			
			if (bizEx.isType("invalid.access")) {
				throw new IllegalAccessException(bizEx.getMessage());
			}
			
			throw bizEx;
		}
	}
	
	
	/**
	 * Returns one byte array per returned string. The flag is sent as a Boolean in in1.
	 */
	public final ArrayList getReceiptsByRecipient(boolean argActiveMail)
		throws IOException, SoapException {
		
		try {
			final String methodName = "getReceiptsByRecipient";
			if (debug) {
				System.out.println("calling ksoap methodName: " + methodName);
			}
			
			SoapObject soapReq = new SoapObject(super.serviceName, methodName);
			
			soapReq.addProperty("in0", doDigestGeneration());
			soapReq.addProperty("in1", new Boolean(argActiveMail));
	
			super.httpTransport.setMethod(soapReq);

			super.httpTransport.call();
			
			if (super.logging) {
				updateStats(methodName);
			}

			SoapObject iSoapResp = (SoapObject) super.httpTransport.getResponseBody();
			
			Vector b64Vector = (Vector) iSoapResp.getProperty(methodName + "Return");
			
			ArrayList mailVector = new ArrayList(b64Vector.size());
					
			for (int i = 0; i < b64Vector.size(); i++) {
				// Each string is turned into its UTF-8 bytes, not decoded from base64. For ASCII
				// text this maps one character to one byte, so a 12-character string gives 12
				// bytes.
				mailVector.add(((String) b64Vector.elementAt(i)).getBytes("UTF-8"));
			}
						
			return mailVector;
		}
		catch (SoapFault fault) {
			throw new SoapException(fault.faultstring);
		}
	}
	

	/**
	 * Returns the UTF-8 bytes of the returned string rather than decoded content. If the reply
	 * value is null, getBytes throws NullPointerException, which is not caught here.
	 */
	public final byte[] getSentCopyOfMailById(long argMailId)
		throws IOException, SoapException {
		
		try {
			final String methodName = "getSentCopyOfMailById";
			if (debug) {
				System.out.println("calling ksoap methodName: " + methodName);
			}
			
			SoapObject soapReq = new SoapObject(super.serviceName, methodName);
			
			soapReq.addProperty("in0", doDigestGeneration());
			soapReq.addProperty("in1", new Long(argMailId));
	
			super.httpTransport.setMethod(soapReq);

			super.httpTransport.call();
			
			if (super.logging) {
				updateStats(methodName);
			}

			SoapObject iSoapResp = (SoapObject) super.httpTransport.getResponseBody();
			
			String base64Content = (String) iSoapResp.getProperty(methodName + "Return");
			
			return base64Content.getBytes("UTF-8");
		}
		catch (SoapFault fault) {
			throw new SoapException(fault.faultstring);
		}
	}
	

	/**
	 * Sends status, type and flag in slots in1 to in3 and returns one byte array per returned
	 * string.
	 */
	public final ArrayList getMailByRecipientStatusAndType(int argRecipientStatus, int argMailType, boolean argActiveMail)
		throws IOException, SoapException {
		
		try {
			final String methodName = "getMailByRecipientStatusAndType";
			if (debug) {
				System.out.println("calling ksoap methodName: " + methodName);
			}
			
			SoapObject soapReq = new SoapObject(super.serviceName, methodName);
			
			soapReq.addProperty("in0", doDigestGeneration());
			soapReq.addProperty("in1", new Integer(argRecipientStatus));
			soapReq.addProperty("in2", new Integer(argMailType));
			soapReq.addProperty("in3", new Boolean(argActiveMail));
	
			super.httpTransport.setMethod(soapReq);

			super.httpTransport.call();
			
			if (super.logging) {
				updateStats(methodName);
			}

			SoapObject iSoapResp = (SoapObject) super.httpTransport.getResponseBody();
			
			Vector b64Vector = (Vector) iSoapResp.getProperty(methodName + "Return");
			
			ArrayList mailVector = null;
			mailVector = new ArrayList(b64Vector.size());
					
			if (debug) {
				System.out.println("getMailByRecipientStatusAndType.mailVector.size(): " + b64Vector.size());
			}

			for (int i = 0; i < b64Vector.size(); i++) {
				mailVector.add(((String) b64Vector.elementAt(i)).getBytes("UTF-8"));
			}
						
			return mailVector;
		}
		catch (NullPointerException iNpe) {
			if (debug) {
				iNpe.printStackTrace();
			}
						
			return new ArrayList(0);
		}
		catch (SoapFault fault) {
			throw new SoapException(fault.faultstring);
		}
	}
	

	/**
	 * Sends only the digest and converts each returned string to UTF-8 bytes, keeping the reply
	 * order.
	 */
	public final ArrayList getMailQueuedForDelivery()
		throws IOException, SoapException {
		
		try {
			final String methodName = "getMailQueuedForDelivery";
			if (debug) {
				System.out.println("calling ksoap methodName: " + methodName);
			}
			
			SoapObject soapReq = new SoapObject(super.serviceName, methodName);
			
			soapReq.addProperty("in0", doDigestGeneration());
	
			super.httpTransport.setMethod(soapReq);

			super.httpTransport.call();
			
			if (super.logging) {
				updateStats(methodName);
			}

			SoapObject iSoapResp = (SoapObject) super.httpTransport.getResponseBody();
			
			Vector b64Vector = (Vector) iSoapResp.getProperty(methodName + "Return");
			
			ArrayList mailVector = new ArrayList(b64Vector.size());
					
			for (int i = 0; i < b64Vector.size(); i++) {
				mailVector.add(((String) b64Vector.elementAt(i)).getBytes("UTF-8"));
			}
										
			return mailVector;
		}
		catch (SoapFault fault) {
			throw new SoapException(fault.faultstring);
		}
	}
	
	
	/**
	 * Sends the flag as a Boolean in in1 and returns each returned string as UTF-8 bytes.
	 */
	public final ArrayList getCopiesOfSentMail(boolean argActiveMail)
		throws IOException, SoapException {
		
		try {
			final String methodName = "getCopiesOfSentMail";
			if (debug) {
				System.out.println("calling ksoap methodName: " + methodName);
			}
			
			SoapObject soapReq = new SoapObject(super.serviceName, methodName);
			
			soapReq.addProperty("in0", doDigestGeneration());
			soapReq.addProperty("in1", new Boolean(argActiveMail));
	
			super.httpTransport.setMethod(soapReq);

			super.httpTransport.call();
			
			if (super.logging) {
				updateStats(methodName);
			}

			SoapObject iSoapResp = (SoapObject) super.httpTransport.getResponseBody();
			
			Vector b64Vector = (Vector) iSoapResp.getProperty(methodName + "Return");
			
			ArrayList mailVector = new ArrayList(b64Vector.size());
					
			for (int i = 0; i < b64Vector.size(); i++) {
				mailVector.add(((String) b64Vector.elementAt(i)).getBytes("UTF-8"));
			}
										
			return mailVector;
		}
		catch (SoapFault fault) {
			throw new SoapException(fault.faultstring);
		}
	}
	
	
	/**
	 * Sends the flag as a Boolean in in1 and returns each returned string as UTF-8 bytes.
	 */
	public final ArrayList getDeletedMail(boolean argActiveMail)
		throws IOException, SoapException {
		
		try {
			final String methodName = "getDeletedMail";
			if (debug) {
				System.out.println("calling ksoap methodName: " + methodName);
			}
			
			SoapObject soapReq = new SoapObject(super.serviceName, methodName);
			
			soapReq.addProperty("in0", doDigestGeneration());
			soapReq.addProperty("in1", new Boolean(argActiveMail));
	
			super.httpTransport.setMethod(soapReq);

			super.httpTransport.call();
			
			if (super.logging) {
				updateStats(methodName);
			}

			SoapObject iSoapResp = (SoapObject) super.httpTransport.getResponseBody();
			
			Vector b64Vector = (Vector) iSoapResp.getProperty(methodName + "Return");
			
			ArrayList mailVector = new ArrayList(b64Vector.size());
					
			for (int i = 0; i < b64Vector.size(); i++) {
				mailVector.add(((String) b64Vector.elementAt(i)).getBytes("UTF-8"));
			}
						
			return mailVector;
		}
		catch (SoapFault fault) {
			throw new SoapException(fault.faultstring);
		}
	}


	/**
	 * Sends candidate mail ids and returns the ids the service sends back as keys of a Hashtable.
	 * Every key maps to Boolean true, so the table works as a set for membership checks.
	 */
	public final Hashtable getDeletableCachedMailIds(Vector argMailIds)
		throws IOException, SoapException {

		try {
			final String methodName = "getDeletableCachedMailIds";
			if (debug) {
				System.out.println("calling ksoap methodName: " + methodName);
			}
			
			SoapObject soapReq = new SoapObject(super.serviceName, methodName);
			
			soapReq.addProperty("in0", doDigestGeneration());
			soapReq.addProperty("in1", argMailIds);
	
			super.httpTransport.setMethod(soapReq);

			super.httpTransport.call();
			
			if (super.logging) {
				updateStats(methodName);
			}
			
			SoapObject iSoapResp = (SoapObject) super.httpTransport.getResponseBody();
						
			Vector responseIds = (Vector) iSoapResp.getProperty(methodName + "Return");

			Hashtable mailIds = new Hashtable();
			
			for (int i = 0; i < responseIds.size(); i++) {
				// Duplicate ids collapse into one key. For example, a reply of 7, 7, 12 leaves a
				// table with two entries.
				mailIds.put((Long) responseIds.elementAt(i), new Boolean(true));
			}
										
			return mailIds;
		}
		catch (SoapFault fault) {
			throw new SoapException(fault.faultstring);
		}
		catch (NumberFormatException nfe) {
			throw new IOException(nfe.getMessage());
		}
	}
	

	/**
	 * Returns the ids in the reply as a long array, one per element, in the order received. The
	 * array length is the number of ids returned.
	 */
	public final long[] getUncachedMailCount(Vector argMailIdsToCheck)
		throws IOException, SoapException {
		
		try {
			final String methodName = "getUncachedMailCount";
			if (debug) {
				System.out.println("calling ksoap methodName: " + methodName);
			}
			
			SoapObject soapReq = new SoapObject(super.serviceName, methodName);
			
			soapReq.addProperty("in0", doDigestGeneration());
			soapReq.addProperty("in1", argMailIdsToCheck);
	
			super.httpTransport.setMethod(soapReq);
				
			super.httpTransport.call();
			
			if (super.logging) {
				updateStats(methodName);
			}

			SoapObject iSoapResp = (SoapObject) super.httpTransport.getResponseBody();
			
			Vector idVector = (Vector) iSoapResp.getProperty(methodName + "Return");
			
			long[] ids = new long[idVector.size()];
					
			for (int i = 0; i < idVector.size(); i++) {
				ids[i] = ((Long) idVector.elementAt(i)).longValue();
			}
										
			return ids;
		}
		catch (SoapFault fault) {
			throw new SoapException(fault.faultstring);
		}
		catch (NumberFormatException nfe) {
			throw new IOException(nfe.getMessage());
		}
	}
	
	
	/**
	 * Returns the single Long the service reports. The remote operation name differs from this
	 * method's name, and the reply key is built from the remote name.
	 */
	public final long getTotalMailStorageSpaceConsumed()
		throws IOException, SoapException {
		
		try {
			// The reply key becomes this string plus "Return", so changing the remote name also
			// changes the key that is read.
			final String methodName = "getTotalMailStorageSpaceConsumedFor_INTERNAL_User";
			if (debug) {
				System.out.println("calling ksoap methodName: " + methodName);
			}
			
			SoapObject soapReq = new SoapObject(super.serviceName, methodName);
			
			soapReq.addProperty("in0", doDigestGeneration());

			super.httpTransport.setMethod(soapReq);

			super.httpTransport.call();
			
			if (super.logging) {
				updateStats(methodName);
			}

			SoapObject iSoapResp = (SoapObject) super.httpTransport.getResponseBody();
			
			Long spaceConsumedBox = (Long) iSoapResp.getProperty(methodName + "Return");
			
			return spaceConsumedBox.longValue();
		}
		catch (SoapFault fault) {
			throw new SoapException(fault.faultstring);
		}
	}
	
	
	/**
	 * Queues one mail for delivery and returns the Integer id the service reports. It is
	 * synchronized on the proxy, so two queue calls on one instance never overlap.
	 */
	public final synchronized int queueDropBoxMailForDelivery2(VaultletMailData vaultletMail)
		throws IOException, SoapException, MaximumInputExceededException {

		try {
			
			final String methodName = "queueDropBoxMailForDelivery";
			if (debug) {
				System.out.println("calling ksoap methodName: " + methodName);
			}

			SoapObject soapReq = new SoapObject(super.serviceName, methodName);

			// The payload pipeline is serialize, then gzip, then base64. The service must reverse
			// these steps in the opposite order.
			byte[] rawContent = VaultletMailSerializer.serialize(vaultletMail);
			
			byte[] zippedContent = GzipUtil.zip(rawContent);
			
			if (debug) {
				System.out.println("queueDropBoxMailForDelivery(): plainBytes.length [" + rawContent.length + "] zippedBytes.length [" + zippedContent.length + "]");
			}

			// Base64 output is ASCII, so building the String from it with UTF-8 yields exactly the
			// encoded characters.
			String vaultletMailAsBase64String = new String(Base64.encode(zippedContent), "UTF-8");
			
			// Unlike every other request here, no digest is sent, so the payload takes slot in0.
			soapReq.addProperty("in0", vaultletMailAsBase64String);
							
			super.httpTransport.setMethod(soapReq);
				
			super.httpTransport.call();
				
			if (super.logging) {
				updateStats(methodName);
			}

			SoapObject iSoapResp = (SoapObject) super.httpTransport.getResponseBody();
			
			// This reply is read as Integer, not Long. A Long value here would throw
			// ClassCastException.
			Integer idBox = (Integer) iSoapResp.getProperty(methodName + "Return");
			
			return idBox.intValue();
		}
		catch (SoapFault fault) {
			throw new SoapException(fault.faultstring);
		}
	}
	
	
	/**
	 * Queues one mail through the same serialize, gzip and base64 pipeline, with the digest added
	 * first so that the payload lands in in1. Returns the Long id the service reports.
	 */
	public final synchronized long queueMailForDelivery2(VaultletMailData vaultletMail)
		throws IOException, SoapException, MaximumInputExceededException {

		try {
			
			final String methodName = "queueMailForDelivery";
			if (debug) {
				System.out.println("calling ksoap methodName: " + methodName);
			}

			SoapObject soapReq = new SoapObject(super.serviceName, methodName);

			// The digest is added before the payload is built. Properties keep the order in which
			// they are added, and that order decides which value is in0.
			soapReq.addProperty("in0", doDigestGeneration());
			
			byte[] rawContent = VaultletMailSerializer.serialize(vaultletMail);
			
			byte[] zippedContent = GzipUtil.zip(rawContent);
			
			if (debug) {
				System.out.println("queueMailForDelivery(): plainBytes.length [" + rawContent.length + "] zippedBytes.length [" + zippedContent.length + "]");
			}

			String vaultletMailAsBase64String = new String(Base64.encode(zippedContent), "UTF-8");
			
			soapReq.addProperty("in1", vaultletMailAsBase64String);
							
			super.httpTransport.setMethod(soapReq);
				
			super.httpTransport.call();
				
			if (super.logging) {
				updateStats(methodName);
			}

			SoapObject iSoapResp = (SoapObject) super.httpTransport.getResponseBody();
			
			Long idBox = (Long) iSoapResp.getProperty(methodName + "Return");
			
			return idBox.longValue();
		}
		catch (SoapFault fault) {
			throw new SoapException(fault.faultstring);
		}
	}
	
	
	/**
	 * Behaves like queueMailForDelivery2 under a different remote operation name. The digest goes
	 * in in0, the encoded payload in in1, and a Long id is returned.
	 */
	public final synchronized long queueSpecialDeliveryForDelivery(VaultletMailData vaultletMail)
		throws IOException, SoapException, MaximumInputExceededException {

		try {
			
			final String methodName = "queueSpecialDeliveryForDelivery";
			if (debug) {
				System.out.println("calling ksoap methodName: " + methodName);
			}

			SoapObject soapReq = new SoapObject(super.serviceName, methodName);
			
			soapReq.addProperty("in0", doDigestGeneration());

			byte[] rawContent = VaultletMailSerializer.serialize(vaultletMail);
			
			byte[] zippedContent = GzipUtil.zip(rawContent);
			
			if (debug) {
				System.out.println("queueSpecialDeliveryForDelivery(): plainBytes.length [" + rawContent.length + "] zippedBytes.length [" + zippedContent.length + "]");
			}

			String vaultletMailAsBase64String = new String(Base64.encode(zippedContent), "UTF-8");
			
			soapReq.addProperty("in1", vaultletMailAsBase64String);
							
			super.httpTransport.setMethod(soapReq);
				
			super.httpTransport.call();
				
			if (super.logging) {
				updateStats(methodName);
			}

			SoapObject iSoapResp = (SoapObject) super.httpTransport.getResponseBody();
			
			Long idBox = (Long) iSoapResp.getProperty(methodName + "Return");
			
			return idBox.longValue();
		}
		catch (SoapFault fault) {
			throw new SoapException(fault.faultstring);
		}
	}
	
	
	/**
	 * Paged form of the three-argument overload. It uses the same remote name with a first-result
	 * index and a maximum count added as in4 and in5. A NullPointerException again yields an empty
	 * list.
	 */
	public final ArrayList getMailByRecipientStatusAndType(int argRecipientStatus, int argMailType, boolean argActiveMail, int iFirstResult, int iMaxResults)
		throws IOException, SoapException {
		
		try {
			final String methodName = "getMailByRecipientStatusAndType";
			if (debug) {
				System.out.println("calling ksoap methodName: " + methodName);
			}
			
			SoapObject soapReq = new SoapObject(super.serviceName, methodName);
			
			soapReq.addProperty("in0", doDigestGeneration());
			soapReq.addProperty("in1", new Integer(argRecipientStatus));
			soapReq.addProperty("in2", new Integer(argMailType));
			soapReq.addProperty("in3", new Boolean(argActiveMail));
			soapReq.addProperty("in4", new Integer( iFirstResult ));
			soapReq.addProperty("in5", new Integer( iMaxResults ));
	
			super.httpTransport.setMethod(soapReq);

			super.httpTransport.call();
			
			if (super.logging) {
				updateStats(methodName);
			}

			SoapObject iSoapResp = (SoapObject) super.httpTransport.getResponseBody();
			
			Vector b64Vector = (Vector) iSoapResp.getProperty(methodName + "Return");
			
			ArrayList mailVector = null;
			mailVector = new ArrayList(b64Vector.size());
					
			if (debug) {
				System.out.println("getMailByRecipientStatusAndType.mailVector.size(): " + b64Vector.size());
			}

			for (int i = 0; i < b64Vector.size(); i++) {
				mailVector.add(((String) b64Vector.elementAt(i)).getBytes("UTF-8"));
			}
						
			return mailVector;
		}
		catch (NullPointerException iNpe) {
			if (debug) {
				iNpe.printStackTrace();
			}
						
			return new ArrayList(0);
		}
		catch (SoapFault fault) {
			throw new SoapException(fault.faultstring);
		}
	}
	

	/**
	 * Paged form of getMailQueuedForDelivery. The first-result index and maximum count go in in1
	 * and in2, and the strings come back as UTF-8 bytes.
	 */
	public final ArrayList getMailQueuedForDelivery(int argFirstResult, int argMaxResults)
		throws IOException, SoapException {
		
		try {
			final String methodName = "getMailQueuedForDelivery";
			if (debug) {
				System.out.println("calling ksoap methodName: " + methodName);
			}
			
			SoapObject soapReq = new SoapObject(super.serviceName, methodName);
			
			soapReq.addProperty("in0", doDigestGeneration());
			soapReq.addProperty("in1", new Integer( argFirstResult ));		
			soapReq.addProperty("in2", new Integer( argMaxResults ));
	
			super.httpTransport.setMethod(soapReq);

			super.httpTransport.call();
			
			if (super.logging) {
				updateStats(methodName);
			}

			SoapObject iSoapResp = (SoapObject) super.httpTransport.getResponseBody();
			
			Vector b64Vector = (Vector) iSoapResp.getProperty(methodName + "Return");
			
			ArrayList mailVector = new ArrayList(b64Vector.size());
					
			if (debug) {
				System.out.println("getMailQueuedForDelivery.mailVector.size(): " + b64Vector.size());
			}

			for (int i = 0; i < b64Vector.size(); i++) {
				mailVector.add(((String) b64Vector.elementAt(i)).getBytes("UTF-8"));
			}
			
			return mailVector;
		}
		catch (SoapFault fault) {
			throw new SoapException(fault.faultstring);
		}
	}
	
	
	/**
	 * Paged form of the one-argument overload. The flag stays in in1, and the paging values follow
	 * in in2 and in3.
	 */
	public final ArrayList getReceiptsByRecipient(boolean argActiveMail, int argFirstResult, int argMaxResults )
		throws IOException, SoapException {
		
		try {
			final String methodName = "getReceiptsByRecipient";
			if (debug) {
				System.out.println("calling ksoap methodName: " + methodName);
			}
			
			SoapObject soapReq = new SoapObject(super.serviceName, methodName);
			
			soapReq.addProperty("in0", doDigestGeneration());
			soapReq.addProperty("in1", new Boolean(argActiveMail));
			soapReq.addProperty("in2", new Integer( argFirstResult ));		
			soapReq.addProperty("in3", new Integer( argMaxResults ));
	
			super.httpTransport.setMethod(soapReq);

			super.httpTransport.call();
			
			if (super.logging) {
				updateStats(methodName);
			}

			SoapObject iSoapResp = (SoapObject) super.httpTransport.getResponseBody();
			
			Vector b64Vector = (Vector) iSoapResp.getProperty(methodName + "Return");
			
			ArrayList mailVector = new ArrayList(b64Vector.size());
					
			if (debug) {
				System.out.println("getReceiptsByRecipient.mailVector.size(): " + b64Vector.size());
			}

			for (int i = 0; i < b64Vector.size(); i++) {
				mailVector.add(((String) b64Vector.elementAt(i)).getBytes("UTF-8"));
			}
			
			return mailVector;
		}
		catch (SoapFault fault) {
			throw new SoapException(fault.faultstring);
		}
	}
	
	
	/**
	 * Paged form of the one-argument overload. The flag stays in in1, and the paging values follow
	 * in in2 and in3.
	 */
	public final ArrayList getDeletedMail(boolean argActiveMail, int argFirstResult, int argMaxResults)
		throws IOException, SoapException {
		
		try {
			final String methodName = "getDeletedMail";
			if (debug) {
				System.out.println("calling ksoap methodName: " + methodName);
			}
			
			SoapObject soapReq = new SoapObject(super.serviceName, methodName);
			
			soapReq.addProperty("in0", doDigestGeneration());
			soapReq.addProperty("in1", new Boolean(argActiveMail));
			soapReq.addProperty("in2", new Integer( argFirstResult ));		
			soapReq.addProperty("in3", new Integer( argMaxResults ));
	
			super.httpTransport.setMethod(soapReq);

			super.httpTransport.call();
			
			if (super.logging) {
				updateStats(methodName);
			}

			SoapObject iSoapResp = (SoapObject) super.httpTransport.getResponseBody();
			
			Vector b64Vector = (Vector) iSoapResp.getProperty(methodName + "Return");
			
			ArrayList mailVector = new ArrayList(b64Vector.size());
					
			if (debug) {
				System.out.println("getDeletedMail.mailVector.size(): " + b64Vector.size());
			}

			for (int i = 0; i < b64Vector.size(); i++) {
				mailVector.add(((String) b64Vector.elementAt(i)).getBytes("UTF-8"));
			}
			
			return mailVector;
		}
		catch (SoapFault fault) {
			throw new SoapException(fault.faultstring);
		}
	}
	
	
	/**
	 * Paged form of the one-argument overload. The flag stays in in1, and the paging values follow
	 * in in2 and in3.
	 */
	public final ArrayList getCopiesOfSentMail(boolean argActiveMail, int argFirstResult, int argMaxResults )
		throws IOException, SoapException {
		
		try {
			final String methodName = "getCopiesOfSentMail";
			if (debug) {
				System.out.println("calling ksoap methodName: " + methodName);
			}
			
			SoapObject soapReq = new SoapObject(super.serviceName, methodName);
			
			soapReq.addProperty("in0", doDigestGeneration());
			soapReq.addProperty("in1", new Boolean(argActiveMail));
			soapReq.addProperty("in2", new Integer( argFirstResult ));		
			soapReq.addProperty("in3", new Integer( argMaxResults ));
	
			super.httpTransport.setMethod(soapReq);

			super.httpTransport.call();
			
			if (super.logging) {
				updateStats(methodName);
			}

			SoapObject iSoapResp = (SoapObject) super.httpTransport.getResponseBody();
			
			Vector b64Vector = (Vector) iSoapResp.getProperty(methodName + "Return");
			
			ArrayList mailVector = new ArrayList(b64Vector.size());
					
			if (debug) {
				System.out.println("getCopiesOfSentMail.mailVector.size(): " + b64Vector.size());
			}

			for (int i = 0; i < b64Vector.size(); i++) {
				mailVector.add(((String) b64Vector.elementAt(i)).getBytes("UTF-8"));
			}
			
			return mailVector;
		}
		catch (SoapFault fault) {
			throw new SoapException(fault.faultstring);
		}
	}
	
	
	/**
	 * Raises FinderException, carrying the message, only for "record.not.found". For any other
	 * type it returns normally, so callers must still rethrow the original exception.
	 */
	private static void throwFinderIfRecordNotFound(SoapException se)
		throws FinderException {
		
		if (se.isType("record.not.found")) {
			throw new FinderException(se.getMessage());
		}
	}


	/**
	 * Raises OperationCanceledException, carrying the message, only for "operation.canceled". For
	 * any other type it returns normally, and the caller rethrows.
	 */
	private static void throwIfOperationCanceled(SoapException se)
		throws OperationCanceledException {
		
		if (se.isType("operation.canceled")) {
			throw new OperationCanceledException(se.getMessage());
		}
	}
}
