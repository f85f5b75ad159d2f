/*
 * Declares no members, and its private constructor prevents instances from being created.
 */
package com.lannotia.vaultletsuite.vaultletmail;

public class AddressBookVars {

	private AddressBookVars() {
		super();
	}

} // AddressBookVars Class
