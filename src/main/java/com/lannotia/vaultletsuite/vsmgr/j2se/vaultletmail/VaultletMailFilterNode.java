package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import javax.swing.ImageIcon;

/**
 * Represents a message filter node in the mail tree.
 */
public class VaultletMailFilterNode extends VaultletMailBlankNode {
    /**
     * Tree node whose label and icon follow its filter: a type 0 filter shows the disabled name
     * and icon, and any other type shows the enabled ones.
     */
    private MessageFilter filter = null;
    private String enabledName = "Filter";
    private String disabledName = "Filter (none)";

    /**
     * Constructs a VaultletMailFilterNode.
     *
     * @param enabledName text that will be displayed when this filter is applied
     * @param disabledName text that will be displayed when this filter is disabled
     */
    public VaultletMailFilterNode(String enabledName, String disabledName) {
	super(enabledName, "");

	this.enabledName =  enabledName;
	this.disabledName = disabledName;

	super.setPrimaryIcon("Filter16.png");
	// The primary state is active at this point, so currentIcon stays on the enabled icon until
	// refreshState runs.
	super.setSecondaryIcon("FilterDisabled16.png");
	filter = new MessageFilter();
    }

    /**
     * Sets this node's filter.
     *
     * @param filter this node's message filter
     */
    public final void setFilter(MessageFilter filter) {
	this.filter = filter;
	refreshState();
    }

    /**
     * Adjusts this node's icon & label to whether its filter filters anything.
     */
    private void refreshState() {
	// This changes state only on a mismatch, so repeated calls from rendering leave the node
	// untouched when nothing changed.
	if ((filter.getType() == 0) && super.isUsePrimaryIcon()) {
	    super.setUsePrimaryIcon(false);
	    super.setName(disabledName);
	} else if ((filter.getType() != 0) && (! super.isUsePrimaryIcon())) {
	    super.setUsePrimaryIcon(true);
	    super.setName(enabledName);
	}
    }

    /**
     * Gets the "current" state's icon for this node.
     *
     * @return the "current" state's icon for this node
     */
    @Override
    public final ImageIcon getCurrentIcon() {
	// Re-checks on every read so a filter changed in place through getFilter() still shows the
	// right icon.
	refreshState();
	return super.getCurrentIcon();
    }

    /**
     * Accesses this node's filter.
     *
     * @return this node's filter
     */
    public final MessageFilter getFilter() {
	return filter;
    }

    @Override
    public String toString() {
	refreshState();
	return super.getName();
    }
}
