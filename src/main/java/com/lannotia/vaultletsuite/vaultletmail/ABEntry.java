package com.lannotia.vaultletsuite.vaultletmail;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

import org.bouncycastle.util.encoders.Base64;

/**
 * An address book entry. The name and the notes are kept Base64 encoded (UTF-8).
 */
public class ABEntry implements Serializable, Comparable {
	/**
	 * Unlike dirty and newEntry, debug is not transient, so it survives serialization and is
	 * copied by getClone.
	 */
	private boolean debug            = false;
	/**
	 * Transient, so after deserialization both dirty and newEntry read back as false.
	 */
	private transient boolean dirty  = false;
	private transient boolean newEntry = false;
	private long id                    = 0;
	private long ownerId               = 0;
	private long recipientId           = 0;
	private String encodedName         = "";
	/**
	 * Starts as null while name and notes start as "", so toString can return null for an entry
	 * with no name and no address.
	 */
	private String emailAddress        = null;
	private String encodedNotes        = "";
	private int statusId               = 0;

	/**
	 * @return true if the entry is marked as modified.
	 */
	public final boolean isDirty() {
        return this.dirty;
	}

	/**
	 * @return true if the entry is marked as new.
	 */
	public final boolean isNew() {
		return this.newEntry;
    }

	public long getId() {
		return id;
    }

	public long getOwnerId() {
		return this.ownerId;
    }

	public long getRecipientId() {
    	return this.recipientId;
    }

	public String getName() {
		// An empty encoded name returns "" without decoding. If UTF-8 were unsupported, the raw
		// Base64 text would be returned instead.
		if ( !(this.encodedName.equals("")) ) {
			String toRet = "";
			try {
				byte[] decodedBytes = Base64.decode(this.encodedName.getBytes("UTF-8") );
				toRet = new String(decodedBytes, "UTF-8");
			} catch ( UnsupportedEncodingException uee ) {
			    return this.encodedName;
			}
		    return toRet;
		}  
		return "";
    }

	public String getEncodedName() {
		return encodedName;
    }

	public String getEmailAddress() {
		return emailAddress;
    }

	/**
	 * @return notes - decoded notations by user associated with contact. 
	 */
	public String getNotes() {
		if ( !(this.encodedNotes.equals("")) ) {
			String toRet = "";
			try {
				byte[] decodedBytes = Base64.decode(this.encodedNotes.getBytes("UTF-8") );
				toRet = new String(decodedBytes, "UTF-8");
			} catch ( UnsupportedEncodingException uee ) {
			    return this.encodedNotes;
			}
		    return toRet;
		}  
		return "";
	}

	/**
	 * @return encodedNotes - encoded notations by user associated with contact. 
	 */
	public String getEncodedNotes() {
		return encodedNotes;
    }

	public int getStatusId() {
		return statusId;
    }

	/**
	 * @return a new complete ABEntry - clone data off of the current ABEntry
	 */
	public ABEntry getClone() {
		// Copies every field except dirty, so the clone always starts not dirty.
		ABEntry clone = new ABEntry();
		clone.setDebug(this.debug);
		clone.setEmailAddress(this.emailAddress);
		clone.setId(this.id);
		clone.setIsNew(this.newEntry);
		clone.setEncodedName(this.encodedName);
		clone.setEncodedNotes(this.encodedNotes);
		clone.setOwnerId(this.ownerId);
		clone.setRecipientId(this.recipientId);
		clone.setStatusId(this.statusId);
		return clone;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
    }

	public void setIsNew(boolean newVal) {
        this.newEntry = newVal;
    }

	public void setIsDirty(boolean dirty) {
        this.dirty = dirty;
    }

	public void setId(long id) {
		this.id = id;
    }

	public void setOwnerId(long ownerId) {
		this.ownerId = ownerId;
	}

	public void setRecipientId(long recipientId) {
		this.recipientId = recipientId;
	}
	
	public void setEncodedName(String name) {
		this.encodedName = name;
	}

