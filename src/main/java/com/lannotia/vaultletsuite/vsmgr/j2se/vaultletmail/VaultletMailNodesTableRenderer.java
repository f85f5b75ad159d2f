/*
 * Draws each table cell as an opaque label. A selected cell gets a bold font and the selection
 * background. The border is orange when the cell is selected and has focus, light gray when it is
 * only selected, and otherwise empty.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import com.lannotia.vaultletsuite.VaultletSuiteVars;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

public class VaultletMailNodesTableRenderer extends JLabel implements TableCellRenderer {
    private final Border focusedSelectedBorder = BorderFactory.createLineBorder(VaultletSuiteVars.colorOrange);
    private final Border selectedBorder = BorderFactory.createLineBorder(Color.LIGHT_GRAY);
    /**
     * This empty border is one pixel wide, like the default line borders, so the text does not
     * move when the selection changes.
     */
    private final Border plainBorder = BorderFactory.createEmptyBorder(1, 1, 1, 1);

    public VaultletMailNodesTableRenderer() {
	super();
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
	if (isSelected) {
	    setFont(new Font(table.getFont().getName(), Font.BOLD, table.getFont().getSize()));
	    setBackground(table.getSelectionBackground());
	} else {
	    setFont(new Font(table.getFont().getName(), Font.PLAIN, table.getFont().getSize()));
	    setBackground(table.getBackground());
	}

	if (hasFocus && isSelected) {
	    setBorder(focusedSelectedBorder);
	} else if (isSelected) {
	    setBorder(selectedBorder);
	} else {
	    setBorder(plainBorder);
	}

	// Each value must be a VaultletMailBlankNode, and the text comes from its toString, so data
	// nodes show their message counts.
	setIcon(((VaultletMailBlankNode) value).getStateIcon());
	setText(value.toString());
	// A JLabel paints the background set above only when it is opaque.
	setOpaque(true);

	return this;
    }
}
