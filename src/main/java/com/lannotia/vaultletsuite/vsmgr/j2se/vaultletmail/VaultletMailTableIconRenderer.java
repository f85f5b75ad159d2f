/*
 * Draws only the direction icon for a mail row, centred and with no text. The icon comes from the
 * same chain of tests on type, subtype, status and sender domain that
 * VaultletMailTableCellRenderer runs for its first column. A selected cell gets a full line
 * border, orange while the table owns keyboard focus and light gray otherwise.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import com.lannotia.vaultletsuite.VaultletSuiteVars;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailMetaData2;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

/**
 * <p>Title: VaultletMailTableIconRenderer </p>
 * <p>Description: Vaultlet Mail table cell renderer</p>
 */
public class VaultletMailTableIconRenderer extends JLabel implements TableCellRenderer {
	private boolean isOutbound = false;
	private boolean isInbound = false;

	private ImageIcon lockIcon;
	private ImageIcon vmToVmIcon;
	private ImageIcon ptToVmIcon;
	private ImageIcon dbToVmIcon;
	private ImageIcon sdToVmIcon;
	private ImageIcon vmToPtIcon;
	private ImageIcon vmToSdIcon;
	private ImageIcon vmToMxIcon;

	/**
	 * These line borders cover all four sides, so each selected icon cell is boxed on its own.
	 */
	private final Border unfocusedBorder = BorderFactory.createLineBorder(Color.LIGHT_GRAY);
	private final Border focusedBorder = BorderFactory.createLineBorder(VaultletSuiteVars.colorOrange);
	private final Border emptyBorder = BorderFactory.createEmptyBorder(1,1,1,1);

	/**
	 * The suffix that the domain parts of outbound senders are tested against: a match gives
	 * vmToVmIcon and any other domain gives ptToVmIcon.
	 */
	private String domainSuffix = "@foo.com";

    /**
     * Constructor.
     */
    public VaultletMailTableIconRenderer() {
		// If an image lookup throws NullPointerException, construction still completes, and that
		// icon and the ones after it stay null, which paints as no image.
		try {
			this.lockIcon = new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Lock16.png"));
			this.vmToVmIcon = new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/vm2vm16.png"));
			this.ptToVmIcon = new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/pt2vm16.png"));
			this.dbToVmIcon = new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/db2vm16.png"));
			this.sdToVmIcon = new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/sd2vm16.png"));
			this.vmToPtIcon = new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/vm2pt16.png"));
			this.vmToSdIcon = new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/vm2sd16.png"));
			this.vmToMxIcon = new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/vm2mx16.png"));
		} catch (NullPointerException npe) {
		}
	}

	/**
	 * Override <code>getTableCellRendererComponent</code> for custom painting.
	 * @param table JTable
	 * @param value Object
	 * @param isSelected boolean
	 * @param hasFocus boolean
	 * @param row int
	 * @param column int
	 * @return Component
     */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// Background and border are set before the row lookup, so they apply even when the model
		// has no such row.
		if (isSelected || hasFocus) {
			this.setBackground(table.getSelectionBackground());
			if (table.isFocusOwner()) {
				this.setBorder(focusedBorder);
			} else {
				this.setBorder(unfocusedBorder);
			}
		} else {
			this.setBackground(table.getBackground());
			this.setBorder(emptyBorder);
		}

		this.setHorizontalAlignment(JLabel.CENTER);

		VaultletMailMetaData2 metaData;

		try {
			// A row index outside the model's list throws IndexOutOfBoundsException, and the icon
			// is then removed before the label returns.
			metaData = ((VaultletMailTableModel)table.getModel()).getRow(row);
		} catch (IndexOutOfBoundsException iobe) {
			this.setIcon(null);
			return this;
		}

		// Type 0 and type 5 rows always stop within their own tests, because the two domain tests
		// cover every case between them and the bare isInbound test catches any inbound subtype.
		// Example: type 0 with subtype 4 gets ptToVmIcon before the domain is checked, and type 0
		// with subtype 7 and a matching domain gets vmToVmIcon.
		this.isOutbound = metaData.getTypeId() == 0;
		this.isInbound  = metaData.getTypeId() == 5;

		if (this.isOutbound && metaData.getSubtypeId() == 1) {
			this.setIcon(this.vmToVmIcon);

		} else if (this.isOutbound && metaData.getSubtypeId() == 2) {
			this.setIcon(this.dbToVmIcon);

		} else if (this.isOutbound && metaData.getSubtypeId() == 3) {
			this.setIcon(this.sdToVmIcon);

		} else if (this.isOutbound && (metaData.getSubtypeId() == 4 || !VaultletMailUtils.getDomainPart(metaData.getSender()).endsWith(domainSuffix))) {
			this.setIcon(this.ptToVmIcon);

		} else if (this.isOutbound && VaultletMailUtils.getDomainPart(metaData.getSender()).endsWith(domainSuffix)) {
			this.setIcon(this.vmToVmIcon);

		} else if (this.isInbound && metaData.getSubtypeId() == 1) {
			this.setIcon(this.vmToVmIcon);

		} else if (this.isInbound && metaData.getSubtypeId() == 3) {
			this.setIcon(this.vmToSdIcon);

		} else if (this.isInbound && metaData.getSubtypeId() == 5) {
			this.setIcon(this.vmToMxIcon);

		} else if (this.isInbound && metaData.getSubtypeId() == 4) {
			this.setIcon(this.vmToPtIcon);

		} else if (this.isInbound) {
			this.setIcon(this.vmToMxIcon);

		} else if (metaData.getTypeId() == 2) {
			this.setIcon(this.vmToVmIcon);

		} else if (metaData.getStatusId() == 302) {
			this.setIcon(this.ptToVmIcon);

		} else if (metaData.getTypeId() == 9) {
			this.setIcon(this.vmToSdIcon);

		} else {
			// Any type other than 0, 2, 5 and 9 whose status is not 302 shows the lock.
			this.setIcon(this.lockIcon);
		}

		// The label is opaque so that the background chosen above fills the cell.
		this.setOpaque(true);
		return this;
	}
}
