package com.lannotia.vaultletsuite;

import org.apache.commons.logging.LogFactory;

public class SystemKeys
{
	static
	{
		LogFactory.getLog ("com.lannotia.vaultletsuite.SystemKeys");
	}

	/**
	 * The private constructor keeps this class from being instantiated outside itself.
	 */
	private SystemKeys()
	{
	}
}