	public void setName(String name) {
		try {
			// A null name throws NullPointerException here. Example: "Bob" is stored as "Qm9i".
			this.encodedName = new String( Base64.encode(name.getBytes( "UTF-8" )), "UTF-8" );
		} catch ( UnsupportedEncodingException uee ) {
		}
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public void setEncodedNotes(String notes) {
		this.encodedNotes = notes;
	}

	public void setNotes(String notes) {
		try {
			// A null argument throws NullPointerException. An empty string stores "", which
			// getNotes reads back as "".
			this.encodedNotes = new String( Base64.encode(notes.getBytes( "UTF-8" )), "UTF-8" );
		} catch ( UnsupportedEncodingException uee ) {
		}
	}

	public void setStatusId(int statusId) {
		this.statusId = statusId;
	}

    /**
     * toString Methods for an address book entry.
     * If a name is set, "name <email>" is given, otherwise the email address.
     * @return string for defining the entry in simplified form
     */
      @Override
      public String toString() {
    	  // Tests the encoded name, so a name of only spaces still counts as set. A set name with
    	  // a null address gives "Bob <null>".
    	  if (this.encodedName.trim().length() > 0)
                return (this.getName() + " <" + this.emailAddress + ">").trim();
          else
            return this.emailAddress;
      } // toString

      /**
       * Returns formatted info about the ABEntry.
       * @return properly formatted data for an ABEntry.
       */
      final public String toDetailedString() {
        StringBuffer buf = new StringBuffer();

        buf.append("{"); //Open Detail Block
        buf.append("id=");
        buf.append(this.getId());
        buf.append(" ");

        buf.append("ownerId=");
        buf.append(this.getOwnerId());
        buf.append(" ");

        buf.append("recipientId=");
        buf.append(this.getRecipientId());
        buf.append(" ");

        buf.append("emailAddress=");
        buf.append(this.getEmailAddress());
        buf.append(" ");

        buf.append("name=");
        buf.append(this.getName());
        buf.append(" ");

        buf.append("notes=");
        buf.append(this.getNotes());
        buf.append(" ");

        buf.append("statusId=");
        buf.append(this.getStatusId());
        buf.append("}"); //Close Detail Block

        return buf.toString();
      } // toDetailedString()

	/**
	 * Compares address book entries by their lower-cased toString() form,
	 * character by character, then by length.
	 * 
	 * @param abentry - an address book entry
	 * @return comparator value for sorting
	 */
	public int compareTo(ABEntry abentry) {
		// The names are swapped: thisString holds the argument. The result is this minus other, so
		// a negative value sorts this entry first. Both entries need a name or a non-null address,
		// or toLowerCase throws.
		String thisString = abentry.toString();
		thisString = thisString.toLowerCase();
		String compareString = this.toString();
		compareString = compareString.toLowerCase();

		char thisCharArray[] = compareString.toCharArray();
		char compCharArray[] = thisString.toCharArray();
		int thisCharLength = thisCharArray.length;
		int compCharLength = compCharArray.length;
		int length = Math.min(thisCharLength, compCharLength);

		// Example: "abc" against "abd" returns 'c' - 'd' = -1. "ab" against "abc" falls through to
		// the lengths and returns 2 - 3 = -1.
		for (int i = 0; i < length; i++) {
			char thisChar = thisCharArray[i];
			char compChar = compCharArray[i];
			if (thisChar != compChar) {
				return thisChar - compChar;
			}
		} // FOR Character by Character Check
		/* The lengths of the String(s) are different. */
		return (thisCharLength - compCharLength);
	}  // compareTo

    /**
     * Object overload; casts to an ABEntry and calls compareTo(ABEntry).
     * 
     * @param o - the Object to be compared.
     * @return comparator of this Object (ABEntry)
     */
	public int compareTo(Object o) {
		// A non-ABEntry argument throws ClassCastException, and null throws NullPointerException.
		ABEntry entry = (ABEntry) o;
		return compareTo(entry);
	}

} // ABEntry Class
