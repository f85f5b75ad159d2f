/*
 * Runnable that tells the data node's tree model that one node changed, but only when both the
 * node and the model are non-null; any exception is printed together with the node's name and
 * stack trace instead of propagating to the caller.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import javax.swing.tree.DefaultMutableTreeNode;

final class NodeChangeNotifier implements Runnable
{
	// Notifies the tree model that this node has changed

	NodeChangeNotifier( VaultletMailDataNode mom, DefaultMutableTreeNode thisNode, String nodeName )
	{
		this.mom = mom;
		this.thisNode = thisNode;
		this.nodeName = nodeName;
	}

	public final void run()
	{
		try
		{
			// The null checks let a task built for a missing node, or run before the model exists,
			// finish silently.
			if ( thisNode != null && mom.treeModel != null ) mom.treeModel.nodeChanged( thisNode );
		}
		catch ( IndexOutOfBoundsException evt )
		{
			System.out.println( "v2.9.1 Addition: IndexOutOfBoundsException, unable to notify model.nodeChanged( thisNode ) for ["+ nodeName + "]" );
			evt.printStackTrace();
		}
		catch ( Exception evt )
		{
			System.out.println( "Unable to notify model.nodeChanged( thisNode ) for ["+ nodeName + "]" );
			evt.printStackTrace();
		}
	}

	private DefaultMutableTreeNode thisNode;
	private VaultletMailDataNode mom;
	private String nodeName;
}
