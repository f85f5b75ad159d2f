/*
 * Public-field holder for one key entry's id, email address and key bytes; it prints as its email
 * address.
 */
package com.lannotia.vaultletsuite.vaultletmail;

public class IbeEntry {
	
	public long id;
	public String emailAddress;
	public byte[] keyData;
	
	@Override
	public String toString() {
		return this.emailAddress;
	}

}
