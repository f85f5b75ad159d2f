/*
 * Reselects the stored path in the fetcher's frame folder tree, then calls processTreeSelection.
 * That explicit call runs whether or not setSelectionPath triggers any listener. With debugging
 * on, the trace lines call currentNode.toString(), so currentNode must be non-null then.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import javax.swing.tree.TreePath;

final class TreeSelectionRefreshTask implements Runnable
{
  private RemoteMailFetcher owner;
  private TreePath path;

  TreeSelectionRefreshTask(RemoteMailFetcher fetcher, TreePath path)
  {
    this.owner = fetcher;
    this.path = path;
  }

  public final void run() {
    if (this.owner.frame.debug)
      System.out.println("selecting path for [" + this.owner.frame.currentNode.toString() + "] with [" + this.path + "] to force table update...");
    this.owner.frame.folderTree.setSelectionPath(this.path);
    if (this.owner.frame.debug) {
      System.out.println("selecting path for [" + this.owner.frame.currentNode.toString() + "] with [" + this.path + "] to force table update... Done!");
    }
    this.owner.frame.processTreeSelection();
  }
}
