/*
 * Generates an RSA key pair on a worker thread started by KeyGeneratorDialog, reading and writing
 * that dialog's package-visible state directly. It creates the pair from the dialog's
 * SecureRandom, then sets the private key's passphrase from the dialog's bytes and encrypts it. It
 * stores the pair through the dialog's service proxy, fetches the stored record back and hands it,
 * with the private key, to the dialog's caller interface. Meanwhile it stops the counter animation
 * and advances the progress bar itself. On failure it resets the form for another attempt, and in
 * every case it resets the key objects it created.
 */
package com.lannotia.usermgr.dialog;

import com.lannotia.lib.io.IOUtil;
import com.lannotia.lib.moonbounce.RSAKeyGenerator;
import com.lannotia.lib.moonbounce.factories.RSAKeyFactory;
import com.lannotia.lib.moonbounce.interfaces.RSAPrivateKeyIF;
import com.lannotia.lib.moonbounce.interfaces.RSAPublicKeyIF;
import com.lannotia.lib.moonbounce.wipers.ArrayWiper;
import com.lannotia.usermgr.ejb.interfaces.KeyPairData;
import com.lannotia.vaultletsuite.VaultletSuiteUtils;

import java.awt.Component;
import java.io.File;
import java.util.ResourceBundle;

import org.bouncycastle.util.encoders.Base64;

/**
 * The KeyGenerator runs in its own thread to generate keys and write this data
 * to storage.
 */
public class ThreadedKeyGenerator extends Thread {
    private KeyGeneratorDialog dialog;
    /**
     * Taken from the dialog's isDismissable; combined with securityMode it selects whether the
     * encrypted private key is also written to a local file.
     */
    private boolean subscriptionVersion;
    private String storagePath;
    
    
    public ThreadedKeyGenerator (KeyGeneratorDialog currentDialog, 
                                Component parent, boolean dismissable, String storagePath) {
        dialog = currentDialog;
        subscriptionVersion = dismissable;
        this.storagePath = storagePath;
    }
    
