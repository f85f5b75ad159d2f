/*
 * Gives this service its own proxy type; its requests and transport are handled entirely by
 * KSoapProxy3.
 */
package com.lannotia.vaultletsuite.rpc;

import com.lannotia.lib.ksoap.KSoapProxy3;
import com.lannotia.lib.moonbounce.interfaces.RSASignatureVerifierIF;

/**
 * Adds nothing to KSoapProxy3.
 */
public class KSoapVaultletMailLiteServiceProxy extends KSoapProxy3
{
	public KSoapVaultletMailLiteServiceProxy(String serviceUrl, String namespace, RSASignatureVerifierIF rsaVerifier)
	{
		super(serviceUrl, namespace, rsaVerifier);
	}
}
