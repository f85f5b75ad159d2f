/*
 * The private constructor keeps this empty class from being instantiated elsewhere.
 */
package com.lannotia.vaultletsuite.weblogin;

public class WebLoginKDomVars {
	private WebLoginKDomVars() {
		super();
	}
}