    @Override
    public void run () {
        RSAKeyGenerator keyGenerator = null;
        RSAKeyFactory keyFactory;
        
        RSAPrivateKeyIF pvtKey = null;
        RSAPublicKeyIF pubKey = null;
        // Records that this run set dialog.securityMode to false, so finally can set it back if
        // storage throws before the branch restores it.
        boolean securityModeCleared = false;
        
        try {
            keyGenerator = new RSAKeyGenerator (dialog.secureRandom);
            keyGenerator.setDebug (dialog.debug);

            if (dialog.debug) {
                System.out.println ("generating keys...");
            }
            
            dialog.setStatus (ResourceBundle.getBundle ("VSGuiUtilsBundle").getString ("key.gen.progress.msg.0"));
                        
            // Generate the key pair:
            keyGenerator.generatePKPair ();
            
            keyFactory = new RSAKeyFactory ();
            
            pvtKey = keyFactory.getPrivateKey (keyGenerator, dialog.secureRandom);
            pubKey = keyFactory.getPublicKey (keyGenerator, dialog.secureRandom);
            pubKey.setDebug (dialog.debug);
            pvtKey.setDebug (dialog.debug);
            
            pvtKey.setPassphrase (dialog.passphraseBytes);
            
            if (dialog.debug) {
                System.out.println ("generating keys... FINISHED!");
            }

            // Normally true here, because startKeyGeneration reset the flag; setting it to true
            // below ends the counter thread's loop.
            if (!dialog.cancelRequested) {
                if (dialog.debug) {
                    System.out.println ("entering !cancelRequested...");
                }
                
                dialog.cancelRequested = true;
                
                // Grab the remaining percent of the progress bar to show completion:
                if (dialog.debug) {
                    System.out.println ("calculating remainingStepsIncrement...");
                }
                
                // A fifth of the distance left to the bar's maximum; it is added after each of
                // four later steps before the bar is forced to its maximum. Example: maximum 100
                // and progressValue 55 give (100 - 55) / 5 = 9 by integer division.
                int remainingStepsIncrement = (dialog.pb_keyGeneration.getMaximum () - dialog.progressValue) / 5;
                
                if (dialog.debug) {
                    System.out.println ("calculating remainingStepsIncrement... FINISHED: " + remainingStepsIncrement);
                    System.out.println ("pb_keyGeneration.getMaximum(): " + dialog.pb_keyGeneration.getMaximum ());
                    System.out.println ("keyGenCurrentPercent: " + dialog.progressValue);
                }
                
                if (dialog.debug) {
                    System.out.println ("encrypting private key...");
                }
                dialog.setStatus (ResourceBundle.getBundle ("VSGuiUtilsBundle").getString ("key.gen.progress.msg.1"));
                                
                pvtKey.encryptPrivateKey ();
                
                // Wipe the passphrase bytes:
                ArrayWiper.zeroArray (dialog.passphraseBytes);
                
                //Update the progress bar:
                dialog.progressValue = remainingStepsIncrement + dialog.pb_keyGeneration.getValue ();
                dialog.pb_keyGeneration.setValue (dialog.progressValue);
                
                if (dialog.debug) {
                    System.out.println ("encrypting private key... FINISHED!");
                }
                
                KeyPairData keyPairData = new KeyPairData ();
                // The record carries the key version, the serialized public key, both
                // fingerprints, and the Base64 text of the encrypted private key.
                keyPairData.setKeyVersion (pubKey.getKeyVersion ());
                                
                keyPairData.setPublicKey (pubKey.serializePublicKey ());
                 
                keyPairData.setPublicKeyFingerprint (pubKey.getFingerprint ());
                keyPairData.setPrivateKey (new String (Base64.encode (pvtKey.getEncryptedPrivateKey ())));
                
                keyPairData.setPrivateKeyFingerprint (pvtKey.getFingerprint ());
                keyPairData.setValid (true);
                
                if (dialog.debug) {
                    System.out.println ("storing keys... ");
                }
                
                if (dialog.debug) {
                    System.out.println ("isSubscriptionVersion [" + subscriptionVersion + "]");
                }
                
                // Both the subscription flag and securityMode must be true. securityMode stays
                // false while the pair is inserted and the file written, and is set back to true
                // before deletePrivateKey. The file path is built from storagePath, the service's
                // user account and the new key pair id.
                if ((subscriptionVersion) && (dialog.securityMode)) {
                    // In security mode the encrypted private key is written to a local
                    // file and then deleted from the service:
                    dialog.securityMode = false;
                    securityModeCleared = true;
                    
                    dialog.setStatus (ResourceBundle.getBundle ("VSGuiUtilsBundle").getString ("key.gen.progress.msg.3"));
                    
                    long keyPairId = dialog.serviceProxy.insertKeyPair (keyPairData);
                    keyPairData.setId (keyPairId);
                    
                    dialog.setStatus (ResourceBundle.getBundle ("VSGuiUtilsBundle").getString ("key.gen.progress.msg.4"));
                                               
                    File keyFile = new File (VaultletSuiteUtils.buildKeyFilePath (storagePath, dialog.serviceProxy.getUserAccount (), keyPairId));
                    
                    if (dialog.debug) {
                        System.out.println ("privateKeyPath [" + keyFile.getAbsolutePath () + "]");
                    }
                                        
                    IOUtil.writeBytesToFile (keyFile, pvtKey.getEncryptedPrivateKey (), true);
                    
                    dialog.securityMode = true;
                    
                    dialog.serviceProxy.deletePrivateKey ();
                } else {
                    dialog.setStatus (ResourceBundle.getBundle ("VSGuiUtilsBundle").getString ("key.gen.progress.msg.2"));
                    
                    long keyPairId = dialog.serviceProxy.insertKeyPair (keyPairData);
                    keyPairData.setId (keyPairId);
                    
                    if (dialog.debug) {
                       System.out.println ("storing keys... FINISHED: " + dialog.pb_keyGeneration.getValue ()); 
                    }
                    
                }
                
                //Update the progress bar:
                dialog.progressValue = remainingStepsIncrement + dialog.pb_keyGeneration.getValue ();
                dialog.pb_keyGeneration.setValue (dialog.progressValue);
                
                if (dialog.debug) {
                    System.out.println ("updating local copy of key pair... ");
                }
                dialog.setStatus (ResourceBundle.getBundle ("VSGuiUtilsBundle").getString ("key.gen.progress.msg.5"));
                // The stored record is fetched back from the service instead of reusing the local
                // keyPairData.
                KeyPairData updatedKeyPairdata = dialog.serviceProxy.fetchValidKeyPair ();
                
                //Update the progress bar:
                dialog.progressValue = remainingStepsIncrement + dialog.pb_keyGeneration.getValue ();
                dialog.pb_keyGeneration.setValue (dialog.progressValue);
                
                if (dialog.debug) {
                    System.out.println ("updating key viewer... ");
                }    
                dialog.setStatus (ResourceBundle.getBundle ("VSGuiUtilsBundle").getString ("key.gen.progress.msg.6"));
                
                // Whenever securityMode is true, the fetched record's private key field is filled
                // from the locally encrypted key, which matters after the service copy was deleted
                // in the branch above.
                if (dialog.securityMode) {
                    updatedKeyPairdata.setPrivateKey (new String (Base64.encode (pvtKey.getEncryptedPrivateKey ())));
                }
                dialog.callerInterface.onKeyPairGenerated (updatedKeyPairdata, pvtKey);
                
                //Update the progress bar:
                dialog.progressValue = remainingStepsIncrement + dialog.pb_keyGeneration.getValue ();
                dialog.pb_keyGeneration.setValue (dialog.progressValue);
                if (dialog.debug) {
                    System.out.println ("updating key viewer... FINISHED: " + dialog.pb_keyGeneration.getValue ());
                }    
                
                // Re-enabling the close button lets the user leave; keyGenerationDone, set below,
                // makes requestCancel close without a prompt.
                dialog.bt_cancel.setEnabled (true);
                dialog.bt_cancel.requestFocus ();
                dialog.bt_generate.setEnabled (false);
                
                dialog.pb_keyGeneration.setValue (dialog.pb_keyGeneration.getMaximum ());
                
                dialog.setStatus (ResourceBundle.getBundle ("VSGuiUtilsBundle").getString ("key.gen.progress.msg.7"));
                dialog.keyGenerationDone = true;
                
            }
        } catch (Exception ex) {
            // On any failure, this stops the animation and shows the message. It then clears both
            // passphrase fields, re-enables the passphrase field and both buttons, and empties the
            // bar so the user can start again.
            dialog.cancelRequested = true;
            if (dialog.debug) {
                ex.printStackTrace ();
            }
            
            dialog.showErrorMessage (
            		"Problems generating your keys: " + ex.getMessage (), 
            		"Problems generating your keys", 
            		true);
            
            dialog.bt_cancel.setEnabled (true);
            
            dialog.bt_generate.setEnabled (true);
            
            dialog.passphraseField.setText ("");
            dialog.confirmField.setText ("");
            
            dialog.passphraseField.setEnabled(true);
            dialog.passphraseField.setEditable(true);
            
            dialog.cancelRequested = true;
            
            dialog.setStatus (ResourceBundle.getBundle ("VSGuiUtilsBundle").getString ("key.gen.canceled.text"));
            
            dialog.pb_keyGeneration.setValue (0);
            
            dialog.passphraseField.requestFocus ();
            
        } finally {
        	// Runs after success or failure alike; each object is checked for null because the
        	// exception may come before it was created.
        	if (keyGenerator != null) {
        		keyGenerator.reset ();
        	}
        	if (pvtKey != null) {
        		pvtKey.reset ();
        	}
        	if (pubKey != null) {
        		pubKey.reset ();
        	}
        	// Puts securityMode back when an exception left the local-file branch between setting
        	// it to false and restoring it.
        	if (securityModeCleared) {
        		dialog.securityMode = true;
        	}
        }
    }
}
