package com.lannotia.vaultletsuite.vsmgr.j2se;

/**
 * Live update of the folder tree.
 *
 */
final class VaultletMailFrameNodeUpdater implements Runnable {
   /** A Swing tree model (it notifies about tree changes). */
   private javax.swing.tree.DefaultTreeModel model;

   /** Node that has been updated and that we should notify. */
   private javax.swing.tree.DefaultMutableTreeNode node;

   /** Frame that notifies updates. */
   private VaultletMailFrame frame;

   /** Creates a runnable that updates the given Swing tree model. */
   VaultletMailFrameNodeUpdater(
   VaultletMailFrame frame,
   javax.swing.tree.DefaultTreeModel model,
   javax.swing.tree.DefaultMutableTreeNode node ) {
      // Captures the model and node now, so the update can run later on another thread.
      this.frame = frame;
      this.model = model;
      this.node = node;
   }

   /** Notifies the model that the node has changed. */
   public final void run() {
      try {
         // The model fires change events for this single node only, not for its children.
         this.model.nodeChanged( this.node );
      } catch( Exception e ) {
         // Failures are logged and printed rather than rethrown, so whatever thread runs this is
         // not stopped.
         this.frame.services.logException(
                            "Unable to notify model.nodeChanged( node ) for [" + this.node + "]",
                            e );
         e.printStackTrace(); }
   }
}
