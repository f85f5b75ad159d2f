package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.util.Locale;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table header renderer that lays each header cell out in the direction of the current language,
 * so right-to-left languages read their column titles from the right.
 */
public class I18nTableHeaderRender extends DefaultTableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		setComponentOrientation(ComponentOrientation.getOrientation(Locale.getDefault()));
		setHorizontalAlignment(SwingConstants.LEADING);
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		if (table != null && table.getTableHeader() != null) {
			setFont(table.getTableHeader().getFont());
		}
		return this;
	}
}
