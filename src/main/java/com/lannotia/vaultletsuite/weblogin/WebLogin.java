/*
 * Holds a string value, starting empty, which toString returns unchanged.
 */
package com.lannotia.vaultletsuite.weblogin;

public class WebLogin {
	private String value = "";

	public WebLogin() {
	}

	@Override
	public String toString() {
		return this.value;
	}
}
