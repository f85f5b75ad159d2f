/*
 * Proxy for the global key service; it adds only a constructor passing its arguments to the base
 * user proxy.
 */
package com.lannotia.vaultletsuite.rpc;

import com.lannotia.lib.moonbounce.interfaces.RSASignatureVerifierIF;

public class KSoapGlobalKeyServiceProxy extends KSoapUserProxyBaseClass {
	
	public KSoapGlobalKeyServiceProxy(String serviceUrl, String namespace, RSASignatureVerifierIF rsaVerifier) {
		super(serviceUrl, namespace, rsaVerifier);
	}

}
