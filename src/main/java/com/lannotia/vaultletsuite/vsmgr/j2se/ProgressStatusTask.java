/*
 * Runnable that copies a percentage and an optional status into a dialog's progress dialog, and
 * does nothing when that dialog is null.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

final class ProgressStatusTask implements Runnable
{
    private int percentage;

    private String status;

    private VaultletSuiteJDialog dialog;



    ProgressStatusTask(VaultletSuiteJDialog dialog, int percentage, String status)
    {
        this.dialog = dialog;

        this.percentage = percentage;

        this.status = status;
    }



    public final void run()
    {
        if (dialog.progressDialog != null)
        {
            dialog.progressDialog.setPercentage(percentage);

            // A null status keeps the previous text; for example percentage 40 with status null
            // moves the bar to 40 only.
            if (status != null)
            {
                dialog.progressDialog.setStatus(status);
            }
        }
    }
}
