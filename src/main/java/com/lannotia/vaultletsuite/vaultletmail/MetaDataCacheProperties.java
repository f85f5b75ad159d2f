package com.lannotia.vaultletsuite.vaultletmail;

import java.util.Properties;

/**
 * Properties whose setProperty always returns null.
 *
 */
public class MetaDataCacheProperties extends Properties {

	public MetaDataCacheProperties() {
		super();
	} // MetaDataCacheProperties

	@Override
	public Object setProperty(String userId, String filePath) {
		// Stores the pair but always returns null, never the previous value, so callers cannot
		// tell whether a key was replaced.
		super.setProperty(userId, filePath);		
		return null;
	} // setProperty(String, String)

} // MetaDataCacheProperties Class
