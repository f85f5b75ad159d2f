/*
 * Callback contract for receiving a newly generated key pair record together with its matching
 * private key object.
 */
package com.lannotia.usermgr.dialog;

import com.lannotia.lib.moonbounce.interfaces.RSAPrivateKeyIF;
import com.lannotia.usermgr.ejb.interfaces.KeyPairData;

public interface KeyGenCallerInterface
{
	public void onKeyPairGenerated(KeyPairData keyPairData, RSAPrivateKeyIF privateKeyIF);
}
