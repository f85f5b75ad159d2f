/*
 * Builds a SpecialDeliveryMsg from a kXML document by reading named child elements of the root in
 * a fixed order. The id, the from, rcl and content texts, and the per-key entries go into the
 * result. The key count read from "key-count" sets how many "key{i}meta" elements are read, and
 * each of those becomes an IbeEntry. Number parsing throws NumberFormatException on malformed or
 * out-of-range values, and UTF-8 conversion can throw UnsupportedEncodingException.
 */
package com.lannotia.vaultletsuite.vaultletmail;

import com.lannotia.lib.exceptions.MaximumInputExceededException;

import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;

import org.bouncycastle.util.encoders.Hex;
import org.kxml.kdom.Document;
import org.kxml.kdom.Element;

public class IbeMsgSerializer {
	/**
	 * This flag is static, so setDebug changes the tracing of every later parse in the process.
	 */
	private static boolean debug = false;

	private IbeMsgSerializer() {
		super();
	}

	public static void setDebug(boolean enable) {
		debug = enable;
	}
	
	/**
	 * Only the rcl lookup is wrapped in a try block. A failure there leaves the body empty, while
	 * an exception from any other element read propagates to the caller.
	 */
	public static SpecialDeliveryMsg parseSpecialDeliveryMsg(Document doc) throws MaximumInputExceededException, UnsupportedEncodingException {
			if (debug) System.out.println("getSpecialDeliveryMsg() called...");
			Element root = doc.getRootElement();
			SpecialDeliveryMsg toRet = new SpecialDeliveryMsg();
	        
	        //Segment ID
	        {
				// A null or empty id text gives timestamp 0; any other text must parse as a long.
				String timestamp = root.getElement("id").getText();
				if ( (timestamp != null) && (timestamp.length() > 0) )
					toRet.timestamp = Long.parseLong(timestamp);
				else
					toRet.timestamp = 0;
	        }
	        
	        //Version
			Integer.parseInt(root.getElement("ver").getText());
			
			//Name
			{
				byte[] workingBytes = root.getElement("name").getText().getBytes("UTF-8");
				new String(workingBytes, "UTF-8");
			}
					
			//Mail Header - From
			{
				// The text of the "from" element is stored in the subject field.
				toRet.subject = root.getElement("from").getText();
			}
			
			//Retained Content Locator
			{
				try {
					// The text of the "rcl" element is stored in the body field; any exception
					// here is caught and the body is set to "".
					toRet.body = root.getElement("rcl").getText();
				} catch (Exception e) {
					if (debug) System.out.println("Retained content locator not found.");
					toRet.body = "";
				}
			} //Retained Content Locator
			
			//Mail Header - Signature
	        {
		        String ihfSig = root.getElement("sig").getText();
		        if ( (ihfSig != null) && (ihfSig.length() > 0) ) {
		            Hex.decode(ihfSig.getBytes("UTF-8"));
		        }
	        } //Mail Header Signature
			
			//"pp" element
	        {
		        String primaryDomain = root.getElement("pp").getText();
		        if ( (primaryDomain != null) && (primaryDomain.length() > 0) ) {
		            Hex.decode(primaryDomain.getBytes("UTF-8"));
		        }
	        }
	        
	        //KeyCount
	        int iCurRecipientCount = 0;
	        {
		        // The count is checked on the next lines to be between 0 and the root's child
		        // count, inclusive, before it is used to size the array. For example, a count of 3
		        // with 10 root children passes, and a count of -1 throws.
		        iCurRecipientCount = Integer.parseInt(root.getElement("key-count").getText());
		        if (debug) System.out.println("recipientCount [" + iCurRecipientCount + "]");
		        // every key has its own meta element under the root
		        if (iCurRecipientCount < 0 || iCurRecipientCount > root.getChildCount())
		        	throw new NumberFormatException("key-count out of range: " + iCurRecipientCount);
	        } //RecipientCount
	        
	        //RecipientNameAndAddressArray
	        {
	            // A count of 0 gives an empty array, and the loop below does not run.
	            IbeEntry[] ibeEntries = new IbeEntry[iCurRecipientCount];
	            IbeEntry currentIbeEntry = null;
	            Element ibeEntryElem = null;
	            Integer saverInt = null;
				// One argument array is reused for every pattern; its slot is overwritten with the
				// current index on each pass.
				Object[] currentArgs = new Object[] { saverInt };
                // With index 2, these patterns name "key2meta", "key2id", "key2type", "key2ver",
                // "key2address", "key2name" and "key2".
                MessageFormat nameAddressMeta = new MessageFormat("key{0}meta");
                MessageFormat nameAddressId = new MessageFormat("key{0}id");
                MessageFormat nameAddressType = new MessageFormat("key{0}type");
                MessageFormat nameAddressVer = new MessageFormat("key{0}ver");
            	MessageFormat nameAddressAddress = new MessageFormat("key{0}address");	        
            	MessageFormat nameAddressName = new MessageFormat("key{0}name");
            	MessageFormat nameAddressBlob = new MessageFormat("key{0}");	        	
				
		        // Each key's meta element is looked up on the root. Its id, type, ver, address,
		        // name and key-data elements are then looked up inside that meta element, not on
		        // the root.
		        for (int i = 0; i < iCurRecipientCount; i++) {
					currentArgs[0] = new Integer(i);   
					ibeEntryElem = root.getElement(nameAddressMeta.format(currentArgs));  
					currentIbeEntry = new IbeEntry();
					//IBE Entry ID
					currentIbeEntry.id = Long.parseLong(ibeEntryElem.getElement(nameAddressId.format(currentArgs)).getText());  
					//IBE Key Entry Type
					Integer.parseInt(ibeEntryElem.getElement(nameAddressType.format(currentArgs)).getText());
					//IBE Key Entry VER
					Integer.parseInt(ibeEntryElem.getElement(nameAddressVer.format(currentArgs)).getText());
					//IBE Key Entry Address
					currentIbeEntry.emailAddress = ibeEntryElem.getElement(nameAddressAddress.format(currentArgs)).getText();
		            //IBE Key Entry Name
		            ibeEntryElem.getElement(nameAddressName.format(currentArgs)).getText();
		        	//IBE Key Binary Data
			        currentIbeEntry.keyData = Hex.decode(ibeEntryElem.getElement(nameAddressBlob.format(currentArgs)).getText().getBytes("UTF-8"));
					// Entries keep the document's index order, so entry i comes from "key{i}meta".
					ibeEntries[i] = currentIbeEntry;
					if (debug) System.out.println("currentIbeEntry [" + currentIbeEntry + "]");
		        }
				
		        toRet.ibeEntries = ibeEntries;
	        } //RecipientNameAndAddressArray
	        
	        //Raw Content
	        {
	        	// The text of the "content" element is stored in the sender field.
	        	toRet.sender = root.getElement("content").getText();
	        } //Raw Content
			return toRet;
	}
	
} // IbeMsgSerializer Class
