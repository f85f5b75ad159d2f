package com.lannotia.vaultletsuite.vsmgr.j2se;

import com.lannotia.lib.gui.ProgressDialog;

import java.awt.Dimension;
import java.awt.Point;

/**
 * Thread that builds a progress dialog, stores it in the owner's progressDialog field and shows it
 * over the parent dialog.
 */
final class ProgressDialogThread2 extends Thread
{
    private VaultletSuiteJDialog owner, parentDialog = null;

    private String title, status;

    private int percentage;

    /**
     * shown turns true once run() has placed the dialog, just before the parent is disabled and
     * the dialog is shown.
     */
    private boolean shown = false, centered = true;



    public ProgressDialogThread2(VaultletSuiteJDialog owner,
                                 VaultletSuiteJDialog parentDialog,
                                 String title,
                                 String status,
                                 int percent)
    {
        super();

        this.owner = owner;
        this.parentDialog = parentDialog;

        this.title = title;
        this.status = status;

        this.percentage = percent;
    }



    /**
     * Must be called before start() to take effect, because run() reads centered only once while
     * placing the dialog.
     */
    public final void setCentered(boolean centered)
    {
        this.centered = centered;
    }



    public final void enableParent(boolean enabled)
    {
        parentDialog.setEnabled(enabled);
    }



    public final boolean isShown()
    {
        return shown;
    }



    @Override
    public final void run()
    {
        // setup the progress dialog
        owner.progressDialog = new ProgressDialog(parentDialog, false);

        owner.progressDialog.setTitle(title);

        owner.progressDialog.setPercentage(0);

        owner.progressDialog.setStatus(status);

        // The percentage is first reset to 0 and then set to the requested value only after the
        // status text is in place.
        owner.progressDialog.setPercentage(percentage);

        owner.progressDialog.setSize(500, 145);

        owner.progressDialog.updateLayout();

        // determine position for the progress dialog and move the dialog to that position
        int left, top;

        // Centered mode places the dialog over the parent, otherwise over the screen. For example,
        // a parent at (100, 50) sized 800x600 puts the 500x145 dialog at left 250, top 277.
        if (centered)
        {
            // determine the location of the parent dialog
            Point parent = parentDialog.getLocation();

            // center the progress dialog over the parent dialog
            left = parent.x + (parentDialog.getWidth() - owner.progressDialog.getWidth()) / 2;
            top = parent.y + (parentDialog.getHeight() - owner.progressDialog.getHeight()) / 2;
        }
        else
        {
            // grab the screen size
            Dimension screenSize = VaultletSuiteJDialog.getDisplaySize();

            // set the left and top values to center the progress dialog on the screen
            left = screenSize.width / 2 - owner.progressDialog.getWidth() / 2;
            top = screenSize.height / 2 - owner.progressDialog.getHeight() / 2;
        }

        // move the progress dialog to the calculated on-screen location
        owner.progressDialog.setLocation(left, top);

        shown = true;

        // The parent stays disabled while the progress dialog is up, so it takes no input during
        // the operation.
        parentDialog.setEnabled(false);

        try
        {
            // An ArrayIndexOutOfBoundsException thrown while showing the dialog is swallowed, so
            // the thread ends without reporting it.
            owner.progressDialog.setVisible(true);
        }
        catch (ArrayIndexOutOfBoundsException aioobe)
        {
        }
    }
}
