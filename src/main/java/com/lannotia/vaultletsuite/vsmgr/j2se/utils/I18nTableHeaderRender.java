/*
 * Renders each table header cell centered, with the look and feel's header border and the default
 * locale's text direction.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.util.Locale;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table header renderer that follows the default locale's text direction.
 */
public class I18nTableHeaderRender extends DefaultTableCellRenderer {

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// Sets the value's text first; the lines after it then override the cell defaults on every
		// call.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		setHorizontalAlignment(CENTER);
		setComponentOrientation(ComponentOrientation.getOrientation(Locale.getDefault()));
		return this;
	}
}
