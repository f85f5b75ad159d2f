/*
 * Routes tree collapse and expansion events to the mail frame's matching instance methods,
 * tree_mailListTreeCollapsed and tree_mailListTreeExpanded. Each event is passed through
 * unchanged.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

final class MailTreeExpansionListener implements TreeExpansionListener {

    private VaultletMailFrame frame;

    MailTreeExpansionListener(VaultletMailFrame frame) {
        this.frame = frame;
    }

    public final void treeCollapsed(TreeExpansionEvent event) {
        this.frame.tree_mailListTreeCollapsed(event);
    }
    
    public final void treeExpanded(TreeExpansionEvent event) {
        this.frame.tree_mailListTreeExpanded(event);
    }
}
