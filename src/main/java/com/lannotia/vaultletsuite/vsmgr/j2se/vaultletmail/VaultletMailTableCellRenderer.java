/*
 * Paints the text cells of the mail table with one reused JLabel, so each call resets colour,
 * tooltip, font, border and icon from the row's VaultletMailMetaData2, which it fetches through
 * VaultletMailTableModel.getRow. Constrained rows are drawn in the brand colour with a bundle
 * tooltip, and status ids 100 and 302 make the font bold except for type 5. Column 0 also gets an
 * icon, picked from the type, the subtype, the status and whether the sender's domain part ends
 * with domainSuffix. setDomainSuffix should be called before painting so that this test uses the
 * workgroup's suffix.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import com.lannotia.vaultletsuite.VaultletSuiteVars;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailMetaData2;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailUtils;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteMgr;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

/**
 * <p>Title: VaultletMailTableCellRenderer </p>
 * <p>Description: Vaultlet Mail table cell renderer</p>
 */
public class VaultletMailTableCellRenderer extends JLabel implements TableCellRenderer {
	private boolean isOutbound = false;
	private boolean isInbound = false;
	private boolean rightAligned;

	/**
	 * Column 0 borders draw the top, left and bottom edges, while the other-row borders leave the
	 * left edge open.
	 */
	private final Border firstRowUnfocusedBorder = BorderFactory.createMatteBorder(1,1,1,0,Color.LIGHT_GRAY);
	private final Border firstRowFocusedBorder = BorderFactory.createMatteBorder(1,1,1,0, VaultletSuiteVars.colorOrange);
	private final Border firstRowEmptyBorder = BorderFactory.createEmptyBorder(1,1,1,0);

	private final Border otherRowUnfocusedBorder = BorderFactory.createMatteBorder(1,0,1,0,Color.LIGHT_GRAY);
	private final Border otherRowFocusedBorder = BorderFactory.createMatteBorder(1,0,1,0, VaultletSuiteVars.colorOrange);
	private final Border otherRowEmptyBorder = BorderFactory.createEmptyBorder(1,0,1,0);

	private ImageIcon lockIcon;
	private ImageIcon vmToVmIcon;
	private ImageIcon ptToVmIcon;
	private ImageIcon dbToVmIcon;
	private ImageIcon sdToVmIcon;
	private ImageIcon vmToPtIcon;
	private ImageIcon vmToSdIcon;
	private ImageIcon vmToMxIcon;

	/**
	 * Compared with the domain part of an outbound sender: a domain ending with it gets
	 * vmToVmIcon, any other domain gets ptToVmIcon.
	 */
	private String domainSuffix = "@foo.com";

    /**
     * Constructor.
     *
     * @param rightAligned boolean whether the text is drawn right aligned
     */
    public VaultletMailTableCellRenderer(boolean rightAligned) {
		// If an image lookup throws NullPointerException, the catch lets construction finish, and
		// that icon and every later one stay null, which setIcon shows as no image.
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
		this.rightAligned = rightAligned;
	}

    /**
     * Set the domain suffix for the current workgroup.
     *
     * @param suffix String (eg "@baz.com")
     */
    public final void setDomainSuffix(String suffix) { this.domainSuffix = suffix; }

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
		if (rightAligned) {
			setHorizontalAlignment(JLabel.RIGHT);
		}

		VaultletMailMetaData2 metaData;
		try {
			// The row index goes straight to the model's ArrayList, so an index past its end
			// throws IndexOutOfBoundsException and the cell is cleared and made transparent.
			metaData = ((VaultletMailTableModel)table.getModel()).getRow(row);
		} catch (IndexOutOfBoundsException iobe) {
			this.setIcon(null);
			this.setOpaque(false);
			this.setText("");
			return this;
		}

		// Both branches set the foreground and the tooltip because the label is reused, so a
		// constrained row's colour would otherwise carry into the next cell.
		if (metaData.isConstrained()) {
			this.setForeground(VaultletSuiteMgr.brandColor);
			this.setToolTipText(java.util.ResourceBundle.getBundle("VaultletMailBundle").getString("vaultletmail.table.subject.cell.renderer.scope.controlled.tooltip"));

		} else {
			this.setForeground(Color.black);
			this.setToolTipText(null);
		}

		// Example: status 302 with type 0 is bold, status 302 with type 5 is plain, and status 200
		// is plain for any type. The font is rebuilt from the table's name and size, so only the
		// style changes.
		if ((metaData.getStatusId() == 100) || (metaData.getStatusId() == 302)) {
			if (metaData.getTypeId() == 5) {
				this.setFont(new java.awt.Font(table.getFont().getName(), Font.PLAIN, table.getFont().getSize()));
			} else {
				this.setFont(new java.awt.Font(table.getFont().getName(), Font.BOLD, table.getFont().getSize()));
			}
		} else {
			this.setFont(new java.awt.Font(table.getFont().getName(), Font.PLAIN, table.getFont().getSize()));
		}

		if (isSelected || hasFocus) {
			this.setBackground(table.getSelectionBackground());
			if (column == 0 && table.isFocusOwner()) {
				this.setBorder(firstRowFocusedBorder);
			} else if (column == 0 && !table.isFocusOwner()) {
				this.setBorder(firstRowUnfocusedBorder);
			} else if (column == 1 && table.isFocusOwner()) {
				this.setBorder(otherRowFocusedBorder);
			} else if (column == 1 && !table.isFocusOwner()) {
				this.setBorder(otherRowUnfocusedBorder);
			}
		} else {
			this.setBackground(table.getBackground());
			if (column == 0) {
				this.setBorder(firstRowEmptyBorder);
			} else {
				this.setBorder(otherRowEmptyBorder);
			}
		}

		// A type 0 row never gets past the two domain tests, because one of them always matches,
		// and a type 5 row stops at the bare isInbound test. The type 2, status 302 and type 9
		// tests therefore see only other types. Example: type 5 with subtype 2 gets vmToMxIcon,
		// and type 7 with status 302 gets ptToVmIcon.
		if (column == 0) {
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
				this.setIcon(this.lockIcon);
			}
		} else {
			// Clearing the icon here stops the reused label from showing column 0's icon in later
			// columns.
			this.setIcon(null);
		}

		this.setOpaque(true);
		// The value is cast to String, and the model's getValueAt returns strings for columns 0
		// and 1.
		this.setText((String)value);

		return this;
	}
}
