/*
 * Tells a data node's tree model that one tree node has changed, packaged as a Runnable. It does
 * nothing when the tree node or the model is null, and reports failures by printing the node name
 * and a stack trace rather than throwing.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import javax.swing.tree.DefaultMutableTreeNode;

final class DataNodeChangeNotifier implements Runnable
{
	private String nodeName;
	private VaultletMailDataNode dataNode;
	private DefaultMutableTreeNode treeNode;
	//===================================================
	DataNodeChangeNotifier
	(
		VaultletMailDataNode someDataNode
		,DefaultMutableTreeNode someTreeNode
		,String someNodeName
	)
	{
		this.dataNode = someDataNode;
		this.treeNode = someTreeNode;
		this.nodeName = someNodeName;
	}
	//===================================================
	@Override
    public final void run()
    {
		// A null dataNode raises NullPointerException, which the general catch below prints; no
		// exception leaves run, and nodeName is used only in these messages.
		try
		{
			if ( treeNode != null )
			{
				if ( dataNode.treeModel != null )
				{
					dataNode.treeModel.nodeChanged( treeNode );
				}
			}
		}
		catch ( IndexOutOfBoundsException e )
		{
			System.out.println("v2.9.1 Addition: IndexOutOfBoundsException, unable to notify model.nodeChanged( thisNode ) for [" + nodeName + "]"); 
			e.printStackTrace();
		}
		catch ( Exception e )
		{
			System.out.println("Unable to notify model.nodeChanged( thisNode ) for [" + nodeName + "]"); 
			e.printStackTrace();
		}
    }
	//===================================================
}
