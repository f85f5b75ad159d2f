package com.lannotia.vaultletsuite.vsmgr.j2se;

/**
 * Class used by VaultletSuiteJFrames to modify the progress bar
 * of an opened progress dialog.
 * 
 */
final class ProgressBarUpdater implements Runnable
{
    private VaultletSuiteJFrame frame;
    /**
     * The value is stored exactly as given, with no clamping to the 0 to 100 range.
     */
    private int percent;
    
    /**
     * Creates a ProgressBarUpdater.
     * @param frame The VaultletSuiteJFrame in which the
     * progress dialog to update is.
     * @param percent The new percentage value we will pass 
     * to the progress dialog.
     */
    ProgressBarUpdater(final VaultletSuiteJFrame frame, final int percent)
    {
        this.frame = frame;
        this.percent = percent;
    }
    
    /**
     * Updates the progress dialog by setting its percentage to
     * the one we have recorded in this object.
     */
    public final void run()
    {
        // The dialog is read when run executes, not at construction. If it was closed in between
        // and the field is null, the update is skipped.
        if (this.frame.progressDialog != null)
        {
            this.frame.progressDialog.setPercentage(this.percent);
        }
    }
    
}
