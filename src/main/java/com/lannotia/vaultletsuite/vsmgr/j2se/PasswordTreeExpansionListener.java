/*
 * Routes collapse and expansion events to PasswordValetFrame's static valetTreeCollapsed and
 * valetTreeExpanded. Each call gets the stored frame and the event unchanged.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

final class PasswordTreeExpansionListener
  implements TreeExpansionListener
{
  private PasswordValetFrame frame;

  PasswordTreeExpansionListener(PasswordValetFrame frame)
  {
    this.frame = frame;
  }

  public final void treeCollapsed(TreeExpansionEvent event)
  {
    PasswordValetFrame.valetTreeCollapsed(this.frame,event);
  }

  public final void treeExpanded(TreeExpansionEvent event) {
    PasswordValetFrame.valetTreeExpanded(this.frame,event);
  }
}
