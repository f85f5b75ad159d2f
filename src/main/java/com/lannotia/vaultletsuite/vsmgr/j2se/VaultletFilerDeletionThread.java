package com.lannotia.vaultletsuite.vsmgr.j2se;

import com.lannotia.vaultletsuite.VaultletSuiteUtils;

/**
 * Wipes the selected file except if the option "don't wipe" is
 * checked (in such case it is simply removed from the file system).
 */
final class VaultletFilerDeletionThread extends Thread {
   /** The file whose elimination we should handle. */
   private java.io.File file;

   /** The parent frame that asked for elimination. */
   private VaultletFilerFrame frame;

   /** The suite frame we must disable until we've finished removing the file. */
   private VaultletSuiteJFrame suiteFrame;

   /** Creates the thread that removes the given file with the given parent
    * frame. */
   VaultletFilerDeletionThread( VaultletFilerFrame frame, VaultletSuiteJFrame suiteFrame, java.io.File file ) {
      // The entry to remove is taken from the frame's selected row when run, not from this file.
      this.frame = frame;
      this.suiteFrame = suiteFrame;
      this.file = file;
   }

   /** Removes the file in this thread while the suite frame displays the
    * progress. */
   public final void run() {
      try {
         // Built once and reused for both the starting and the completion messages.
         final Object[] args = new Object[] { this.file.getName() };
         // The dialog is shown before any file work, so the user sees which file is being removed.
         this.suiteFrame.displayBlockingProgressDialog(
            this.frame.bundle.getString( "file.deletion.progress.status.title" ), /* The message we display is the file name. */
            java.text.MessageFormat.format( this.frame.bundle.getString( "file.deletion.progress.status.msg.1" ), args ),
            0,
            true,
            false );
         // Gives other threads a chance to run before the suite frame is disabled.
         Thread.yield();
         /* Disable until removal: */
         this.suiteFrame.setWaiting( true );

         /* Randomize data contents then remove: */
         boolean deleted = false;
         // With the option checked the file is only deleted; otherwise it is overwritten before
         // removal.
         if( this.frame.dontWipeItem.isSelected() ) {
            // A missing file is reported through the same message path as any other failure.
            if( !this.file.exists() ) {
               throw new java.io.FileNotFoundException( this.file.getName() + " not found" ); }
            if( this.file.delete() ) {
               deleted = true; }
            else {
               // Removal is retried at exit, but deleted stays false, so the error is still shown
               // and the entry kept.
               this.file.deleteOnExit();
            }
         } else {
            // Buffer size is derived from the file length by scaleSize.
            final int bufferSize = VaultletSuiteUtils.scaleSize( this.file.length() );
            // A single overwrite pass is used.
            this.frame.fileWiper.setOverwritePasses( 1 );
            this.frame.fileWiper.setOverwriteBufferSize( bufferSize );
            deleted = this.frame.fileWiper.randomizeAndDeleteFile( file );
         }
         // Reaching here undeleted aborts before the list is touched, so the entry stays visible.
         if( !deleted ) {
            throw new java.io.IOException( this.frame.bundle.getString( "file.deletion.problems.file.system.locked.msg" ) ); }

         /* Remove the entry and notify the tree: */
         final int priorSelectedIndex = this.frame.selectedRow;
         // The index is saved first because selectAfterRemoval needs the position the entry used
         // to hold.
         this.frame.fileList.remove( priorSelectedIndex );
         this.frame.treeModel.nodeChanged( this.frame.selectedNode );
         /* Restore selection if any entry is left, otherwise reset the list: */
         if( this.frame.fileList.size() > 0 ) {
            // At least one entry remains, so a neighbour of the removed row is selected.
            this.frame.selectAfterRemoval( priorSelectedIndex ); }
         else {
            // The list is now empty, so it is reloaded instead of having a row selected.
            this.frame.setFileList( this.frame.fileList );
         }

         /* Enable everything again: */
         this.suiteFrame.setWaiting( false );

         // Reports completion at 100 percent, using the same file name as the starting message.
         this.suiteFrame.showProgress(
            100, /* Full progress. */
            java.text.MessageFormat.format( this.frame.bundle.getString( "file.deletion.progress.status.msg.2" ), args ) );
         /* Leave the completion message visible for a moment: */
         try {
            // Keeps the completion message readable briefly; an interrupt just ends the pause
            // early.
            sleep( 250L ); /* .25 seconds */
         } catch( InterruptedException e ) { /* Continue. */ }
      } catch( Exception e ) {
         /* Enable everything again: */
         this.suiteFrame.setWaiting( false );
         // Any failure, including a missing or locked file, ends up here with its message
         // appended.
         this.frame.showMessage(
            this.frame.bundle.getString( "file.deletion.problems.msg" ) +
            e.getMessage(),
            this.frame.bundle.getString( "file.deletion.problems.title" ) );
      } finally {
         // The dialog is dismissed on both success and failure.
         this.suiteFrame.dismiss();
      }
   }
}
