package com.lannotia.vaultletsuite;

import java.io.Serializable;

public class UsageStatisticsAggregator implements Serializable
{
	/**
	 * Serializable with no fields and no declared serialVersionUID, so serialization computes one.
	 */
	public UsageStatisticsAggregator ()
	{
	}
}
