/*
 * Callbacks the threaded decryptor invokes after wiping the original file and after decryption
 * finishes.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.io.File;

public interface ThreadedFileDecryptorCallbackIF {

	public void onOriginalDeleted();

	public void onDecryptionComplete(boolean overwriteVaultlet,File decryptedFile);

}
