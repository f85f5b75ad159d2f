package com.lannotia.vaultletsuite.vsmgr.j2se;

/**
 * Sets the indeterminate state of the progress dialog in the EDT.
 *
 */
final class VaultletSuiteJFrameProgressRunnable implements Runnable {
   /** The suite frame that displays the progress dialog. */
   private VaultletSuiteJFrame frame;

   /** Indicates if the progress is indeterminate. */
   private boolean indeterminate;

   /** Creates the runnable for modifying the progress dialog.
    * @param indeterminate {@code true} if the progress is indeterminate. */
   VaultletSuiteJFrameProgressRunnable( VaultletSuiteJFrame frame, boolean indeterminate ) {
      // Stores only the flag; the dialog is looked up when the runnable runs, not here.
      this.frame = frame;
      this.indeterminate = indeterminate;
   }

   /** Sets the indeterminate state passed on creation in the progress
    * dialog, if there is one.   */
   public final void run() {
      // The dialog may be gone or never shown by the time this runs, so it is checked at run time.
      if( this.frame.progressDialog != null ) {
         this.frame.progressDialog.setIndeterminateProgress( this.indeterminate );
      }
   }
}
