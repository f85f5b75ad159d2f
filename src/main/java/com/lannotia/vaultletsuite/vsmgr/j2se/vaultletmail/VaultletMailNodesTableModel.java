/*
 * A read-only, one-column table model over the Vector it is given. Each cell's value is that row's
 * element itself, and every column index returns the same header name.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class VaultletMailNodesTableModel extends AbstractTableModel {
    private Vector rows = new Vector(0);
    private String columnName;

    public VaultletMailNodesTableModel(Vector rows, String name) {
	this.rows = rows;
	this.columnName = name;
    }

    public int getColumnCount() {
	return 1;
    }

    public int getRowCount() {
	return rows.size();
    }

    @Override
    public String getColumnName(int columnNo) {
	return columnName;
    }

    public Object getValueAt(int row, int columnNo) {
	return rows.get(row);
    }

    @Override
    public boolean isCellEditable(int row, int columnNo) {
	return false;
    }
}
