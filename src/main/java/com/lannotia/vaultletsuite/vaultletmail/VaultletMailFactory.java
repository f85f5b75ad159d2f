/*
 * Creates VaultletMailData instances already set to version 3, so callers need not set it.
 */
package com.lannotia.vaultletsuite.vaultletmail;

import com.lannotia.vaultletsuite.ejb.interfaces.VaultletMailData;

public class VaultletMailFactory {
    public static VaultletMailData createMailData() {
        VaultletMailData jm = new VaultletMailData();
        jm.setVersion(3);
        return jm;
    }
}
