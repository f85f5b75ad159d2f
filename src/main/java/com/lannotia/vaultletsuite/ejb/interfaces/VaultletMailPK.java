/*
 * Key wrapping one long mailId, with the hashCode and toString results cached in hash and
 * cachedString. setMailId clears both caches, but assigning the public field directly leaves them
 * holding values for the old id.
 */
package com.lannotia.vaultletsuite.ejb.interfaces;

import java.io.Serializable;

public class VaultletMailPK implements Serializable
{
 //
 // Fields
 //
 private int hash = 0;
 private StringBuffer cachedString = null;

 public long mailId;


 // Constructors
 /**
  * Constructor for primary key
  */
	public VaultletMailPK()
	{
	}


 	/**
  * Create a primary key for the given mailId
  */

    public VaultletMailPK(long mailId)
    {
        this.mailId = mailId;
    }


 	/**
  * Set the mailId
  */
 	public final void setMailId(long mailId) {
		this.mailId = mailId;
		hash = 0;
		cachedString = null;
		
	}


		public int hashCode() {
		if (hash == 0) {
			// The cast keeps the low 32 bits, so mailId 4294967297 hashes to 1. A result of 0 is
			// not cached and is recomputed on each call.
			hash += (int)mailId;
		}
		return hash;
	}


	public boolean equals(Object obj) {
		if (!(obj instanceof VaultletMailPK)) return false;
		VaultletMailPK pk = (VaultletMailPK)obj;
		boolean result = obj != null;
		
		if (this.mailId != pk.mailId) {result = false; }
		
		return result;
	}


	public String toString(){
		if(this.cachedString == null){		
	 		this.cachedString = new StringBuffer("[.");
		 	// For mailId 42 the cached text is "[.42.]".
		 	this.cachedString.append(this.mailId).append('.');
	    	this.cachedString.append(']');
		} 		
		return this.cachedString.toString();	
	}



}
