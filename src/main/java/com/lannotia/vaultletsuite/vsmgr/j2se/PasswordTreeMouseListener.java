/*
 * Turns a double press on a tree row into a call to handleValetTreeDoubleClick with the path under
 * the pointer.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.TreePath;

final class PasswordTreeMouseListener extends MouseAdapter
{
  private PasswordValetFrame frame;

  PasswordTreeMouseListener(PasswordValetFrame frame)
  {
    this.frame = frame;
  }

  @Override
  public final void mousePressed(MouseEvent event) {
    int row = this.frame.valetTree.getRowForLocation(event.getX(), event.getY());
    TreePath treePath = this.frame.valetTree.getPathForLocation(event.getX(), event.getY());
    // A press outside every row gives -1 and is ignored. Single presses are also ignored, and so
    // is a third quick press, since its click count is 3 rather than 2.
    if (row != -1) {
      if (event.getClickCount() == 2)
        this.frame.handleValetTreeDoubleClick(treePath);
    }
  }
}
