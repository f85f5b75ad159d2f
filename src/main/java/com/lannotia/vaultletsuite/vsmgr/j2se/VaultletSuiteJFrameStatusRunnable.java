package com.lannotia.vaultletsuite.vsmgr.j2se;

/**
 * Updates the progress percentage and status bar text.
 *
 */
final class VaultletSuiteJFrameStatusRunnable implements Runnable {
   /** The suite frame that contains the progress dialog. */
   private VaultletSuiteJFrame frame;

   /** The percentage information to update. */
   private int percentage;

   /** The status message to update. */
   private String status;

   /** Creates the runnable for modifying the progress bar. */
   VaultletSuiteJFrameStatusRunnable( VaultletSuiteJFrame frame, int percentage, String status ) {
      // Values are captured now and applied later; the dialog is looked up only at run time.
      this.frame = frame;
      this.percentage = percentage;
      this.status = status;
   }

   /** Updates the progress dialog and, if a status is given, the dialog
    * and frame status texts. */
   public final void run() {
      // The dialog may be gone or never shown by the time this runs; in that case nothing changes.
      if( this.frame.progressDialog != null ) {
         try {
            this.frame.progressDialog.setPercentage( this.percentage );
            // A null status updates only the percentage and leaves both status texts as they were.
            if( this.status != null ) {
               this.frame.progressDialog.setStatus( status );
               // The frame's own status bar gets the same text as the dialog.
               this.frame.setStatus( status );
            }
         } catch( NullPointerException npe ) { /* Swallow it silently. */ }
      }
   }
}
