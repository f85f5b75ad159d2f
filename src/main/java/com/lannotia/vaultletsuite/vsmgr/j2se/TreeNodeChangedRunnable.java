/*
 * Packages one tree-model node-changed notification as a Runnable so the caller can queue it to
 * run later.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Tells the tree model that one node's display has changed.
 */
final class TreeNodeChangedRunnable implements Runnable {
    private DefaultTreeModel model;
    private DefaultMutableTreeNode node;
    private VaultletMailFrame frame;

    TreeNodeChangedRunnable( VaultletMailFrame frame, DefaultTreeModel model, DefaultMutableTreeNode node ) {
        this.frame = frame;
        this.model = model;
        this.node = node;
    }

    public final void run() {
        try {
            this.model.nodeChanged( this.node );
        } catch ( Exception e ) {
            // A failure is logged through the frame's services and printed, not rethrown, so the
            // thread running this task keeps going.
            this.frame.services.logException( "updateNodeNow(...): Unable to notify model.nodeChanged( node ) NOW for [" + this.node + "]", e );
            e.printStackTrace();
        }
    }
}
