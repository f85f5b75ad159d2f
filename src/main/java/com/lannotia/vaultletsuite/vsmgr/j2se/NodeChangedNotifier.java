/*
 * Runnable that, when run, tells the stored DefaultTreeModel that the stored node changed, so the
 * model fires a nodes-changed event to its listeners.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

final class NodeChangedNotifier implements Runnable {
  private DefaultTreeModel treeModel;
  private TreeNode node;

  NodeChangedNotifier(VaultletFilerFrame frame, DefaultTreeModel model, TreeNode parentNode) {
    treeModel = model;
    node = parentNode;
  }

  public final void run() {
    treeModel.nodeChanged(node);
  }
}
