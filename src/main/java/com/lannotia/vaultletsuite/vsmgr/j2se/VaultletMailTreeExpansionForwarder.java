package com.lannotia.vaultletsuite.vsmgr.j2se;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;

/**
 * Class used by the VaultletMailFrame to handle tree expansion events.
 * 
 */
final class VaultletMailTreeExpansionForwarder implements TreeWillExpandListener
{
    private VaultletMailFrame frame;
    
    /**
     * Creates a VaultletMailTreeExpansionForwarder.
     * @param frame The VaultletMailFrame in which this listener is set.
     * @throws ExpandVetoException
     */
    VaultletMailTreeExpansionForwarder(final VaultletMailFrame frame)
	throws ExpandVetoException
    {
        this.frame = frame;
    }
    
    /**
     * Receives notification that a tree node will be collapsed.
     * @param event A TreeExpansionEvent instance with relevant information.
     * @throws ExpandVetoException If the collapse is vetoed.
     */
    public final void treeWillCollapse(final TreeExpansionEvent event)
	throws ExpandVetoException
    {
        // If the handler throws ExpandVetoException, the exception propagates out of this method
        // and the tree keeps the node expanded. Returning normally lets the collapse proceed.
        VaultletMailFrame.mailTreeWillCollapse(this.frame, event);
    }
    
    /**
     * Receives notification that a tree node will be expanded.
     * @param event A TreeExpansionEvent instance with relevant information.
     * @throws ExpandVetoException If the expansion is vetoed.
     */
    public final void treeWillExpand(final TreeExpansionEvent event)
	throws ExpandVetoException
    {
        // Expansion follows the same contract. A veto thrown by the handler stops the node from
        // expanding, and a normal return lets it expand.
        this.frame.tree_mailListTreeWillExpand(event);
    }
}
