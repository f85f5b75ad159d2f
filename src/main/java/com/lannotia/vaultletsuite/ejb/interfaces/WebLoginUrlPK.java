/*
 * Key type with no fields of its own: every instance hashes to 0, equals any other instance of the
 * class, and prints "[.0.]", which is built on the first call and then reused.
 */
package com.lannotia.vaultletsuite.ejb.interfaces;

import java.io.Serializable;

public class WebLoginUrlPK implements Serializable	{

	private int hash = 0;

 private StringBuffer cachedString = null;

 		public int hashCode() {
		return hash;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof WebLoginUrlPK)) return false;
		// instanceof is false for null, so this always evaluates to true.
		boolean result = obj != null;

		return result;
	}

	public String toString() {
		if(this.cachedString == null){
	 		this.cachedString = new StringBuffer("[.");

	    	this.cachedString.append(0L).append('.');
	   		this.cachedString.append(']');
		}
		return this.cachedString.toString();
	}
}
