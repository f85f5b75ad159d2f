/*
 * Extends KDomMgr: initialize defers to the parent, and toString returns the serialized DOM.
 */
package com.lannotia.vaultletsuite.weblogin;

import com.lannotia.lib.kxml.KDomMgr;

import java.io.IOException;

public class WebLoginKDom extends KDomMgr {
	private boolean verbose = false;

	public WebLoginKDom() {
		super();
	}

	@Override
	public void initialize(String xmlDoc) throws IOException {
		super.initialize(xmlDoc);
	}

	public void setDebug(boolean enable) {
		this.debug = enable;
		super.debug = enable;
	}

	/*
	 * @see java.lang.Object#toString()
	 * summary of the final xml
	 */
	@Override
	public String toString() {
		String dump = "";

		try {
			dump = super.serializeDom();
		} catch (IOException e) {
			// A serialization IOException is swallowed here, so callers get this fixed text
			// instead of an exception.
			dump = "WebLoginKDom: unidentified dom problems";
		}

		return dump;
	}
}
