package com.lannotia.vaultletsuite.rpc;

import com.lannotia.lib.ksoap.KSoapProxy3;

/**
 * Adds nothing to KSoapProxy3 and declares no constructor of its own.
 */
public class KSoapVaultletMailLiteServiceProxy extends KSoapProxy3
{
}
