/*
 * Declares an interface with no members, so it requires nothing of implementers.
 */
package com.lannotia.vaultletsuite.vaultletmail;

public interface VaultletMailMetaDataIF
{
}
