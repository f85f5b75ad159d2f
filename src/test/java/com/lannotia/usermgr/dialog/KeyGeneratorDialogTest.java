/*
 * Builds a KeyGeneratorDialog with no parent frame and a fresh random source. It fills the two
 * passphrase fields with different text on the Swing event thread and fires the confirmation
 * field's action. It then checks from the test thread that the passphrase is kept and the generate
 * button stays off.
 */
package com.lannotia.usermgr.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJFrame;

import java.security.SecureRandom;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class KeyGeneratorDialogTest {

    /** Enter in the confirmation field while it differs from the passphrase starts no generation. */
    @Test
    public void enterOnAConfirmationThatDiffersStartsNoGeneration() throws Exception {
        final KeyGeneratorDialog dialog = new KeyGeneratorDialog((VaultletSuiteJFrame) null, true, null, new SecureRandom());
        // invokeAndWait runs the field changes on the event thread and blocks until they finish,
        // so the asserts below see their effects.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                dialog.passphraseField.setText("first passphrase");
                dialog.confirmField.setText("other passphrase");
                dialog.confirmField.postActionEvent();
            }
        });
        assertEquals("first passphrase", new String(dialog.passphraseField.getPassword()));
        assertFalse(dialog.bt_generate.isEnabled());
        dialog.dispose();
    }
}
