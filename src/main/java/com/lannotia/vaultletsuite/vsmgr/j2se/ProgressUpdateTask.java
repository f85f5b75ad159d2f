/*
 * Runnable that applies a percentage and an optional title and status to a frame's progress
 * dialog, skipping everything when the frame has none.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

final class ProgressUpdateTask implements Runnable
{
    private int percentage;

    private String title;

    private String status;

    private VaultletSuiteJFrame frame;



    ProgressUpdateTask(VaultletSuiteJFrame frame, int percentage, String title, String status)
    {
        this.frame = frame;

        this.percentage = percentage;

        this.title = title;

        this.status = status;
    }



    public final void run()
    {
        if (frame.progressDialog != null)
        {
            frame.progressDialog.setPercentage(percentage);

            // Title and status are each changed only when non-null, so passing null for either
            // keeps its current text while the percentage still updates.
            if (title != null)
            {
                frame.progressDialog.setTitle(title);
            }

            if (status != null)
            {
                frame.progressDialog.setStatus(status);
            }
        }
    }
}
