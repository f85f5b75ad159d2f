/*
 * A Swing tree node that holds one entry's display state: its name, subtitle, tooltip, font, and a
 * primary and a secondary icon. A cached current icon always follows the usePrimaryIcon flag,
 * because every icon setter and the flag setter update it together. The label adds up the message
 * counts of the node's direct VaultletMailDataNode children. compareTo sorts nodes by their
 * sortOrder field, which starts at -1.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

public class VaultletMailBlankNode extends DefaultMutableTreeNode implements Comparable {
    boolean		debug = false;
    private int		baseFontSize;
    private Font	font;
    private String	name;
    private String	subtitle = "";
    private String	tooltip;
    private boolean	bold = false;
    private boolean	usePrimaryIcon = true;
    private boolean	showCount = true;
    private ImageIcon	primaryIcon;
    private ImageIcon	secondaryIcon;
    private ImageIcon	currentIcon;
    private int		sortOrder = -1;
    private String	nodeKey;

    public VaultletMailBlankNode(String name, String subtitle) {
	super();
	this.name = name;
	this.subtitle = subtitle;
	// Every icon starts as the folder image, so until setSecondaryIcon is called, switching the
	// flag leaves the picture unchanged.
	primaryIcon = new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Folder16.png"));
	secondaryIcon = primaryIcon;
	currentIcon = primaryIcon;
	// The default label font comes from a throwaway JLabel, and its size is recorded so that
	// setBold can keep it.
	font = (new JLabel()).getFont();
	baseFontSize = font.getSize();
    }

    public final void setDebug(boolean debug) {
	this.debug = debug;
    }

    /**
     * The image name is looked up under the suite's images package, and currentIcon is replaced
     * only while the primary state is active.
     */
    public final void setPrimaryIcon(String imageName) {
	primaryIcon = new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/" + imageName));
	if (usePrimaryIcon) {
	    currentIcon = primaryIcon;
	}
    }

    public ImageIcon getCurrentIcon() {
	return currentIcon;
    }

    public final void setSecondaryIcon(String imageName) {
	secondaryIcon = new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/" + imageName));
	if (! usePrimaryIcon) {
	    currentIcon = secondaryIcon;
	}
    }

    /**
     * This works out the icon from the flag on every call, while getCurrentIcon returns the cached
     * field; the nodes table renderer uses this one.
     */
    public final ImageIcon getStateIcon() {
	if (usePrimaryIcon) {
	    return primaryIcon;
	} else {
	    return secondaryIcon;
	}
    }

    public final void setUsePrimaryIcon(boolean usePrimaryIcon) {
	this.usePrimaryIcon = usePrimaryIcon;
	if (this.usePrimaryIcon) {
	    currentIcon = primaryIcon;
	} else {
	    currentIcon = secondaryIcon;
	}
    }

    public final boolean isUsePrimaryIcon() {
	return usePrimaryIcon;
    }

    public final void hideCount(boolean hideCount) {
	showCount = false;
    }

    public final void setSortOrder(int sortOrder) {
	this.sortOrder = sortOrder;
    }

    /**
     * The font is rebuilt from the current family at baseFontSize, so switching bold on and off
     * many times never changes the size.
     */
    public final void setBold(boolean bold) {
	this.bold = bold;
	if (this.bold) {
	    font = new Font(font.getName(), Font.BOLD, baseFontSize);
	} else {
	    font = new Font(font.getName(), Font.PLAIN, baseFontSize);
	}
    }

    public final Font getFont2() {
	return font;
    }

    public final void setName(String name) {
	this.name = name;
    }

    public final String getName() {
	return name;
    }

    public final void setSubtitle(String subtitle) {
	this.subtitle = subtitle;
    }

    public final String getSubtitle() {
	return subtitle;
    }

    public final void setTooltip(String tooltip) {
	this.tooltip = tooltip;
    }

    public final String getTooltip() {
	return tooltip;
    }

    /**
     * Key under which the node is registered in the frame's node locator, such as a month's year
     * and month.
     */
    public final void setNodeKey(String nodeKey) {
	this.nodeKey = nodeKey;
    }

    public final String getNodeKey() {
	return nodeKey;
    }

    /**
     * Only direct children that are VaultletMailDataNode are counted, with no recursion, so other
     * children add nothing. For example, data children holding 3 and 4 messages plus one blank
     * child give 7.
     */
    public final int getMessageCount() {
	int count = 0;
	int total = 0;
	TreeNode node;
	for (; count < getChildCount(); count++) {
	    if ((node = getChildAt(count)) instanceof VaultletMailDataNode) {
		total += ((VaultletMailDataNode) node).getMessageCount2();
	    }
	}
	return total;
    }

    @Override
    public String toString() {
	// The count is worked out again on each call, so a node named Inbox with the children above
	// reads "Inbox (7)".
	if (showCount) {
	    return name + " (" + getMessageCount() + ")";
	} else {
	    return name;
	}
    }

    // compareTo(...) orders nodes by descending sort order
    public int compareTo(Object n) {
	// The cast fails with ClassCastException for any other type. When both nodes have sortOrder 5
	// and 2, other.sortOrder 2 is less than 5, so the node with 5 comes first.
	VaultletMailBlankNode other = ((VaultletMailBlankNode) n);
	if (other.sortOrder < sortOrder)
	    // should sort before n
	    return -1;
	else if (other.sortOrder == sortOrder)
	    return 0;
	else
	    // should sort after n
	    return 1;
    }
}
