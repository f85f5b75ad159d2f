/*
 * Holds no state, and its private constructor blocks instantiation.
 */
package com.lannotia.vaultletsuite.vaultletmail;

public class VaultletMailVars {
	private VaultletMailVars() {
	}
}
