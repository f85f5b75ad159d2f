/*
 * Checks that the expiring message dialog hides itself when its countdown ends, and that a
 * cancelled countdown does not close a later showing. Each test shows the dialog with
 * setVisible(true) on the test thread, which returns only once the dialog is hidden, so in the
 * second test a helper thread presses cancel.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class ExpiringProgressWithMessageDialogTest {

    /** The message shows, its countdown runs out and its own cancel button closes it. */
    @Test(timeout = 60000)
    public void closesItselfWhenTheCountdownEnds() {
        ExpiringProgressWithMessageDialog dialog = new ExpiringProgressWithMessageDialog(null, true);
        dialog.setCaption("Saving");
        dialog.setCountdownMillis(3000L);
        dialog.setLocationRelativeTo(null);
        // Returns only after the dialog is hidden again, which the next line checks.
        dialog.setVisible(true);
        assertFalse(dialog.isVisible());
        // The bar has moved, so the countdown ran rather than the dialog closing at once.
        assertTrue(dialog.progressBar.getValue() > 0);
        dialog.dispose();
    }

    /** The user cancels a showing; the next showing is not closed by the cancelled countdown. */
    @Test(timeout = 60000)
    public void aCancelledCountdownDoesNotCloseTheNextShowing() throws Exception {
        final ExpiringProgressWithMessageDialog dialog = new ExpiringProgressWithMessageDialog(null, true);
        final long start = System.currentTimeMillis();
        final boolean[] showingAfterTheFirstCountdown = new boolean[1];
        new Thread(new Runnable() {
            public void run() {
                try {
                    cancelWhenShowing(dialog);
                    // Waits until the second showing is up and five seconds have passed since
                    // start, past the end of the first three-second countdown.
                    while (!dialog.cancelButton.isShowing() || System.currentTimeMillis() - start < 5000L) {
                        Thread.sleep(50L);
                    }
                    // A countdown left running from the first showing would have hidden the dialog
                    // by now.
                    showingAfterTheFirstCountdown[0] = dialog.isShowing();
                    cancelWhenShowing(dialog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        dialog.setCountdownMillis(3000L);
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
        // The second showing counts down 30 seconds, so within the five-second check only the
        // first countdown could close it.
        dialog.setCountdownMillis(30000L);
        dialog.setVisible(true);
        assertTrue(showingAfterTheFirstCountdown[0]);
        dialog.dispose();
    }

    /**
     * Waits for the button to show, clicks it on the event thread and waits until the dialog is
     * hidden again.
     */
    private static void cancelWhenShowing(final ExpiringProgressWithMessageDialog dialog) throws Exception {
        while (!dialog.cancelButton.isShowing()) {
            Thread.sleep(50L);
        }
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                dialog.cancelButton.doClick();
            }
        });
        while (dialog.isShowing()) {
            Thread.sleep(50L);
        }
    }
}
