/*
 * Runnable that ends a mail loader's busy display: it clears the mail frame's busy flag, then
 * restores the default cursor.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

final class MailLoaderHideTask implements Runnable
{
    private VaultletMailFrame.ThreadedLocalMailLoader loader;



    MailLoaderHideTask(VaultletMailFrame.ThreadedLocalMailLoader loader)
    {
        this.loader = loader;
    }



    public final void run()
    {
        loader.mailFrame.setBusy(false);

        loader.mailFrame.showDefaultCursor();
    }
}
