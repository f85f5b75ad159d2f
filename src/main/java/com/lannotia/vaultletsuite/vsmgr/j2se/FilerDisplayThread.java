/*
 * The delay is ten sleeps of 100 milliseconds, each after a yield. An interrupt is swallowed and
 * shortens only one sleep, so the loop still reaches 1000. Because setVisible sits in the finally
 * block, the filer frame is shown even when the wait throws. The manager's debugEnabled flag only
 * controls the console trace lines.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

// Waits about a second before making the filer frame visible.
final class FilerDisplayThread extends Thread {

    private VaultletSuiteMgr mgr;
    private VaultletFilerFrame filer = null;

    public FilerDisplayThread(VaultletSuiteMgr mgr, VaultletFilerFrame filer)
    {

        this.mgr = mgr;
        this.filer = filer;
    }

    @Override
    public final void run() {
        if (this.mgr.debugEnabled) {
            System.out.println("run()'ing ThreadedVaultletFilerDisplayKludge for linux...");
        }

        try {
            long elapsed;
            for (elapsed = 0L; elapsed < 1000L; elapsed += 100L) {
                try {
                    yield();
                    Thread.sleep(100L);
                } catch (InterruptedException interrupted) {
                }
            }
        } catch (Exception e) {
            if (this.mgr.debugEnabled)
                System.out.println("Unable to display and sleep ThreadedVaultletFilerDisplayKludge [" + e.getMessage() + "]");
        } finally {
            this.filer.setVisible(true);
        }
    }
}
