package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExpiringProgressWithMessageDialogTest {

    /** The message shows, its countdown runs out and its own cancel button closes it. */
    @Test(timeout = 60000)
    public void closesItselfWhenTheCountdownEnds() {
        ExpiringProgressWithMessageDialog dialog = new ExpiringProgressWithMessageDialog(null, true);
        dialog.setCaption("Saving");
        dialog.setCountdownMillis(3000L);
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
        assertFalse(dialog.isVisible());
        assertTrue(dialog.progressBar.getValue() > 0);
        dialog.dispose();
    }
}
