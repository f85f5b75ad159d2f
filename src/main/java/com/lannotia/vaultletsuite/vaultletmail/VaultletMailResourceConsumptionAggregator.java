/*
 * Declares a serializable class that has no fields or methods of its own.
 */
package com.lannotia.vaultletsuite.vaultletmail;

import java.io.Serializable;

public class VaultletMailResourceConsumptionAggregator
implements Serializable
{
}
