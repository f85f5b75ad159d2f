package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import com.lannotia.vaultletsuite.vaultletmail.VaultletMailMetaData2;

import java.util.ArrayList;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Represents a node holding message metadata in the mail node tree.  Tree updates can be made synchronously or asynchronously (see
 * "setWaitForUpdate(...)").
 */
public class VaultletMailDataNode extends VaultletMailBlankNode {
    /**
     * Tree node holding a list of message metadata. Each change notifies the tree for this node
     * and then for its parent, so the parent's summed count follows.
     */
    DefaultTreeModel	treeModel;
    private ArrayList	messages;
    private boolean	waitForUpdate = true;

    public VaultletMailDataNode(String name, ArrayList messages, DefaultTreeModel treeModel) {
	super(name, "");
	// The list is kept by reference, so changes made through this node are visible to whoever
	// passed it in.
	this.messages = messages;
	this.treeModel = treeModel;
    }

    public final void setMessages(ArrayList messages) {
	this.messages = messages;
	refreshNode(this);
	refreshParent();
    }

    public final ArrayList getMessages() {
	return messages;
    }

    public final VaultletMailMetaData2 getMessage(int index) {
	return (VaultletMailMetaData2) messages.get(index);
    }

    public final synchronized void addMessage(VaultletMailMetaData2 md) {
	messages.add(md);
	refreshNode(this);
	refreshParent();
    }

    /**
     * Removes the specified message data object.
     *
     * @param md the VaultletMailMetaData2 object that represents the mail data to remove
     */
    public final synchronized void removeMessage(VaultletMailMetaData2 md) {
	boolean success = messages.remove(md);
	if (debug) {
	    System.out.println("removeMail(" + md.getId() + ") called success [" + success + "]");
	}
	refreshNode(this);
	refreshParent();
    }

    public final synchronized void clearMessages() {
	// The old list is emptied before being replaced, so any outside holder of it also sees it
	// empty.
	messages.clear();
	messages = new ArrayList(0);
	refreshNode(this);
	refreshParent();
    }

    public final int getMessageCount2() {
	// A null list counts as zero messages.
	if (messages != null) {
	    return messages.size();
	} else {
	    return 0;
	}
    }

    private void refreshParent() {
	VaultletMailBlankNode parent = (VaultletMailBlankNode) getParent();
	if (parent != null) {
	    refreshNode(parent);
	}
	return;
    }

    /**
     * Callers on the Swing event thread must set this to false. invokeAndWait throws an Error
     * there, and the catch below does not catch it.
     */
    public final void setWaitForUpdate(boolean waitForUpdate) {
	this.waitForUpdate = waitForUpdate;
    }

    /**
     * Notifies the tree of a change to the given node on the Swing event thread, waiting for it to finish when waitForUpdate is set.
     *
     * @param node the node to refresh.
     */
    private void refreshNode(DefaultMutableTreeNode node) {
	String dataName = getName();
	if (debug) {
	    System.out.println("refresh(" + dataName + ") called...");
	}

	try {
	    // When true, the caller blocks until the tree has been notified. Otherwise notification is
	    // queued and may run after this method returns.
	    if (waitForUpdate) {
		SwingUtilities.invokeAndWait(new DataNodeChangeNotifier(this, node, dataName));
	    } else {
		SwingUtilities.invokeLater(new NodeChangeNotifier(this, node, dataName));
	    }
	} catch (Exception e) {
	    System.out.println("Unable to perform a fsck'ing SwingUtilities.invokeLater() call in VaultletMailDataNode.updateNode(...): ");
	    e.printStackTrace();
	}
    }

    @Override
    public String toString() {
	StringBuffer result = new StringBuffer(super.getName());
	// A null list shows the bare name, without "(0)".
	if (messages == null) {
	    return result.toString();
	} else {
	    result.append(" (");
	    result.append(messages.size());
	    result.append(")");
	    return result.toString();
	}
    }
}
