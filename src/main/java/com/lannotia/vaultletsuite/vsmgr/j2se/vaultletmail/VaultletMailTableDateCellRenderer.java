/*
 * Paints the date column of the mail table with the same colour, tooltip and bold rules that the
 * text renderer uses for constrained rows and status ids, then writes the value as a long date
 * followed by a long time. Its borders draw only the top, right and bottom edges, and a row index
 * the model does not hold clears the cell.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import com.lannotia.vaultletsuite.VaultletSuiteVars;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailMetaData2;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteMgr;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

/**
 * Date cell renderer for VaultletMail
 */
public class VaultletMailTableDateCellRenderer extends JLabel implements TableCellRenderer {
	/**
	 * Both formats use the default locale's LONG style and are built once per renderer, then
	 * reused for every cell.
	 */
	private DateFormat dateFormat;
	private DateFormat timeFormat;
	private boolean rightAligned;

	private final Border unfocusedBorder = BorderFactory.createMatteBorder(1,0,1,1,Color.LIGHT_GRAY);
	private final Border focusedBorder = BorderFactory.createMatteBorder(1,0,1,1, VaultletSuiteVars.colorOrange);
	private final Border emptyBorder = BorderFactory.createEmptyBorder(1,0,1,1);

	public VaultletMailTableDateCellRenderer(boolean r) {
		super();
		this.dateFormat = DateFormat.getDateInstance(DateFormat.LONG);
		this.timeFormat = DateFormat.getTimeInstance(DateFormat.LONG);
		this.rightAligned = r;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		if (rightAligned) {
			this.setHorizontalAlignment(JLabel.RIGHT);
		}

		VaultletMailMetaData2 metaData;

		try {
			// An index outside the model's list throws IndexOutOfBoundsException, and the cell is
			// cleared and made transparent.
			metaData = ((VaultletMailTableModel)table.getModel()).getRow(row);
		} catch (IndexOutOfBoundsException iobe) {
			this.setIcon(null);
			this.setOpaque(false);
			this.setText("");
			return this;
		}

		if (metaData.isConstrained()) {
			this.setForeground(VaultletSuiteMgr.brandColor);
			this.setToolTipText(java.util.ResourceBundle.getBundle("VaultletMailBundle").getString("vaultletmail.table.subject.cell.renderer.scope.controlled.tooltip"));

		} else {
			this.setForeground(Color.black);
			this.setToolTipText(null);
		}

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
			// The border is orange while the table holds keyboard focus and light gray otherwise.
			if (table.isFocusOwner()) {
				this.setBorder(focusedBorder);
			} else {
				this.setBorder(unfocusedBorder);
			}

		} else {
			this.setBackground(table.getBackground());
			this.setBorder(emptyBorder);
		}

		this.setOpaque(true);
		// The value is cast to Date and formatted twice, date then time, joined by a space. A null
		// value shows a fixed placeholder instead.
		if (value != null) {
			this.setText(dateFormat.format((Date)value) + ' ' + timeFormat.format((Date)value));
		} else {
			this.setText("0000.00.00 00:00");
		}

		return this;
	}
}
