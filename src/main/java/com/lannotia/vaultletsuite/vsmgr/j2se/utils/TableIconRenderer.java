package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import javax.swing.ImageIcon;
import javax.swing.table.DefaultTableCellRenderer;

public class TableIconRenderer extends DefaultTableCellRenderer {

	public TableIconRenderer() {

	}

	/**
	 * Null values clear the icon; non-ImageIcon values set nothing, so the renderer keeps whatever
	 * icon and text it last had.
	 */
	@Override
	public void setValue(Object value) {
		if (value != null) {
			if (value instanceof ImageIcon) {
				setIcon((ImageIcon) value);
			}
		} else {
			setIcon(null);
		}
	}
}
