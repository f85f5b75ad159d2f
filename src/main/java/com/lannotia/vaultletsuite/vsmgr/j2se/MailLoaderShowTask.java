/*
 * Runnable that starts a mail loader's busy display by marking the mail frame busy and switching
 * it to the wait cursor.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

final class MailLoaderShowTask implements Runnable
{
    private VaultletMailFrame.ThreadedLocalMailLoader loader;



    MailLoaderShowTask(VaultletMailFrame.ThreadedLocalMailLoader loader)
    {
        this.loader = loader;
    }



    public final void run()
    {
        loader.mailFrame.setBusy(true);

        loader.mailFrame.showWaitCursor();
    }
}
